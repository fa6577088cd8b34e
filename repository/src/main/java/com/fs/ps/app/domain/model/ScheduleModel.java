/*
 * Holder for the nested types of automatic reports; it has no fields or behaviour of its own. The
 * only content is AutoReportInfo.ReportType, the enum that names each kind of report.
 */
package com.fs.ps.app.domain.model;

public class ScheduleModel {

    public static class AutoReportInfo {

        public enum ReportType {
            TIME_SHEET_DUMP,
            MY_TIMESHEET_DATA_DUMP,
            UTILIZATION_BY_EMPLOYEE_BY_SKILLS,
            UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY,
            EMPLOYEE_SITE_ACTIVITY,
            EMPLOYEE_UTILIZATION,
            WEEKLY_PROJECT_HOURS,
            MY_TIMESHEET_DATA,
            MY_UTILIZATION,
            WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY,
            WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE,
            WEEKLY_PO_ESTIMATION,
            PROJECT_15_PERCENTAGE,
            EST_VS_ACTUAL_BY_DELIVERABLES,
            PROJECT_COMPLETION,
            RESOURCE_ALLOCATION
        }
    }
}
