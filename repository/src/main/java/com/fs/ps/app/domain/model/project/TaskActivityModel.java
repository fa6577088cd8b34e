/*
 * Activity row of fs_task_activity_model: one piece of work by an employee under a team,
 * optionally tied to a task, with planned, actual and recorded times and minute counts. Its type
 * says whether it is project work, other work, leave or a holiday, and taskActivityType gives its
 * billing class. Unlike ProjectModel's type text, both are enum fields.
 */
package com.fs.ps.app.domain.model.project;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;
import org.springframework.data.relational.core.mapping.Table;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
@Table("fs_task_activity_model")
public class TaskActivityModel extends BaseProjectModel {

    private TaskType type;
    private TaskActivityType taskActivityType;
    private String taskActCategory;
    private String teamName;
    private String description;
    private Integer quantity;
    private Long taskId;
    private Long employeeId;
    private Long userTeamId;
    private Long assignedBy;
    private LocalDateTime actualStartTime;
    private LocalDateTime actualEndTime;
    private LocalDateTime recordedStartTime;
    /**
     * Actual minutes, kept beside the planned estDurationMins.
     */
    private Integer durationMins;
    private Integer estDurationMins;

    public enum TaskType {
        PROJECT, NON_PROJECT, LEAVE, HOLIDAY
    }

    /**
     * Same constant names as BaseProjectModel.Type but a separate enum, so moving a value between
     * them has to go by name.
     */
    public enum TaskActivityType {
        BILLABLE, BILLABLE_DA, NON_BILLABLE
    }
}
