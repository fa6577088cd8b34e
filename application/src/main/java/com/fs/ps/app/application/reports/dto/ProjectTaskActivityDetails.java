/*
 * The row built for each activity by ReportingServiceManager.mapProjectTaskActivityDetails.
 * findOrAddGroupRow copies it through toBuilder to make group rows, and mapProjectsList puts the
 * same instance into several lists, so a setter call affects every list holding it.
 */
package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One activity with its task and project as the reports read it. Durations are in minutes;
 * durationInHours and actDurationInHours give them as decimal hours and as h:mm.
 */
@Data
@Builder(toBuilder = true)
@NoArgsConstructor
@AllArgsConstructor
public class ProjectTaskActivityDetails {

    private Long taskActivityId;
    private String taskActivityName;
    private String taskActCategory;
    private TaskActivityModel.TaskType taskActProjType;
    private TaskActivityModel.TaskActivityType taskActType;
    private LocalDateTime taskActivityStartTime;
    private LocalDateTime recordedTaskStartTime;
    private LocalDateTime lastModifiedTime;
    /**
     * setDuration writes the same minutes into this field and into taskActActivityDuration.
     */
    private Integer taskActivityDuration;
    private Integer taskActActivityDuration;
    private String durationInHours;
    private String actDurationInHours;
    private String taskCompletionComments;
    private Integer quantity;
    private Long userId;
    private String employeeName;
    private Long userGroupId;
    private String userGroupName;
    private String subTeamName;
    private Long assignedBy;
    private Long createdBy;
    /**
     * Null when the activity has no task; mapProjectsList then groups the row by activity name.
     */
    private Long taskId;
    private String taskName;
    private String taskCategory;
    private String taskProjectCategory;
    private LocalDateTime taskStartTime;
    private Long taskEstDurationInMins;
    private Long projectId;
    private String projectName;
    private String projectCode;
    /**
     * Null when the activity has no project; getTaskActivityType then skips its project check.
     */
    private BaseProjectModel.Type projectType;
    private BaseProjectModel.Status projectStatus;
    private String projectCategory;
    private String projectNumber;
    private String orderRefNumber;
    private String proposalNumber;
    private String accountName;
    private String teamName;
    private String clientNames;
    private Long deliveryLead;
    private String productName;
    private String capexOpex;
    private LocalDateTime projectStartTime;
    private LocalDateTime projectCompletionTime;
    /**
     * Rows made by the builder start with an empty list. toBuilder carries over the list
     * reference, so a copy that needs its own list must set one, as findOrAddGroupRow does.
     */
    @Builder.Default
    private List<ProjectTaskActivityDetails> subItems = new ArrayList<>();
}
