/*
 * One utilization row for a month and a skill or project category, naming the employee and their
 * accounts. Minutes are split into billable, non-billable, leave and holiday.
 */
package com.fs.ps.app.application.reports.dto;

import java.util.Set;

import lombok.Data;

@Data
public class UtilizationByUserSkillOrCategory {

    private String monthYear;
    private String skillOrCategory;
    private Set<String> projectAccounts;
    private Long employeeId;
    private String employeeCode;
    private String employeeName;
    private String designation;
    private String userGroupName;
    private Integer billableMins;
    private Integer nonBillableMins;
    private Integer leaveMins;
    private Integer holidayMins;
}
