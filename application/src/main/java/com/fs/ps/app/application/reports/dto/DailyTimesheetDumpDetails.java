/*
 * A flat row for a daily timesheet dump, holding employee, reporting manager, project, task and
 * activity fields. @Data supplies the getters, setters, equals, hashCode and toString; there is no
 * builder, so the row is filled field by field through setters.
 */
package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.BaseProjectModel;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class DailyTimesheetDumpDetails {

    private String fullName;
    private String employeeId;
    private String reportingManagerName;
    private String deliveryLead;
    private String clientNames;
    /**
     * Held as an enum here, while projectStatus is kept as a string.
     */
    private BaseProjectModel.Type projectType;
    private String projectCode;
    private String projectId;
    private String projectNumber;
    private String orderRefNumber;
    private String proposalNumber;
    private String projectName;
    private String projectStatus;
    private String projectCategory;
    private String serviceLine;
    private String taskCategory;
    private String taskActCategory;
    private String taskName;
    private String taskActivityName;
    private String accountName;
    private String teamName;
    private String subTeamName;
    private LocalDateTime taskStartTime;
    /**
     * The hour fields are strings, while the minute fields further down are numbers.
     */
    private String durationInHours;
    private String actDurationInHours;
    private String taskCompletionComments;
    private Integer quantity;
    private LocalDateTime taskActivityStartTime;
    private LocalDateTime taskRecordedActivityStartTime;
    private LocalDateTime lastModifiedTime;
    private Integer actDurationInMins;
    private Long estDurationInMins;
    private String productName;
    private String capexOpex;
    private String userGroupName;
}
