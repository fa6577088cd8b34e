package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.time.LocalDateTime;
import java.util.Arrays;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Fields shared by projects, tasks and activities, and the project status and type values.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
public abstract class BaseProjectModel extends BaseRepositoryModel {

    private String name;
    private String status;
    private LocalDateTime estStartTime;
    private LocalDateTime lastModifiedDate;

    public enum Status {
        NEW, ASSIGNED, INPROGRESS, COMPLETED, CLOSED;

        public static Status valueFromString(String value) {
            return Arrays.stream(values()).filter(status -> status.name().equalsIgnoreCase(value)).findFirst().orElse(null);
        }
    }

    public enum Type {
        BILLABLE, BILLABLE_DA, NON_BILLABLE;

        public static Type valueFromString(String value) {
            return Arrays.stream(values()).filter(type -> type.name().equalsIgnoreCase(value)).findFirst().orElse(null);
        }
    }
}
