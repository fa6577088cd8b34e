/*
 * One project's names, team and dates, with month, week number and year fields for placing the row
 * in a period. Lombok supplies a builder, both constructors and accessors.
 */
package com.fs.ps.app.application.reports.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class UtilizationProjectDetails {

    private String projectName;
    private String projectNumber;
    private String clientNames;
    private String teamName;
    private String accountName;
    private String userGroupName;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private int month;
    private int weekNumber;
    private int year;
}
