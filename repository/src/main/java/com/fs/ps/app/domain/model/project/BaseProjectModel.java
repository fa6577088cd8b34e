/*
 * Abstract base of projects, tasks and activities that adds the name, status text, estimated start
 * and last-modified time to the common id, creator and deleted flag.
 */
package com.fs.ps.app.domain.model.project;

import com.fs.ps.app.domain.model.BaseRepositoryModel;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.apache.commons.lang3.EnumUtils;

/**
 * Fields shared by projects, tasks and activities, and the project status and type values.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
public abstract class BaseProjectModel extends BaseRepositoryModel {

    private String name;
    /**
     * Kept as text rather than as the Status enum; Status.valueFromString turns it into a value,
     * ignoring case and giving null for unknown text.
     */
    private String status;
    private LocalDateTime estStartTime;
    private LocalDateTime lastModifiedDate;

    public enum Status {
        NEW, ASSIGNED, INPROGRESS, COMPLETED, CLOSED;

        public static Status valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Status.class, value);
        }
    }

    /**
     * Project billing kinds, stored by name in ProjectModel.type.
     */
    public enum Type {
        BILLABLE, BILLABLE_DA, NON_BILLABLE;

        public static Type valueFromString(String value) {
            return EnumUtils.getEnumIgnoreCase(Type.class, value);
        }
    }
}
