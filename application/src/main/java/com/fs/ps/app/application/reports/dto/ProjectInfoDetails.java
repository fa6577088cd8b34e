/*
 * Project fields shared through inheritance. POEstimateProjectTaskActivityDetails extends this
 * class, and @SuperBuilder lets that subclass's builder set these fields along with its own;
 * toBuilder gives a builder that starts from the current values.
 */
package com.fs.ps.app.application.reports.dto;

import com.fs.ps.app.domain.model.project.BaseProjectModel;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@ToString
@SuperBuilder(toBuilder = true)
public class ProjectInfoDetails {

    private Long projectId;
    private String projectCode;
    private String projectName;
    private String projectNumber;
    private BaseProjectModel.Status projectStatus;
    private BaseProjectModel.Type projectType;
    private String projectTeamName;
    /**
     * A list here, whereas the activity rows hold client names as one string.
     */
    private List<String> projectClientNames;
    private String projectAccountName;
    /**
     * An id, while deliveryLeadName holds a name.
     */
    private Long projectLead;
    private Integer projectDurationHrs;
    private String proposalNumber;
    private String purchaseOrderNumber;
    private String clientPartner;
    private String deliveryLeadName;
    private String completedBy;
    private String closedBy;
    private String location;
    private String productName;
    private String capexOpex;
    private String userGroupName;
    private LocalDateTime projectStartTime;
    private LocalDateTime projectCompletionTime;
    private LocalDateTime lastModifiedTime;
}
