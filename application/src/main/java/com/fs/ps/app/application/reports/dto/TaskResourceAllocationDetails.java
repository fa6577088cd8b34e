/*
 * A flat row comparing the actual and estimated minutes of task work per employee, filled through
 * the setters that @Data provides.
 */
package com.fs.ps.app.application.reports.dto;

import java.time.LocalDateTime;

import lombok.Data;

@Data
public class TaskResourceAllocationDetails {

    private String fullName;
    private String employeeId;
    private String deliveryLead;
    private String assignedBy;
    private String createdBy;
    private String clientNames;
    private LocalDateTime startTime;
    private String projectId;
    private String projectName;
    private String serviceLine;
    private String taskName;
    private String taskActivityName;
    /**
     * The actual minutes are an Integer, while the estimate is a Long.
     */
    private Integer actualDurationInMins;
    private Long estimateDualDurationInMins;
    private String accountName;
    private String userGroupName;
}
