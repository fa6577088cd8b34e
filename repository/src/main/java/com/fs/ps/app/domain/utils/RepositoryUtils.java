package com.fs.ps.app.domain.utils;

import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel;

import io.r2dbc.spi.Row;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.data.util.ParsingUtils;
import org.springframework.util.ReflectionUtils;

/**
 * Builds the select list of the generic items query from the models' fields and reads its rows
 * back into the models, so the select and the models stay in step.
 */
public class RepositoryUtils {

    private static final Map<String, Class<?>> TABLE_MODELS = Map.of(
            "fs_task_activity_model", TaskActivityModel.class,
            "fs_task_model", TaskModel.class,
            "fs_project_model", ProjectModel.class);

    /**
     * Every column of the table's model as "alias.column AS alias_column", the alias being the
     * table's underscore letters (fstam, fstm, fspm).
     */
    public static String constructQueryValueFields(String table) {
        String alias = StringUtils.getUnderScoreLettersFromString(table);
        return getFields(TABLE_MODELS.get(table)).stream()
                .map(RepositoryUtils::getColumnName)
                .map(column -> alias + "." + column + " AS " + alias + "_" + column)
                .collect(Collectors.joining(", "));
    }

    /**
     * One row of findTaskActivityTaskProjectGenericItems as the activity, its task and its project.
     */
    public static GenericRepositoryItemInfo mapGenericRepositoryItemInfo(Row row) {
        return GenericRepositoryItemInfo.builder()
                .taskActivityModel(readModel(row, "fs_task_activity_model", TaskActivityModel.class))
                .taskModel(readModel(row, "fs_task_model", TaskModel.class))
                .projectModel(readModel(row, "fs_project_model", ProjectModel.class))
                .build();
    }

    /**
     * Null where the left join found no row for the table.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> T readModel(Row row, String table, Class<T> modelClass) {
        String alias = StringUtils.getUnderScoreLettersFromString(table);
        if (Objects.isNull(row.get(alias + "_id"))) {
            return null;
        }
        T model = BeanUtils.instantiateClass(modelClass);
        for (Field field : getFields(modelClass)) {
            String name = alias + "_" + getColumnName(field);
            Object value = field.getType().isEnum() ? row.get(name, String.class) : row.get(name, field.getType());
            if (Objects.nonNull(value) && field.getType().isEnum()) {
                value = Enum.valueOf((Class<Enum>) field.getType(), (String) value);
            }
            ReflectionUtils.makeAccessible(field);
            ReflectionUtils.setField(field, model, value);
        }
        return model;
    }

    private static List<Field> getFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        ReflectionUtils.doWithFields(modelClass, fields::add, field -> !Modifier.isStatic(field.getModifiers()));
        return fields;
    }

    private static String getColumnName(Field field) {
        return ParsingUtils.reconcatenateCamelCase(field.getName(), "_");
    }
}
