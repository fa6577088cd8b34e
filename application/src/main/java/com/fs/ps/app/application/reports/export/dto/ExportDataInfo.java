package com.fs.ps.app.application.reports.export.dto;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse.UserTeamDetails;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What a report is asked for (type, dates, teams or employees, and the employee and team maps it
 * names people and teams from) and what it gives back (data and additionalData).
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class ExportDataInfo {

    private AutoReportInfo.ReportType reportType;
    private LocalDateTime startDate;
    private LocalDateTime endDate;
    private List<Long> selectedUserTeamIds;
    private List<Long> selectedEmployeeIds;
    private Map<Long, EmployeeInfo> allEmployeesMap;
    private Map<Long, UserTeamDetails> allUserTeamDetails;
    private List<EmployeeInfo> activeEmployeesInTheUserTeamsList;
    private Object data;
    @Builder.Default
    private Map<AdditionalDataType, Object> additionalData = new HashMap<>();

    public enum AdditionalDataType {
        IS_MONTHLY, WEEK_DATE_RANGE_LIST, NON_BILLABLE_HOURS_MAP, NON_BILLABLE_ACTIVITIES, USER_SITE_ACTIVITIES
    }
}
