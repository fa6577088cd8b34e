package com.fs.ps.app.application.reports.dto;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One employee's day on site: the first and last attendance mark and the non-billable minutes.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class EmployeeSiteActivityDetails {

    private Long employeeId;
    private String name;
    private String empCode;
    private String teamName;
    private String day;
    private LocalDateTime firstMarkTime;
    private LocalDateTime lastMarkTime;
    private int nonBillableMins;
}
