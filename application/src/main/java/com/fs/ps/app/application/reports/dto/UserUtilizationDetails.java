/*
 * UserUtilization extended with the employee's identity, team members and project breakdown.
 * Equality also compares the inherited minute counts and working days, and the builder can set
 * fields at both levels.
 */
package com.fs.ps.app.application.reports.dto;

import java.util.List;
import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

@Data
@EqualsAndHashCode(callSuper = true)
@SuperBuilder
@NoArgsConstructor
public class UserUtilizationDetails extends UserUtilization {

    private String employeeName;
    private String empId;
    private String emailId;
    private String reportingManager;
    private String userGroupName;
    private boolean enabledUserActiveUtilization;
    private Set<String> teamMembers;
    private List<UtilizationProjectDetails> utilizationProjectDetailsList;
}
