package com.fs.ps.app.common.mapper;

import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

public class Mapper {

    /**
     * 1 is true; 0 and null are false.
     */
    public static Boolean toBoolean(Integer value) {
        return Objects.equals(value, 1);
    }

    /**
     * The task-level set keeps only the ids that the project-level set also holds. A null project
     * set leaves the task set as it is, and a null task set stays null.
     */
    public static Set<Long> removeUnwantedFromList(Set<Long> taskItems, Set<Long> projectItems) {
        return keepOnlyWanted(taskItems, projectItems);
    }

    public static Set<String> removeUnwantedFromStringSet(Set<String> taskItems, Set<String> projectItems) {
        return keepOnlyWanted(taskItems, projectItems);
    }

    private static <T> Set<T> keepOnlyWanted(Set<T> taskItems, Set<T> projectItems) {
        if (Objects.isNull(taskItems) || Objects.isNull(projectItems)) {
            return taskItems;
        }
        return taskItems.stream().filter(projectItems::contains).collect(Collectors.toSet());
    }
}
