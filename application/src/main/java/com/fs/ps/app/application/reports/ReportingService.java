/*
 * Turns task activities and project summaries, loaded through ReportingServiceManager, into lists
 * of export rows for each report type. getReportData picks a branch by report type; most branches
 * fetch activities for the selected teams or employees, buffer them with collectList, let the
 * manager split them into lists keyed by TaskActivitiesListType, and hand one of those lists to a
 * private builder. The builders group minutes in nested maps, resolve names through the employee
 * and team maps carried on ExportDataInfo, and return sorted rows. The ExportDataInfo passed in is
 * the shared state: its maps are read throughout, and its data and additionalData are written
 * before that same object is emitted.
 */
package com.fs.ps.app.application.reports;

import com.fs.ps.app.application.reports.dto.DailyTimesheetDumpDetails;
import com.fs.ps.app.application.reports.dto.POEstimateProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.Project15PercentageDetails;
import com.fs.ps.app.application.reports.dto.ProjectInfoDetails;
import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.TaskActivitiesListType;
import com.fs.ps.app.application.reports.dto.TaskResourceAllocationDetails;
import com.fs.ps.app.application.reports.dto.UserUtilization;
import com.fs.ps.app.application.reports.dto.UserUtilizationDetails;
import com.fs.ps.app.application.reports.dto.UserUtilizationWeekWiseDetails;
import com.fs.ps.app.application.reports.dto.UtilizationByUserSkillOrCategory;
import com.fs.ps.app.application.reports.dto.UtilizationProjectDetails;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo.AdditionalDataType;
import com.fs.ps.app.application.reports.utils.EmployeeUtils;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse.UserTeamDetails;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.ScheduleModel;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectInfo;
import com.fs.ps.app.domain.model.project.TaskModel;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Mono;

/**
 * Builds export rows for each report type from task activities and project summaries loaded
 * through ReportingServiceManager. Every public entry point fills the ExportDataInfo it is given
 * and emits that same object.
 */
@Component
public class ReportingService {
    private static final Logger log = LoggerFactory.getLogger(ReportingService.class);

    /**
     * Field-injected by Spring. Every fetch, the split of activities into typed lists and the
     * per-activity classification of minutes go through this one collaborator, so the builders
     * below keep no data of their own between calls.
     */
    @Autowired
    ReportingServiceManager reportingServiceManager;

    /**
     * Each branch returns a new Mono, and nothing is fetched until it is subscribed. The report
     * type decides three things: which fetch runs, which mapping flags go to mapProjectsList, and
     * which TaskActivitiesListType list the builder reads. A null report type matches no branch
     * and reaches the final unchanged return.
     */
    public Mono<ExportDataInfo> getReportData(ExportDataInfo exportDataInfo) {
        AutoReportInfo.ReportType reportType = exportDataInfo.getReportType();
        // The start and end bounds are passed as they are to every fetch; no branch widens or
        // trims them.
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        // Team ids feed every activity fetch except the personal reports, which fetch by the
        // employee ids on the next line instead.
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();
        List<Long> selectedEmployeeIds = exportDataInfo.getSelectedEmployeeIds();
        // Only read for the IS_MONTHLY flag, but built for every report type.
        List<String> dateList = DateUtils.getDateRangeList(startDate, endDate);

        // The dump reads the ALL list. The utilization reports below read UNIQUE or ADD_SAME_TASK,
        // so the same activities can be grouped differently per report.
        if (reportType == AutoReportInfo.ReportType.TIME_SHEET_DUMP) {
            // collectList waits for the whole Flux and holds every activity in memory before any
            // row is built. An empty Flux still yields an empty list, so the flatMap runs and the
            // dump comes out with no rows.
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate)
                    .collectList()
                    .flatMap(genericRepositoryItemInfos -> {
                        // Both mapping flags are false here, as in the utilization, personal,
                        // week-wise and assignee-sorted paths; the skill or category branch, the
                        // resource report and the project skills report pass true for both.
                        Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                        // The ALL entry must be present in the returned map, because the dump
                        // builder calls isEmpty on it without a null check.
                        exportDataInfo.setData(getDailyTimesheetDump(projectTaskActivityDetails.get(TaskActivitiesListType.ALL), exportDataInfo));
                        // Mono.just wraps the object already filled above, so the caller receives
                        // the same instance it passed in.
                        return Mono.just(exportDataInfo);
                    });
        } else if (reportType == AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS
                || reportType == AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY) {
            // Same fetch as the dump; the two report types are told apart only inside the builder,
            // which reads the report type stored on exportDataInfo.
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate)
                    .collectList()
                    .flatMap(genericRepositoryItemInfos -> {
                        // Both mapping flags are true for these two reports, unlike the timesheet
                        // dump above.
                        Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, true, true);
                        // The ADD_SAME_TASK entry must not be null, since the builder calls
                        // isEmpty on it directly.
                        exportDataInfo.setData(getUtilizationByEmployeeProjectCategoryOrSkill(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
                        return Mono.just(exportDataInfo);
                    });
        } else if (reportType == AutoReportInfo.ReportType.EMPLOYEE_SITE_ACTIVITY) {

            // Each step receives the ExportDataInfo returned by the one before it. Non-billable
            // activities are loaded first, then site activities, and the report is built last.
            return reportingServiceManager.getAllNonBillableActivities(startDate, endDate, exportDataInfo)
                    .flatMap(nonBillableExportDataInfo -> reportingServiceManager.getAllUserSiteActivities(startDate, endDate, nonBillableExportDataInfo)
                            .flatMap(siteActivityExportDataInfo -> reportingServiceManager.getUserSiteActivityForReport(siteActivityExportDataInfo)));

        } else if (reportType == AutoReportInfo.ReportType.EMPLOYEE_UTILIZATION || reportType == AutoReportInfo.ReportType.WEEKLY_PROJECT_HOURS) {
            // Both report types share one fetch and one builder, so WEEKLY_PROJECT_HOURS receives
            // the same employee rows as EMPLOYEE_UTILIZATION plus the same monthly flag.
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate)
                    .collectList()
                    .flatMap(genericRepositoryItemInfos -> {
                        Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                        // The UNIQUE list is used here; the builder accepts a null list and still
                        // emits rows for active members of the selected teams with zero minutes.
                        exportDataInfo.setData(getAutoReportUtilizationData(projectTaskActivityDetails.get(TaskActivitiesListType.UNIQUE), exportDataInfo));
                        // IS_MONTHLY is true once the range list has 28 or more entries. A 7-entry
                        // range gives false; a 31-entry range gives true.
                        exportDataInfo.getAdditionalData().put(AdditionalDataType.IS_MONTHLY, dateList.size() > 27);
                        // additionalData must already hold a map on this object, because the flag
                        // is put into it directly after the rows are set.
                        return Mono.just(exportDataInfo);
                    });

        } else if (reportType == AutoReportInfo.ReportType.MY_TIMESHEET_DATA
                || reportType == AutoReportInfo.ReportType.MY_UTILIZATION
                || reportType == AutoReportInfo.ReportType.MY_TIMESHEET_DATA_DUMP) {
            // Personal reports fetch by the selected employee ids rather than by team, so the team
            // selection plays no part in this branch.
            return reportingServiceManager.getBillableAndNonBillableTaskActivitiesForEmployees(selectedEmployeeIds, startDate, endDate)
                    .collectList()
                    .flatMap(genericRepositoryItemInfos -> {
                        // Flags are false, false, so all three personal report types share one
                        // mapping of the fetched activities.
                        Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                        // The dump variant reads the ALL list; the other two personal reports
                        // group the ADD_SAME_TASK list by date.
                        if (reportType == AutoReportInfo.ReportType.MY_TIMESHEET_DATA_DUMP) {
                            // The personal dump reuses the team dump builder, so its rows have the
                            // same columns and name fallbacks.
                            exportDataInfo.setData(getDailyTimesheetDump(projectTaskActivityDetails.get(TaskActivitiesListType.ALL), exportDataInfo));
                        } else {
                            // getMyUtilizationData returns null for an empty list, so data can end
                            // up null for these two report types rather than an empty list.
                            exportDataInfo.setData(getMyUtilizationData(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
                        }
                        return Mono.just(exportDataInfo);
                    });

        } else if (reportType == AutoReportInfo.ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY || reportType == AutoReportInfo.ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE) {
            // Holds the week ranges for the export; the week-wise builder does not read this map
            // and computes its own week keys from the same start and end dates.
            Map<String, String> weekRangeBtwTwoDates;
            // The end-to-end variant only changes how the range is split into weeks.
            if (reportType == AutoReportInfo.ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE) {
                // toDateTime turns the LocalDateTime bounds into Date values, which is the form
                // the DateUtils week helpers take.
                weekRangeBtwTwoDates = DateUtils.getWeekRangeBetweenTwoDatesEndToEnd(DateUtils.toDateTime(startDate), DateUtils.toDateTime(endDate));
            } else {
                weekRangeBtwTwoDates = DateUtils.getWeekRangeBetweenTwoDates(DateUtils.toDateTime(startDate), DateUtils.toDateTime(endDate));
            }

            // Stored before the fetch, so the week map is present even when no activities come
            // back.
            exportDataInfo.getAdditionalData().put(AdditionalDataType.WEEK_DATE_RANGE_LIST, weekRangeBtwTwoDates);
            // Fetched by team and range as in the other team reports; the week map stored above is
            // already in additionalData when this runs.
            return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate)
                    .collectList()
                    .flatMap(genericRepositoryItemInfos -> {
                        Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                        // ADD_SAME_TASK feeds the week-wise builder, which also accepts a null
                        // list and then lists team members with empty weeks.
                        exportDataInfo.setData(getUtilizationWeekWiseData(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
                        return Mono.just(exportDataInfo);
                    });

        } else if (reportType == AutoReportInfo.ReportType.WEEKLY_PO_ESTIMATION) {
            // The five remaining report types build their own chains from project or task
            // summaries instead of the activity lists used above.
            return getAutoReportPOEstimationData(exportDataInfo);
        } else if (reportType == AutoReportInfo.ReportType.PROJECT_15_PERCENTAGE) {
            return getReportProject15PercentageData(exportDataInfo);
        } else if (reportType == AutoReportInfo.ReportType.EST_VS_ACTUAL_BY_DELIVERABLES) {
            return getReportEstimationVsActualByTasksData(exportDataInfo);
        } else if (reportType == AutoReportInfo.ReportType.PROJECT_COMPLETION) {
            return getAllCompletedProjects(exportDataInfo);
        } else if (reportType == AutoReportInfo.ReportType.RESOURCE_ALLOCATION) {
            return getResourceAllocationData(exportDataInfo);
        }

        // Report types not handled above come back unchanged, with no data set.
        return Mono.just(exportDataInfo);
    }

    /**
     * Reads the ALL_EXCLUDE list with both mapping flags on, unlike the timesheet dump.
     */
    private Mono<ExportDataInfo> getResourceAllocationData(ExportDataInfo exportDataInfo) {
        // Range and teams are read from the same object the rows are written back to.
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();
        // Same team and range fetch as the dump; only the flags and the list read differ.
        return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamIds, startDate, endDate)
                .collectList()
                .flatMap(genericRepositoryItemInfos -> {
                    Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, true, true);
                    // ALL_EXCLUDE must not be null, because mapResourceAllocationData calls
                    // isEmpty on it without a check.
                    exportDataInfo.setData(mapResourceAllocationData(projectTaskActivityDetails.get(TaskActivitiesListType.ALL_EXCLUDE), exportDataInfo));
                    return Mono.just(exportDataInfo);
                });
    }

    /**
     * Loads project summaries for the range and teams and emits one ProjectInfoDetails row per
     * summary that passes the status filter.
     */
    private Mono<ExportDataInfo> getAllCompletedProjects(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();
        // The filter compares each summary's status string with the toString of COMPLETED and
        // CLOSED, so INPROGRESS projects, which the 15 percent report does count, are left out
        // here.
        return reportingServiceManager.getAllCompletedProjects(startDate, endDate, userTeamIds)
                .filter(projectTaskSummaryInfos -> List.of(BaseProjectModel.Status.COMPLETED.toString(), BaseProjectModel.Status.CLOSED.toString()).contains(projectTaskSummaryInfos.getStatus()))
                .collectList()
                .map(projectTaskSummaryInfos -> {
                    // map is enough because the builder is synchronous; a fully filtered-out
                    // stream collects to an empty list and gives an empty data list.
                    exportDataInfo.setData(mapAllCompletedProjects(projectTaskSummaryInfos, exportDataInfo));
                    return exportDataInfo;
                });
    }

    /**
     * Builds one flat row per activity with user, delivery lead, assigner or creator, project,
     * task and group names plus estimated and actual minutes, then sorts the rows by full name.
     * Names are resolved through the employee map and the group through the team details map, both
     * taken from exportDataInfo.
     */
    private List<TaskResourceAllocationDetails> mapResourceAllocationData(
            List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {
        List<TaskResourceAllocationDetails> taskResourceAllocationDetails = new ArrayList<>();
        // Used for the activity's user, its delivery lead and its assigner or creator; it must not
        // be null.
        Map<Long, EmployeeInfo> allEmployeeInfoMap = exportDataInfo.getAllEmployeesMap();
        // The list must not be null; an empty one yields an empty result.
        if (!projectTaskAssigneeDataList.isEmpty()) {
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                // A new row object per activity; nothing is merged, so the row count equals the
                // input list size.
                TaskResourceAllocationDetails taskResourceAllocationDetail = new TaskResourceAllocationDetails();
                EmployeeInfo employeeInfo = allEmployeeInfoMap.get(projectDetails.getUserId());
                if (employeeInfo != null) {
                    taskResourceAllocationDetail.setFullName(employeeInfo.getName());
                    taskResourceAllocationDetail.setEmployeeId(employeeInfo.getEmpCode());
                } else {
                    // A user id missing from the employee map still yields a row, so no time is
                    // dropped. For example, user 42 becomes "Unknown[42]" with employee id "0".
                    taskResourceAllocationDetail.setFullName("Unknown[" + projectDetails.getUserId() + "]");
                    taskResourceAllocationDetail.setEmployeeId("0");
                }

                // The delivery lead id is looked up in the same map; when it is absent the field
                // stays unset instead of getting an Unknown label as the user does.
                employeeInfo = allEmployeeInfoMap.get(projectDetails.getDeliveryLead());
                if (employeeInfo != null) {
                    taskResourceAllocationDetail.setDeliveryLead(employeeInfo.getName());
                }

                // A row gets either assignedBy or createdBy, never both.
                if (Objects.nonNull(projectDetails.getAssignedBy())) {
                    taskResourceAllocationDetail.setAssignedBy(EmployeeUtils.getEmployeeName(allEmployeeInfoMap, projectDetails.getAssignedBy()));
                } else {
                    taskResourceAllocationDetail.setCreatedBy(EmployeeUtils.getEmployeeName(allEmployeeInfoMap, projectDetails.getCreatedBy()));
                }
                taskResourceAllocationDetail.setClientNames(projectDetails.getClientNames());
                // The activity's own start time is used here, not the task's start time.
                taskResourceAllocationDetail.setStartTime(projectDetails.getTaskActivityStartTime());
                // A null project id becomes an empty string rather than "null".
                taskResourceAllocationDetail.setProjectId(projectDetails.getProjectId() != null ? "" + projectDetails.getProjectId() : "");
                taskResourceAllocationDetail.setProjectName(projectDetails.getProjectName());
                taskResourceAllocationDetail.setServiceLine(projectDetails.getTaskProjectCategory());
                taskResourceAllocationDetail.setTaskName(projectDetails.getTaskName());
                taskResourceAllocationDetail.setTaskActivityName(projectDetails.getTaskActivityName());
                taskResourceAllocationDetail.setServiceLine(projectDetails.getTaskProjectCategory());
                // Actual minutes come from the activity and the estimate from the task, so a task
                // logged over several activities repeats the same estimate on each of its rows.
                taskResourceAllocationDetail.setActualDurationInMins(projectDetails.getTaskActActivityDuration());
                taskResourceAllocationDetail.setEstimateDualDurationInMins(projectDetails.getTaskEstDurationInMins());
                taskResourceAllocationDetail.setAccountName(projectDetails.getAccountName());
                // The group name is filled only when the activity carries a group id and the team
                // details map holds it; otherwise the column stays empty.
                Long projectUserGroupId = projectDetails.getUserGroupId();
                if (projectUserGroupId != null) {
                    UserTeamDetails userGroupDetails = exportDataInfo.getAllUserTeamDetails().get(projectUserGroupId);
                    if (userGroupDetails != null) {
                        taskResourceAllocationDetail.setUserGroupName(userGroupDetails.getName());
                    }
                }

                taskResourceAllocationDetails.add(taskResourceAllocationDetail);
            }
        }
        // Unknown users sort by their "Unknown[" label among the real names.
        taskResourceAllocationDetails.sort(Comparator.comparing(TaskResourceAllocationDetails::getFullName));
        // An empty input returns an empty, sorted list rather than null.
        return taskResourceAllocationDetails;
    }

    /**
     * Produces one wide row per activity for the timesheet dumps, copying project, task and time
     * fields and resolving the employee, reporting manager, delivery lead and group names from the
     * maps on exportDataInfo, then sorting by full name.
     */
    private List<DailyTimesheetDumpDetails> getDailyTimesheetDump(
            List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {

        List<DailyTimesheetDumpDetails> dailyTimesheetDumpDetailsList = new ArrayList<>();
        // It must not be null; it is read for the user, for the user's manager and for the
        // delivery lead.
        Map<Long, EmployeeInfo> allEmployeeInfoMap = exportDataInfo.getAllEmployeesMap();
        if (!projectTaskAssigneeDataList.isEmpty()) {
            // One row per activity, as in the resource report; nothing is grouped or summed here.
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                DailyTimesheetDumpDetails dailyTimesheetDumpDetails = new DailyTimesheetDumpDetails();
                EmployeeInfo employeeInfo = allEmployeeInfoMap.get(projectDetails.getUserId());
                if (employeeInfo != null) {
                    dailyTimesheetDumpDetails.setFullName(employeeInfo.getName());
                    dailyTimesheetDumpDetails.setEmployeeId(employeeInfo.getEmpCode());
                    // The reporting manager is found by the employee's managerId through
                    // EmployeeUtils with the same map, so it is only filled when the employee is
                    // found.
                    dailyTimesheetDumpDetails.setReportingManagerName(EmployeeUtils.getEmployeeName(allEmployeeInfoMap, employeeInfo.getManagerId()));
                } else {
                    // Same fallback as the resource report, plus an "Unknown" manager, so every
                    // activity row appears.
                    dailyTimesheetDumpDetails.setFullName("Unknown[" + projectDetails.getUserId() + "]");
                    dailyTimesheetDumpDetails.setEmployeeId("0");
                    dailyTimesheetDumpDetails.setReportingManagerName("Unknown");
                }
                // A delivery lead missing from the map leaves the column unset, with no Unknown
                // fallback.
                employeeInfo = allEmployeeInfoMap.get(projectDetails.getDeliveryLead());
                if (employeeInfo != null) {
                    dailyTimesheetDumpDetails.setDeliveryLead(employeeInfo.getName());
                }

                dailyTimesheetDumpDetails.setClientNames(projectDetails.getClientNames());
                dailyTimesheetDumpDetails.setProjectType(projectDetails.getProjectType());
                dailyTimesheetDumpDetails.setProjectCode(projectDetails.getProjectCode());
                // As in the resource report, a null project id becomes an empty string rather than
                // the text null.
                dailyTimesheetDumpDetails.setProjectId(projectDetails.getProjectId() != null ? "" + projectDetails.getProjectId() : "");
                dailyTimesheetDumpDetails.setProjectNumber(projectDetails.getProjectNumber());
                dailyTimesheetDumpDetails.setOrderRefNumber(projectDetails.getOrderRefNumber());
                dailyTimesheetDumpDetails.setProposalNumber(projectDetails.getProposalNumber());
                dailyTimesheetDumpDetails.setProjectName(projectDetails.getProjectName());
                // A null status becomes an empty string.
                dailyTimesheetDumpDetails.setProjectStatus(projectDetails.getProjectStatus() != null ? "" + projectDetails.getProjectStatus() : "");
                // The project's category and the task's project category are separate columns; the
                // latter is written as the service line.
                dailyTimesheetDumpDetails.setProjectCategory(projectDetails.getProjectCategory());
                dailyTimesheetDumpDetails.setServiceLine(projectDetails.getTaskProjectCategory());
                dailyTimesheetDumpDetails.setTaskCategory(projectDetails.getTaskCategory());
                dailyTimesheetDumpDetails.setTaskActCategory(projectDetails.getTaskActCategory());
                dailyTimesheetDumpDetails.setTaskName(projectDetails.getTaskName());
                dailyTimesheetDumpDetails.setTaskActivityName(projectDetails.getTaskActivityName());
                dailyTimesheetDumpDetails.setAccountName(projectDetails.getAccountName());
                dailyTimesheetDumpDetails.setTeamName(projectDetails.getTeamName());
                dailyTimesheetDumpDetails.setSubTeamName(projectDetails.getSubTeamName());
                // Task start, activity start and recorded activity start are kept as three
                // separate columns.
                dailyTimesheetDumpDetails.setTaskStartTime(projectDetails.getTaskStartTime());
                // The task's hours and the activity's actual hours are copied as given; no
                // conversion or rounding happens in this builder.
                dailyTimesheetDumpDetails.setDurationInHours(projectDetails.getDurationInHours());
                dailyTimesheetDumpDetails.setActDurationInHours(projectDetails.getActDurationInHours());
                dailyTimesheetDumpDetails.setTaskCompletionComments(projectDetails.getTaskCompletionComments());
                dailyTimesheetDumpDetails.setQuantity(projectDetails.getQuantity());
                dailyTimesheetDumpDetails.setTaskActivityStartTime(projectDetails.getTaskActivityStartTime());
                dailyTimesheetDumpDetails.setTaskRecordedActivityStartTime(projectDetails.getRecordedTaskStartTime());
                dailyTimesheetDumpDetails.setLastModifiedTime(projectDetails.getLastModifiedTime());
                // Minute values sit next to the hour values from the same activity, so both units
                // appear in the dump.
                dailyTimesheetDumpDetails.setActDurationInMins(projectDetails.getTaskActActivityDuration());
                dailyTimesheetDumpDetails.setEstDurationInMins(projectDetails.getTaskEstDurationInMins());
                dailyTimesheetDumpDetails.setProductName(projectDetails.getProductName());
                dailyTimesheetDumpDetails.setCapexOpex(projectDetails.getCapexOpex());
                // Group name lookup follows the same two null checks as in the resource report.
                Long projectUserGroupId = projectDetails.getUserGroupId();
                if (projectUserGroupId != null) {
                    UserTeamDetails userGroupDetails = exportDataInfo.getAllUserTeamDetails().get(projectUserGroupId);
                    if (userGroupDetails != null) {
                        dailyTimesheetDumpDetails.setUserGroupName(userGroupDetails.getName());
                    }
                }
                dailyTimesheetDumpDetailsList.add(dailyTimesheetDumpDetails);
            }
        }

        // Rows sort by full name only, so one person's rows keep their input order relative to
        // each other.
        dailyTimesheetDumpDetailsList.sort(Comparator.comparing(DailyTimesheetDumpDetails::getFullName));

        return dailyTimesheetDumpDetailsList;
    }

    /**
     * Buckets minutes by month, then by user (or a single key 0 in the skills report), then by
     * skill or project category, and emits one row per bucket with billable, non-billable, leave
     * and holiday minutes and the sorted account names. The skills report keys by the user's
     * primary skill, the category report by the project category. The row list is returned typed
     * as Object.
     */
    private Object getUtilizationByEmployeeProjectCategoryOrSkill(
            List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {
        AutoReportInfo.ReportType reportType = exportDataInfo.getReportType();
        // Collects the rows of every month and user before the final sort.
        List<UtilizationByUserSkillOrCategory> utilizationBySkillList = new ArrayList<>();
        // Nesting is month-year, then user id (0 in the skills report), then skill or category,
        // then type, then minutes.
        Map<String, Map<Long, Map<String, Map<String, Integer>>>> monthYearUserIdSkillHoursMap = new HashMap<>();
        // Same shape as above, but it ends in the account names seen for each skill or category.
        Map<String, Map<Long, Map<String, Set<String>>>> monthUserCategoryProjectAccountMap = new HashMap<>();
        // The isEmpty call needs a non-null list; an empty list skips straight to the row loop,
        // which then has nothing to emit.
        if (!projectTaskAssigneeDataList.isEmpty()) {
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                // The null-to-Other swap happens before the Holiday and Leave check, so a null
                // category survives that check in the category report and is counted under Other.
                String skillOrCategory = projectDetails.getProjectCategory() == null ? "Other" : projectDetails.getProjectCategory();
                // The category report drops rows whose project category is Holiday or Leave, in
                // any case; the skills report keeps them.
                if (reportType == AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY
                        && ("Holiday".equalsIgnoreCase(skillOrCategory) || "Leave".equalsIgnoreCase(skillOrCategory))) {
                    continue;
                }
                // Buckets come from each activity's start time, so one user can produce rows in
                // several months.
                String monthYear = DateUtils.getMonthYear(DateUtils.toDateTime(projectDetails.getTaskActivityStartTime()));
                // The real user id is still needed in the skills report, to find that user's
                // primary skill further down.
                Long userId = projectDetails.getUserId();
                // The skills report aggregates all users under a single key
                Long userIdValue = 0L;
                // In the category report the real id is the key, so each row is one user, one
                // month and one category.
                if (reportType != AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
                    userIdValue = userId;
                }
                // Both nested maps are filled with the same month, user and key on every activity,
                // which keeps them in step; the row loop relies on this to find each account set
                // without null checks.
                Map<Long, Map<String, Map<String, Integer>>> userIdSkillHoursMap = monthYearUserIdSkillHoursMap.computeIfAbsent(monthYear, k -> new HashMap<>());
                Map<Long, Map<String, Set<String>>> userCategoryProjectAccountMap = monthUserCategoryProjectAccountMap.computeIfAbsent(monthYear, k -> new HashMap<>());

                Map<String, Map<String, Integer>> userSkillHoursMap = userIdSkillHoursMap.computeIfAbsent(userIdValue, k -> new HashMap<>());
                Map<String, Set<String>> categoryProjectAccountMap = userCategoryProjectAccountMap.computeIfAbsent(userIdValue, k -> new HashMap<>());
                // In the skills report the key becomes the user's primary skill instead of the
                // project category. A user missing from the employee map, or one with a blank
                // skill, falls under "Other".
                if (reportType != AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY) {
                    // The employee map is read per activity here, not once per user.
                    EmployeeInfo employeeInfo = exportDataInfo.getAllEmployeesMap().get(userId);
                    skillOrCategory = (employeeInfo != null && StringUtils.isNotBlank(employeeInfo.getPrimarySkill())) ? employeeInfo.getPrimarySkill() : "Other";
                }

                // Example: two March activities of one user under the same key share this
                // hoursMap, so the manager adds both into one bucket.
                Map<String, Integer> hoursMap = userSkillHoursMap.computeIfAbsent(skillOrCategory, k -> new HashMap<>());
                // A TreeSet keeps each bucket's account names sorted and free of duplicates.
                Set<String> projectAccounts = categoryProjectAccountMap.computeIfAbsent(skillOrCategory, k -> new TreeSet<>());
                // A null account name is not added, so a bucket can end with an empty set.
                if (projectDetails.getAccountName() != null) {
                    projectAccounts.add(projectDetails.getAccountName());
                }

                // The manager fills hoursMap. Only the billable, nonBillable, leave and holiday
                // keys matched below reach a row, compared case-insensitively.
                reportingServiceManager.getUserUtilization(hoursMap, projectDetails);
            }
        }

        // Months and users are visited in HashMap order; only the sorts below impose any order on
        // the output.
        for (String monthYear : monthYearUserIdSkillHoursMap.keySet()) {
            for (Long userId : monthYearUserIdSkillHoursMap.get(monthYear).keySet()) {
                // Rows are gathered per user and month so the skills report can sort each group by
                // skill before it is appended.
                List<UtilizationByUserSkillOrCategory> skillList = new ArrayList<>();
                for (String skillOrCategory : monthYearUserIdSkillHoursMap.get(monthYear).get(userId).keySet()) {
                    UtilizationByUserSkillOrCategory utilizationByUserSkillOrCategory = new UtilizationByUserSkillOrCategory();
                    utilizationByUserSkillOrCategory.setMonthYear(monthYear);
                    utilizationByUserSkillOrCategory.setSkillOrCategory(skillOrCategory);
                    // Always present, because it was created together with the hours bucket in the
                    // loop above.
                    utilizationByUserSkillOrCategory.setProjectAccounts(monthUserCategoryProjectAccountMap.get(monthYear).get(userId).get(skillOrCategory));
                    if (reportType != AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
                        // Employee fields are filled only in the category report; in the skills
                        // report key 0 stands for all users, so no single employee is named.
                        EmployeeInfo employeeInfo = exportDataInfo.getAllEmployeesMap().get(userId);
                        if (employeeInfo != null) {
                            utilizationByUserSkillOrCategory.setEmployeeCode(employeeInfo.getEmpCode());
                            utilizationByUserSkillOrCategory.setEmployeeId(employeeInfo.getId());
                            utilizationByUserSkillOrCategory.setDesignation(employeeInfo.getDesignation());
                            utilizationByUserSkillOrCategory.setEmployeeName(employeeInfo.getName());
                            utilizationByUserSkillOrCategory.setUserGroupName(
                                    EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), employeeInfo.getUserTeamId()));
                        }
                    }

                    // A type absent from the map leaves that minutes field at its default.
                    Map<String, Integer> hoursMap = monthYearUserIdSkillHoursMap.get(monthYear).get(userId).get(skillOrCategory);
                    // Keys are compared case-insensitively. Any other key, such as leaveOrHoliday,
                    // matches none of the four branches and adds nothing to the row.
                    for (String type : hoursMap.keySet()) {
                        if ("billable".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setBillableMins(hoursMap.get(type));
                        } else if ("nonBillable".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setNonBillableMins(hoursMap.get(type));
                        } else if ("leave".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setLeaveMins(hoursMap.get(type));
                        } else if ("holiday".equalsIgnoreCase(type)) {
                            utilizationByUserSkillOrCategory.setHolidayMins(hoursMap.get(type));
                        }
                    }

                    skillList.add(utilizationByUserSkillOrCategory);
                }

                // Skills rows all sit under user key 0, so this sorts each month's rows by skill.
                // Month order itself follows HashMap iteration.
                if (reportType == AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
                    skillList.sort(Comparator.comparing(UtilizationByUserSkillOrCategory::getSkillOrCategory));
                }
                // Rows are appended in the iteration order of the maps, after the per-user skill
                // sort.
                utilizationBySkillList.addAll(skillList);
            }
        }

        // A user absent from the employee map leaves the name null; such rows sort last.
        if (reportType != AutoReportInfo.ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS) {
            // In the category report this sort replaces all earlier order; List.sort is stable, so
            // rows with the same name keep their relative order from the loops above.
            utilizationBySkillList.sort(Comparator.comparing(UtilizationByUserSkillOrCategory::getEmployeeName,
                    Comparator.nullsLast(Comparator.naturalOrder())));
        }
        return utilizationBySkillList;
    }

    /**
     * Loads per-project estimate and actual-hour summaries for the range and teams and maps each
     * to one row, keeping the input order.
     */
    private Mono<ExportDataInfo> getAutoReportPOEstimationData(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();
        // collectList then map: the builder runs synchronously, so no inner Mono is needed.
        return reportingServiceManager.getAllProjectPOEstimateDuration(startDate, endDate, userTeamIds).collectList()
                .map(projectTaskSummaryInfos -> {
                    exportDataInfo.setData(mapPOEstimateProjectsList(projectTaskSummaryInfos, exportDataInfo));
                    return exportDataInfo;
                });
    }


    /**
     * Loads project summaries for the range and teams and folds them into one row per project and
     * first task service line.
     */
    private Mono<ExportDataInfo> getReportProject15PercentageData(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();
        // All summaries are buffered first because the fold needs to see every row of a key before
        // the list is final.
        return reportingServiceManager.getProjectListGroupByEmployeeIdServiceLine(startDate, endDate, userTeamIds).collectList()
                .map(projectTaskSummaryInfos -> {
                    exportDataInfo.setData(map15PercentageProjectsList(projectTaskSummaryInfos, exportDataInfo));
                    return exportDataInfo;
                });
    }

    /**
     * Loads task summaries with billable minutes and activity categories for the range and teams,
     * then merges them per task id.
     */
    private Mono<ExportDataInfo> getReportEstimationVsActualByTasksData(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamIds = exportDataInfo.getSelectedUserTeamIds();
        // The collected list may be empty; the merge builder then returns an empty list.
        return reportingServiceManager.getReportEstimationVsActualByTasksData(startDate, endDate, userTeamIds).collectList()
                .map(taskInfoActivitySummaryInfos -> {
                    exportDataInfo.setData(mapEstimationVsActualByTasksData(taskInfoActivitySummaryInfos, exportDataInfo));
                    return exportDataInfo;
                });
    }

    // Merges rows by task id and splits their billable minutes into invoice, rework and actual buckets
    private List<TaskModel.TaskInfoProjectActivitySummaryInfo> mapEstimationVsActualByTasksData(List<TaskModel.TaskInfoProjectActivitySummaryInfo> taskInfoActivitySummaryInfos,
                                                                                                ExportDataInfo exportDataInfo) {
        // Exact category names counted as rework minutes.
        List<String> reworkList = List.of("Corrections", "Re-work/changes - Branding", "Re-work/changes - OE", "Re-work/changes - OS", "Rework/Corrections");
        // Exact category names counted as invoice minutes; invoice matching is tried before rework
        // matching.
        List<String> invoiceList = List.of("Non invoiced hours- due to sales/client budget constraints",
                "Non invoiced hours- due to sales/client budget constraints - Branding",
                "Non invoiced hours- due to sales/client budget constraints - OE",
                "Non invoiced hours- due to sales/client budget constraints - OS",
                "Non invoiced hours- due to Teams/member inefficiency",
                "Non invoiced hours- due to Teams/member inefficiency - Branding",
                "Non invoiced hours- due to Teams/member inefficiency - OE",
                "Non invoiced hours- due to Teams/member inefficiency - OS",
                "Non Invoiced Hours OS");
        // Rows are merged by task id into this map. Example: three rows for task 7 with 30
        // billable minutes under "Corrections", 45 with no category and 20 under "Non Invoiced
        // Hours OS" give one record with billableHours 95, reworkMins 30, actualMins 45 and
        // invoiceMins 20.
        Map<Long, TaskModel.TaskInfoProjectActivitySummaryInfo> mergedTaskInfoMap = new HashMap<>();
        // A null or empty input returns an empty list.
        if (CollectionUtils.isNotEmpty(taskInfoActivitySummaryInfos)) {
            taskInfoActivitySummaryInfos.forEach(taskInfoProjectActivitySummaryInfo -> {
                // billableHours must be non-null on every row, because both values are unboxed in
                // the sums below. billableMins goes into a bucket, while totalBillableMins is what
                // gets added to the kept record's total.
                Long totalBillableMins = taskInfoProjectActivitySummaryInfo.getBillableHours();
                Long billableMins = taskInfoProjectActivitySummaryInfo.getBillableHours();
                // Rows with the same task id may arrive in any order; the first one seen becomes
                // the kept record for that id.
                TaskModel.TaskInfoProjectActivitySummaryInfo mergedTaskInfo = mergedTaskInfoMap.get(taskInfoProjectActivitySummaryInfo.getId());
                if (Objects.isNull(mergedTaskInfo)) {
                    mergedTaskInfoMap.put(taskInfoProjectActivitySummaryInfo.getId(), taskInfoProjectActivitySummaryInfo);
                    // The input row object itself is stored and then changed, so its categories,
                    // attributes and minutes are altered in place.
                    mergedTaskInfo = taskInfoProjectActivitySummaryInfo;
                    // The kept row already carries its own minutes, so it adds zero here to avoid
                    // counting them twice.
                    totalBillableMins = 0L;
                    // The group name is set once, from the first row of each task; later rows do
                    // not change it.
                    mergedTaskInfo.setUserGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), taskInfoProjectActivitySummaryInfo.getUserTeamId()));
                    if (CollectionUtils.isNotEmpty(taskInfoProjectActivitySummaryInfo.getTaskActCategories())) {
                        // The merged record starts with only the first category of its first row;
                        // later rows add theirs below, without duplicates.
                        mergedTaskInfo.setTaskActCategories(new ArrayList<>(List.of(taskInfoProjectActivitySummaryInfo.getTaskActCategories().get(0))));
                    } else {
                        // A first row with no categories starts an empty, changeable list so later
                        // rows can still add theirs.
                        mergedTaskInfo.setTaskActCategories(new ArrayList<>());
                    }
                }
                // Created on the kept record when missing; the bucket totals below live in it
                // under invoiceMins, reworkMins and actualMins.
                if (Objects.isNull(mergedTaskInfo.getAdditionalAttributes())) {
                    mergedTaskInfo.setAdditionalAttributes(new HashMap<>());
                }
                // Only the first category of each row decides its bucket; any further entries in a
                // row's list are ignored.
                String taskActCategory = CollectionUtils.isNotEmpty(taskInfoProjectActivitySummaryInfo.getTaskActCategories()) ? taskInfoProjectActivitySummaryInfo.getTaskActCategories().get(0) : null;
                if (Objects.nonNull(taskActCategory) && !mergedTaskInfo.getTaskActCategories().contains(taskActCategory)) {
                    mergedTaskInfo.getTaskActCategories().add(taskActCategory);
                }

                // Invoice names are checked before rework names. A null category, or one in
                // neither list, counts as actual minutes. Matching is exact and case-sensitive.
                if (Objects.nonNull(taskActCategory) && invoiceList.contains(taskActCategory)) {
                    Long invoiceMins = 0L;
                    if (mergedTaskInfo.getAdditionalAttributes().containsKey("invoiceMins")) {
                        // Values under these keys are only ever written here as Long, which this
                        // cast relies on.
                        invoiceMins = (Long) mergedTaskInfo.getAdditionalAttributes().get("invoiceMins");
                    }
                    // Example: two invoice rows of 20 and 15 minutes leave invoiceMins at 35.
                    mergedTaskInfo.getAdditionalAttributes().put("invoiceMins", invoiceMins + billableMins);
                } else if (Objects.nonNull(taskActCategory) && reworkList.contains(taskActCategory)) {
                    Long reworkMins = 0L;
                    if (mergedTaskInfo.getAdditionalAttributes().containsKey("reworkMins")) {
                        reworkMins = (Long) mergedTaskInfo.getAdditionalAttributes().get("reworkMins");
                    }
                    // Rework minutes accumulate the same way, for example 30 plus 10 gives 40.
                    mergedTaskInfo.getAdditionalAttributes().put("reworkMins", reworkMins + billableMins);
                } else {
                    Long actualMins = 0L;
                    if (mergedTaskInfo.getAdditionalAttributes().containsKey("actualMins")) {
                        actualMins = (Long) mergedTaskInfo.getAdditionalAttributes().get("actualMins");
                    }
                    // Rows with a null or unlisted category accumulate here.
                    mergedTaskInfo.getAdditionalAttributes().put("actualMins", actualMins + billableMins);
                }

                // Each later row's minutes are added to the kept record, so billableHours ends as
                // the sum over the whole task.
                mergedTaskInfo.setBillableHours(mergedTaskInfo.getBillableHours() + totalBillableMins);
            });
        }
        // Order follows HashMap iteration, not the order of the input rows.
        return new ArrayList<>(mergedTaskInfoMap.values());
    }

    /**
     * One ProjectInfoDetails per summary in input order, each built from a fresh empty object,
     * with no grouping.
     */
    private List<ProjectInfoDetails> mapAllCompletedProjects(List<ProjectModel.ProjectTaskSummaryInfo> projectSummaryInfosList,
                                                             ExportDataInfo exportDataInfo) {
        List<ProjectInfoDetails> projectDetailList = new ArrayList<>();
        // isEmpty needs a non-null list; an empty one gives an empty result.
        if (!projectSummaryInfosList.isEmpty()) {
            for (ProjectModel.ProjectTaskSummaryInfo projectTaskSummaryInfo : projectSummaryInfosList) {
                projectDetailList.add(mapProjectInfoDetails(exportDataInfo, projectTaskSummaryInfo, ProjectInfoDetails.builder().build()));
            }
        }
        return projectDetailList;
    }

    /**
     * Folds project summaries into one row per project and first task service line, crediting each
     * row's first contributor with its actual minutes.
     */
    private List<Project15PercentageDetails> map15PercentageProjectsList(List<ProjectModel.ProjectTaskSummaryInfo> projectSummaryInfosList,
                                                                         ExportDataInfo exportDataInfo) {
        List<Project15PercentageDetails> project15PercentageDetailList = new ArrayList<>();
        // Only used to find an existing row by key; the list is what gets returned.
        Map<String, Project15PercentageDetails> project15PercentageDetailsMap = new HashMap<>();
        if (!projectSummaryInfosList.isEmpty()) {
            for (ProjectModel.ProjectTaskSummaryInfo projectTaskSummaryInfo : projectSummaryInfosList) {
                // Only completed, closed and in-progress projects count. Status is compared as the
                // enum's string form.
                if (!List.of(BaseProjectModel.Status.COMPLETED.toString(), BaseProjectModel.Status.CLOSED.toString(),
                        BaseProjectModel.Status.INPROGRESS.toString()).contains(projectTaskSummaryInfo.getStatus())) {
                    continue;
                }
                // The key joins the project id with its first task service line. For example, id
                // 12 with "OE" gives "12OE"; with no service lines it is just "12".
                String key = projectTaskSummaryInfo.getId() + (CollectionUtils.isNotEmpty(projectTaskSummaryInfo.getTaskServiceLines()) ? projectTaskSummaryInfo.getTaskServiceLines().get(0) : "");
                // Rows with the same project id and first service line share one details object
                // and add to it.
                Project15PercentageDetails project15PercentageDetails = project15PercentageDetailsMap.get(key);
                if (Objects.isNull(project15PercentageDetails)) {
                    // The cast relies on toBuilder of the passed object building the same subtype.
                    project15PercentageDetails = (Project15PercentageDetails) mapProjectInfoDetails(exportDataInfo, projectTaskSummaryInfo, Project15PercentageDetails.builder().build());
                    // Example: key 12OE gets serviceLine OE; a project with no service lines gets
                    // a null serviceLine.
                    project15PercentageDetails.setServiceLine(CollectionUtils.isNotEmpty(projectTaskSummaryInfo.getTaskServiceLines()) ? projectTaskSummaryInfo.getTaskServiceLines().get(0) : null);
                    // The list keeps the order in which keys are first seen; the map only finds
                    // the existing entry on later rows.
                    project15PercentageDetailList.add(project15PercentageDetails);
                    project15PercentageDetailsMap.put(key, project15PercentageDetails);
                }

                // Only a row's first contributor is credited with its actual minutes. A
                // contributor missing from the employee map adds nothing.
                if (CollectionUtils.isNotEmpty(projectTaskSummaryInfo.getContributors())) {
                    // Only the first contributor id is resolved, through EmployeeUtils.getEmployee
                    // with the employee map.
                    EmployeeInfo employeeInfo = EmployeeUtils.getEmployee(exportDataInfo.getAllEmployeesMap(), projectTaskSummaryInfo.getContributors().get(0));
                    if (Objects.nonNull(employeeInfo)) {
                        // Rows sharing a key pass their contributors' names and minutes to the
                        // same details object.
                        project15PercentageDetails.addEmployeeTaskActivityDurationMap(employeeInfo.getName(), projectTaskSummaryInfo.getActualDurationInMins());
                    }
                }
            }
        }
        // A null status string stops at List.contains above, which is why status matters before
        // any row is made.
        return project15PercentageDetailList;
    }

    /**
     * Copies the summary onto the given details object through toBuilder, so the subtype and any
     * fields already set survive. projectNumber and purchaseOrderNumber both take the purchase
     * order number. projectLead holds the owner id, while deliveryLeadName holds the owner's name.
     */
    private ProjectInfoDetails mapProjectInfoDetails(ExportDataInfo exportDataInfo, ProjectInfo projectTaskSummaryInfo,
                                                     ProjectInfoDetails projectInfoDetails) {
        // valueFromString turns the stored status and type strings into enums; the three
        // EmployeeUtils name lookups resolve the owner, completer and closer ids through the
        // shared employee map.
        return projectInfoDetails.toBuilder()
                .projectStartTime(projectTaskSummaryInfo.getEstStartTime())
                .projectCompletionTime(projectTaskSummaryInfo.getEstCompletionTime())
                .lastModifiedTime(projectTaskSummaryInfo.getLastModifiedDate())
                .projectCode(projectTaskSummaryInfo.getCode())
                .projectId(projectTaskSummaryInfo.getId())
                .projectNumber(projectTaskSummaryInfo.getPurchaseOrderNumber())
                .projectName(projectTaskSummaryInfo.getName())
                .projectStatus(BaseProjectModel.Status.valueFromString(projectTaskSummaryInfo.getStatus()))
                .projectType(BaseProjectModel.Type.valueFromString(projectTaskSummaryInfo.getProjectType()))
                .projectTeamName(projectTaskSummaryInfo.getTeamName())
                .projectClientNames(projectTaskSummaryInfo.getClientNames())
                .projectAccountName(projectTaskSummaryInfo.getAccountName())
                .projectLead(projectTaskSummaryInfo.getOwner())
                .projectDurationHrs(projectTaskSummaryInfo.getEstHours())
                .proposalNumber(projectTaskSummaryInfo.getProposalNumber())
                .purchaseOrderNumber(projectTaskSummaryInfo.getPurchaseOrderNumber())
                .clientPartner(projectTaskSummaryInfo.getClientPartner())
                .deliveryLeadName(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), projectTaskSummaryInfo.getOwner()))
                .completedBy(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), projectTaskSummaryInfo.getCompletedBy()))
                .closedBy(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), projectTaskSummaryInfo.getClosedBy()))
                .location(projectTaskSummaryInfo.getLocation())
                .productName(projectTaskSummaryInfo.getProductName())
                .capexOpex(projectTaskSummaryInfo.getCapexOpex())
                .userGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), projectTaskSummaryInfo.getUserTeamId()))
                .build();
    }

    /**
     * One row per summary with no status filter, in input order.
     */
    private List<POEstimateProjectTaskActivityDetails> mapPOEstimateProjectsList(List<ProjectModel.ProjectTaskSummaryInfo> projectSummaryInfosList,
                                                                                 ExportDataInfo exportDataInfo) {
        // Unlike the 15 percent report, summaries are neither grouped nor filtered by status.
        List<POEstimateProjectTaskActivityDetails> projectTaskActivityDetailsList = new ArrayList<>();
        // The service line estimate is flattened to hours per line, and the actual hours go into
        // taskActivityDuration; completedBy, closedBy and lastModifiedTime are not set here,
        // unlike mapProjectInfoDetails.
        projectSummaryInfosList.forEach(projectTaskSummaryInfo -> projectTaskActivityDetailsList.add(POEstimateProjectTaskActivityDetails.builder()
                .projectStartTime(projectTaskSummaryInfo.getEstStartTime())
                .projectCompletionTime(projectTaskSummaryInfo.getEstCompletionTime())
                .projectCode(projectTaskSummaryInfo.getCode())
                .projectId(projectTaskSummaryInfo.getId())
                .projectNumber(projectTaskSummaryInfo.getPurchaseOrderNumber())
                .projectName(projectTaskSummaryInfo.getName())
                .projectStatus(BaseProjectModel.Status.valueFromString(projectTaskSummaryInfo.getStatus()))
                .projectType(BaseProjectModel.Type.valueFromString(projectTaskSummaryInfo.getProjectType()))
                .projectTeamName(projectTaskSummaryInfo.getTeamName())
                .projectClientNames(projectTaskSummaryInfo.getClientNames())
                .projectAccountName(projectTaskSummaryInfo.getAccountName())
                .projectLead(projectTaskSummaryInfo.getOwner())
                .projectDurationHrs(projectTaskSummaryInfo.getEstHours())
                .serviceLineEstimate(getServiceLineEstimate(projectTaskSummaryInfo.getServiceLineEstimate()))
                .taskActivityDuration(projectTaskSummaryInfo.getActualHours())
                .orderBookId(projectTaskSummaryInfo.getOrderBookRef())
                .proposalNumber(projectTaskSummaryInfo.getProposalNumber())
                .clientPartner(projectTaskSummaryInfo.getClientPartner())
                .deliveryLeadName(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), projectTaskSummaryInfo.getOwner()))
                .location(projectTaskSummaryInfo.getLocation())
                .productName(projectTaskSummaryInfo.getProductName())
                .capexOpex(projectTaskSummaryInfo.getCapexOpex())
                .projectEstimateInfo(projectTaskSummaryInfo.getProjectEstimate())
                .userGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), projectTaskSummaryInfo.getUserTeamId()))
                .build()));
        return projectTaskActivityDetailsList;
    }

    /**
     * Keeps only each service line's "estHours" value. For example, {"OE": {"estHours": 40}} gives
     * {"OE": 40}. A null input gives an empty map, and a missing estHours gives a null value.
     */
    private Map<String, Object> getServiceLineEstimate(Map<String, Map<String, Object>> serviceLineEstimate) {
        // Every inner map must be non-null, since estHours is read from each without a check.
        Map<String, Object> estimateMap = new HashMap<>();
        if (Objects.nonNull(serviceLineEstimate)) {
            serviceLineEstimate.keySet().forEach(key -> estimateMap.put(key, serviceLineEstimate.get(key).get("estHours")));
        }
        // Key order follows HashMap iteration.
        return estimateMap;
    }

    /**
     * Sorts the UNIQUE list by employee name, descending; see the comparator.
     */
    public Mono<ExportDataInfo> getBillableAndNonBillaleSortedListByAssignee(
            ExportDataInfo exportDataInfo) {

        // Range and teams are read from the object that later carries the sorted rows.
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamsIds = exportDataInfo.getSelectedUserTeamIds();

        return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamsIds, startDate, endDate)
                .collectList()
                .flatMap(genericRepositoryItemInfos -> {
                    Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, false);
                    // The UNIQUE list is copied into a new sorted list; the list inside the map is
                    // not reordered.
                    exportDataInfo.setData(projectTaskActivityDetails.get(TaskActivitiesListType.UNIQUE).stream()
                            .sorted(getProjectTaskActivityDetailsByAssigneeComparator())
                            .collect(Collectors.toList()));
                    return Mono.just(exportDataInfo);
                });
    }

    /**
     * Uses the ADD_SAME_TASK list for the rows and the NON_BILLABLE_ALL list for the per-category
     * totals.
     */
    public Mono<ExportDataInfo> getBillableAndNonBillableSortedListByStartDate(
            ExportDataInfo exportDataInfo) {

        // Same fetch as the assignee-sorted entry point; only the flags, the list read and the
        // order differ.
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamsIds = exportDataInfo.getSelectedUserTeamIds();

        return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamsIds, startDate, endDate)
                .collectList()
                .flatMap(genericRepositoryItemInfos -> {
                    // The second flag is true while the first stays false, a combination no other
                    // entry point in this class uses.
                    Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, false, true);
                    // Rows come out earliest activity first.
                    exportDataInfo.setData(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK).stream()
                            .sorted(getProjectTaskActivityDetailsByDateComparator())
                            .collect(Collectors.toList()));
                    // The per-category totals are stored in additionalData next to the sorted
                    // rows; NON_BILLABLE_ALL must not be null, because the loop iterates it
                    // directly.
                    exportDataInfo.getAdditionalData().put(AdditionalDataType.NON_BILLABLE_HOURS_MAP, mapToNonBillableTaskActivities(projectTaskActivityDetails.get(TaskActivitiesListType.NON_BILLABLE_ALL)));
                    return Mono.just(exportDataInfo);
                });
    }

    /**
     * Sums non-billable minutes per task activity category, then per user. For example, user 5
     * logging 30 and then 45 minutes in one category gives {category: {5: 75}}. A null category is
     * kept as a null key.
     */
    private Map<String, Map<Long, Integer>> mapToNonBillableTaskActivities(List<ProjectTaskActivityDetails> projectTaskActivityDetails) {
        // Nesting is task activity category, then user id, then minutes.
        Map<String, Map<Long, Integer>> nonBillableTaskActivityItems = new HashMap<>();
        for (ProjectTaskActivityDetails projectTaskActivityDetail : projectTaskActivityDetails) {
            // HashMap accepts a null key, so activities with no category are grouped under null.
            Map<Long, Integer> userTaskTimeMap = nonBillableTaskActivityItems.get(projectTaskActivityDetail.getTaskActCategory());
            if (userTaskTimeMap == null) {
                userTaskTimeMap = new HashMap<>();
            }
            // Putting the map back on every row stores the same object again, so nothing is lost.
            nonBillableTaskActivityItems.put(projectTaskActivityDetail.getTaskActCategory(),
                    userTaskTimeMap);
            // Minutes are summed per user id within the category.
            Long userId = projectTaskActivityDetail.getUserId();
            // getTaskActivityDuration is unboxed in the addition and must be non-null.
            Integer userTaskActTime = userTaskTimeMap.get(userId);
            if (userTaskActTime != null) {
                userTaskActTime += projectTaskActivityDetail.getTaskActivityDuration();
            } else {
                userTaskActTime = projectTaskActivityDetail.getTaskActivityDuration();
            }
            userTaskTimeMap.put(userId, userTaskActTime);
        }
        return nonBillableTaskActivityItems;
    }

    private Comparator<ProjectTaskActivityDetails> getProjectTaskActivityDetailsByDateComparator() {
        // Rows end up in ascending order of activity start time, earliest first.
        return (ProjectTaskActivityDetails firstDetails, ProjectTaskActivityDetails secondDetails) ->
        {
            // Both start times are converted to Date for the before and after checks.
            Date secondDate = DateUtils.toDateTime(secondDetails.getTaskActivityStartTime());
            Date firstDate = DateUtils.toDateTime(firstDetails.getTaskActivityStartTime());
            // Returns 1 when the first row starts later, so it moves after the second; equal times
            // give 0 and keep input order under the stable sort.
            if (secondDate.before(firstDate)) {
                return 1;
            } else if (secondDate.after(firstDate)) {
                return -1;
            } else {
                return 0;
            }
        };
    }

    private Comparator<ProjectTaskActivityDetails> getProjectTaskActivityDetailsByAssigneeComparator() {
        // This compares the second argument's name with the first one's, so rows sort by
        // employee name in descending order. A row with a null name compares equal to every other
        // row.
        return (ProjectTaskActivityDetails firstDetails, ProjectTaskActivityDetails secondDetails) ->
        {
            // Example: for first name "a" and second name "b" this returns "b".compareTo("a"),
            // which is positive, so "b" is placed first.
            String secondName = secondDetails.getEmployeeName();
            String firstName = firstDetails.getEmployeeName();
            if (secondName != null && firstName != null) {
                return secondName.compareTo(firstName);
            }
            return 0;
        };
    }

    /**
     * Fetches activities for the selected teams with both mapping flags on, then leaves row
     * building to the manager's getProjectUtilizationBySkills on the ADD_SAME_TASK list.
     */
    public Mono<ExportDataInfo> getProjectUtilizationBySkills(ExportDataInfo exportDataInfo) {
        LocalDateTime startDate = exportDataInfo.getStartDate();
        LocalDateTime endDate = exportDataInfo.getEndDate();
        List<Long> userTeamsIds = exportDataInfo.getSelectedUserTeamIds();

        return reportingServiceManager.getBillableAndNonBillableTaskActivities(userTeamsIds, startDate, endDate)
                .collectList()
                .flatMap(genericRepositoryItemInfos -> {
                    Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = reportingServiceManager.mapProjectsList(genericRepositoryItemInfos, exportDataInfo, true, true);
                    // exportDataInfo is also passed so the manager can read the same employee and
                    // team maps the builders here use.
                    exportDataInfo.setData(reportingServiceManager.getProjectUtilizationBySkills(projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK), exportDataInfo));
                    return Mono.just(exportDataInfo);
                });
    }

    /**
     * Groups the user's activities by formatted start time, one UserUtilization per group, sorted
     * by the first start time seen in each group.
     */
    public List<UserUtilization> getMyUtilizationData(
            List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {

        if (CollectionUtils.isNotEmpty(projectTaskAssigneeDataList)) {
            // Keyed by the formatted start time, so how finely activities are grouped depends on
            // the pattern picked below.
            Map<String, UserUtilization> userUtilizationMap = new HashMap<>();
            projectTaskAssigneeDataList.forEach(projectTaskActivityDetails -> {
                // MY_UTILIZATION formats to a day, so all of one day's activities merge; other
                // types format to the minute. Example: activities at 09:00 and 14:30 on one day
                // form one group for MY_UTILIZATION and two groups otherwise.
                String dateString = DateUtils.toString(projectTaskActivityDetails.getTaskActivityStartTime(),
                        ScheduleModel.AutoReportInfo.ReportType.MY_UTILIZATION.equals(exportDataInfo.getReportType()) ? "MM/dd/yyyy" : "yyyy/MM/dd HH:mm");
                // Rows whose start time formats to a blank string are skipped.
                if (StringUtils.isNoneBlank(dateString)) {
                    UserUtilization userUtilization = userUtilizationMap.get(dateString);
                    // The first activity of each group sets its team id and start date; later
                    // activities in the group only add minutes.
                    if (Objects.isNull(userUtilization)) {
                        userUtilization = new UserUtilization();
                        // Each group counts as one working day, however many activities it holds.
                        userUtilization.setNoOfWorkingDays(1);
                        userUtilization.setUserTeamId(projectTaskActivityDetails.getUserGroupId());
                        userUtilization.setStartDate(DateUtils.toDateTime(projectTaskActivityDetails.getTaskActivityStartTime()));
                        userUtilization.setStartDateString(dateString);
                        userUtilizationMap.put(dateString, userUtilization);
                    }
                    // The manager classifies the activity into a type string, and
                    // updateUserUtilization adds the minutes to the matching field.
                    updateUserUtilization(reportingServiceManager.getTaskActivityType(projectTaskActivityDetails), userUtilization, projectTaskActivityDetails.getTaskActivityDuration());
                }
            });

            // Sorted by the first activity's Date rather than by the string key, so MM/dd/yyyy
            // keys still come out in date order across years.
            return userUtilizationMap.values().stream()
                    .sorted(Comparator.comparing(UserUtilization::getStartDate))
                    .collect(Collectors.toList());
        }
        // Returns null, not an empty list, when there are no activities.
        return null;
    }

    /**
     * Builds one row per employee with minutes by type, the projects worked on, and the names of
     * fellow project members.
     */
    public List<UserUtilizationDetails> getAutoReportUtilizationData(
            List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {

        // Working days are counted over the whole requested range and given to every employee
        // alike.
        int numberOfWorkingDays = DateUtils.getWorkingDaysBetweenTwoDates(DateUtils.toDateTime(exportDataInfo.getStartDate()),
                DateUtils.toDateTime(exportDataInfo.getEndDate()));
        // Nesting is user id, then type, then minutes.
        Map<Long, Map<String, Integer>> userTotalHoursMap = new HashMap<>();
        // Per user, the distinct projects worked on, keyed by project id.
        Map<Long, Map<Long, UtilizationProjectDetails>> projectDetailsMap = new HashMap<>();
        // Per project id, every user who logged time on it; used to name fellow members.
        Map<Long, Set<Long>> projectTeamMembers = new HashMap<>();
        List<UserUtilizationDetails> userUtilizationDetailsList = new ArrayList<>();
        // Users seen in the activities, later merged with the active team members.
        Set<Long> projectTaskUserSet = new HashSet<>();
        if (projectTaskAssigneeDataList != null && !projectTaskAssigneeDataList.isEmpty()) {
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                Long userId = projectDetails.getUserId();
                projectTaskUserSet.add(userId);
                Map<String, Integer> utilizationTypeMap = userTotalHoursMap.computeIfAbsent(userId, k -> new HashMap<>());
                // A null project id is allowed as a HashMap key, so activities without a project
                // share one member set.
                Set<Long> teamMembers = projectTeamMembers.computeIfAbsent(projectDetails.getProjectId(), k -> new HashSet<>());
                teamMembers.add(userId);
                Map<Long, UtilizationProjectDetails> utilizationprojectDetailsMap = projectDetailsMap.computeIfAbsent(userId, k -> new HashMap<>());
                // Only the first activity per user and project builds the project entry, so its
                // fields come from that activity.
                UtilizationProjectDetails userUtilizationProjectDetails = utilizationprojectDetailsMap.get(projectDetails.getProjectId());
                if (userUtilizationProjectDetails == null) {
                    userUtilizationProjectDetails = UtilizationProjectDetails.builder().build();
                    userUtilizationProjectDetails.setClientNames(projectDetails.getClientNames());
                    userUtilizationProjectDetails.setEndDate(projectDetails.getProjectCompletionTime());
                    // Month, week and year here come from the clock when the report runs, not from
                    // the project or activity dates.
                    userUtilizationProjectDetails.setMonth(Calendar.getInstance().get(Calendar.MONTH) + 1);
                    userUtilizationProjectDetails.setWeekNumber(Calendar.getInstance().get(Calendar.WEEK_OF_YEAR));
                    userUtilizationProjectDetails.setYear(Calendar.getInstance().get(Calendar.YEAR));
                    userUtilizationProjectDetails.setProjectName(projectDetails.getProjectName());
                    userUtilizationProjectDetails.setProjectNumber(projectDetails.getProjectNumber());
                    userUtilizationProjectDetails.setStartDate(projectDetails.getProjectStartTime());
                    userUtilizationProjectDetails.setTeamName(projectDetails.getTeamName());
                    userUtilizationProjectDetails.setAccountName(projectDetails.getAccountName());
                    userUtilizationProjectDetails.setUserGroupName(projectDetails.getUserGroupName());
                    utilizationprojectDetailsMap.put(projectDetails.getProjectId(), userUtilizationProjectDetails);
                }
                // The manager adds this activity's minutes into the user's type map.
                reportingServiceManager.getUserUtilization(utilizationTypeMap, projectDetails);
                // getSubItems must not be null. Sub-item minutes are added to the same user's
                // totals as the parent.
                if (projectDetails.getSubItems().size() > 0) {
                    for (ProjectTaskActivityDetails subActivityDetails : projectDetails.getSubItems()) {
                        reportingServiceManager.getUserUtilization(utilizationTypeMap, subActivityDetails);
                    }
                }
            }
        }
        // Collects employees flagged as under- or over-utilized; it becomes the returned list once
        // the others are appended.
        List<UserUtilizationDetails> underOrOverUtilizedList = new ArrayList<>();
        List<UserUtilizationDetails> leaveOrHolidayUtilizedList = new ArrayList<>();
        // Includes active members of the selected teams even when they logged no time, plus anyone
        // else who logged time and is in the employee map.
        List<EmployeeInfo> projectTaskEmployees = getProjectEmployeesList(projectTaskUserSet, exportDataInfo);
        // Every employee in the combined list gets a row, including active team members with no
        // activity.
        for (EmployeeInfo employeeDetails : projectTaskEmployees) {
            UserUtilizationDetails userUtilizationDetails = UserUtilizationDetails.builder().build();
            // Every employee gets the same working-day count computed above.
            userUtilizationDetails.setNoOfWorkingDays(numberOfWorkingDays);
            userUtilizationDetails.setEnabledUserActiveUtilization(false);
            userUtilizationDetails
                    .setReportingManager(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), employeeDetails.getManagerId()));
            userUtilizationDetails.setEmployeeName(employeeDetails.getName());
            if (StringUtils.isBlank(userUtilizationDetails.getUserGroupName())) {
                userUtilizationDetails
                        .setUserGroupName(
                                EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), employeeDetails.getUserTeamId()));
            }
            userUtilizationDetails.setEmpId(employeeDetails.getEmpCode());
            userUtilizationDetails.setEmailId(employeeDetails.getEmail());
            // Both lookups are by employee id and are null for employees who logged nothing in the
            // range.
            Map<String, Integer> utilizationTypeMap = userTotalHoursMap.get(employeeDetails.getId());
            Map<Long, UtilizationProjectDetails> utilizationProjectDetailsMap = projectDetailsMap.get(employeeDetails.getId());
            // A null project map gives an empty set of names.
            userUtilizationDetails.setTeamMembers(getProjectTeamMembersNames(utilizationProjectDetailsMap, projectTeamMembers,
                    exportDataInfo.getAllEmployeesMap()));
            List<UtilizationProjectDetails> projectUtilizationDetails = new ArrayList<>();
            if (utilizationProjectDetailsMap != null) {
                projectUtilizationDetails.addAll(utilizationProjectDetailsMap.values());
            }
            userUtilizationDetails.setUtilizationProjectDetailsList(projectUtilizationDetails);
            // An employee with no activity has no map here and keeps zero minutes.
            setUtilizationNonBillableHours(userUtilizationDetails, utilizationTypeMap);
            // Output order is under- or over-utilized employees first, then the rest. Anyone with
            // leave or holiday minutes goes last, whatever their utilization.
            if (userUtilizationDetails.getLeaveOrHolidayMins() > 0) {
                leaveOrHolidayUtilizedList.add(userUtilizationDetails);
            } else {
                if (userUtilizationDetails.isUnderOrOverUtilized()) {
                    underOrOverUtilizedList.add(userUtilizationDetails);
                } else {
                    userUtilizationDetailsList.add(userUtilizationDetails);
                }
            }
        }
        // Concatenation gives the final order; each group keeps the order of
        // getProjectEmployeesList.
        underOrOverUtilizedList.addAll(userUtilizationDetailsList);
        underOrOverUtilizedList.addAll(leaveOrHolidayUtilizedList);

        return underOrOverUtilizedList;
    }

    /**
     * Starts from a copy so the team list itself is not changed. Users who logged time but are
     * missing from the employee map are left out of the report.
     */
    private List<EmployeeInfo> getProjectEmployeesList(Set<Long> projectTaskUserSet, ExportDataInfo exportDataInfo) {
        // Active members of the selected teams form the base list.
        List<EmployeeInfo> employeeDetailsList = exportDataInfo.getActiveEmployeesInTheUserTeamsList();
        Map<Long, EmployeeInfo> allEmployeesMap = exportDataInfo.getAllEmployeesMap();
        List<EmployeeInfo> projectTaskEmployees = new ArrayList<>(employeeDetailsList);
        // Set iteration order decides where users who logged time outside that list are appended.
        for (Long projectTaskUserId : projectTaskUserSet) {
            EmployeeInfo employeeDetails = allEmployeesMap.get(projectTaskUserId);
            // contains relies on EmployeeInfo equality to avoid listing an active member twice.
            if (employeeDetails != null && !projectTaskEmployees.contains(employeeDetails)) {
                projectTaskEmployees.add(employeeDetails);
            }
        }
        return projectTaskEmployees;
    }

    /**
     * Names every member of every project the employee worked on, including the employee. The set
     * removes repeated names.
     */
    private Set<String> getProjectTeamMembersNames(Map<Long, UtilizationProjectDetails> utilizationProjectDetailsMap,
                                                   Map<Long, Set<Long>> projectTeamMembers, Map<Long, EmployeeInfo> allEmployeeInfoMap) {
        Set<String> teamMemberNames = new HashSet<>();
        if (utilizationProjectDetailsMap != null) {
            for (Long projectId : utilizationProjectDetailsMap.keySet()) {
                // Both maps are filled with the same project id on each activity in the
                // utilization loop, so this lookup finds a set for every project of the employee.
                Set<Long> teamMembers = projectTeamMembers.get(projectId);
                if (teamMembers != null) {
                    for (Long userId : teamMembers) {
                        teamMemberNames.add(EmployeeUtils.getEmployeeName(allEmployeeInfoMap, userId));
                    }
                }
            }
        }
        return teamMemberNames;
    }

    /**
     * Feeds each type and its minutes through updateUserUtilization; a null map, for an employee
     * with no activity, changes nothing.
     */
    private void setUtilizationNonBillableHours(UserUtilization userUtilization, Map<String, Integer> utilizationTypeMap) {
        if (utilizationTypeMap != null) {
            for (String type : utilizationTypeMap.keySet()) {
                updateUserUtilization(type, userUtilization, utilizationTypeMap.get(type));
            }
        }
    }

    /**
     * Every type adds to the stored value. Unknown type strings change nothing.
     */
    private void updateUserUtilization(String type, UserUtilization userUtilization, Integer spentTimeInMins) {
        // Matching is case-insensitive, and each of the five types has its own add method; unlike
        // the skill and category report, leaveOrHoliday is recognised here.
        if ("billable".equalsIgnoreCase(type)) {
            userUtilization.addBillableMins(spentTimeInMins);
        } else if ("leaveOrHoliday".equalsIgnoreCase(type)) {
            userUtilization.addLeaveOrHolidayMins(spentTimeInMins);
        } else if ("nonBillable".equalsIgnoreCase(type)) {
            userUtilization.addNonBillableMins(spentTimeInMins);
        } else if ("leave".equalsIgnoreCase(type)) {
            userUtilization.addLeaveMins(spentTimeInMins);
        } else if ("holiday".equalsIgnoreCase(type)) {
            userUtilization.addHolidayMins(spentTimeInMins);
        }
    }


    /**
     * Same grouping as the utilization report, but split into week buckets per employee.
     */
    private List<UserUtilizationWeekWiseDetails> getUtilizationWeekWiseData(
            List<ProjectTaskActivityDetails> projectTaskAssigneeDataList, ExportDataInfo exportDataInfo) {
        // Rows for employees not flagged as under- or over-utilized.
        List<UserUtilizationWeekWiseDetails> userUtilizationList = new ArrayList<>();
        List<UserUtilizationWeekWiseDetails> underOrOverUtilizedList = new ArrayList<>();
        // Nesting is user id, then year-month-week key, then type, then minutes.
        Map<Long, Map<String, Map<String, Integer>>> userDateWeekHoursMap = new HashMap<>();
        Set<Long> projectTaskUserSet = new HashSet<>();
        // A null or empty list skips the loop; employees are still listed, with no minutes in any
        // week.
        if (projectTaskAssigneeDataList != null && !projectTaskAssigneeDataList.isEmpty()) {
            for (ProjectTaskActivityDetails projectDetails : projectTaskAssigneeDataList) {
                Long userId = projectDetails.getUserId();
                projectTaskUserSet.add(userId);
                // Nesting is user id, then week key, then type, then minutes.
                Map<String, Map<String, Integer>> weekTypeHoursMap = userDateWeekHoursMap.computeIfAbsent(userId, k -> new HashMap<>());
                // Activities whose week key is not among the range's week keys are never read back
                // below, so their minutes do not appear.
                String yearMonthWeekNumber = DateUtils.getYearMonthWeekNumber(projectDetails.getTaskActivityStartTime());
                Map<String, Integer> taskTypeHours = weekTypeHoursMap.computeIfAbsent(yearMonthWeekNumber, k -> new HashMap<>());
                reportingServiceManager.getUserUtilization(taskTypeHours, projectDetails);
            }
        }
        // Computed once for the range and shared by every employee's week map.
        Map<String, Integer> numberOfDaysInAWeekMap = DateUtils.getWeekNumberWeekDayCountMap(DateUtils.toDateTime(exportDataInfo.getStartDate()),
                DateUtils.toDateTime(exportDataInfo.getEndDate()));
        // Same employee selection as the utilization report: active team members plus users who
        // logged time and are in the map.
        List<EmployeeInfo> projectTaskEmployees = getProjectEmployeesList(projectTaskUserSet, exportDataInfo);
        for (EmployeeInfo employeeDetails : projectTaskEmployees) {
            // The week list depends only on the range, so every employee gets the same weeks.
            List<String> yearMonthWeekNumberList = DateUtils.getYearMonthWeekNumberBetweenTwoDates(DateUtils.toDateTime(exportDataInfo.getStartDate()),
                    DateUtils.toDateTime(exportDataInfo.getEndDate()));
            UserUtilizationWeekWiseDetails userUtilizationWeekWiseDetails = UserUtilizationWeekWiseDetails.builder().build();
            // createUtilizationMap receives the week keys and day counts before any minutes are
            // added.
            userUtilizationWeekWiseDetails.createUtilizationMap(yearMonthWeekNumberList, numberOfDaysInAWeekMap);
            userUtilizationWeekWiseDetails
                    .setReportingManager(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), employeeDetails.getManagerId()));
            userUtilizationWeekWiseDetails.setEmployeeName(employeeDetails.getName());
            userUtilizationWeekWiseDetails.setEmpId(employeeDetails.getEmpCode());
            userUtilizationWeekWiseDetails.setEmailId(employeeDetails.getEmail());
            userUtilizationWeekWiseDetails
                    .setUserGroupName(
                            EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), employeeDetails.getUserTeamId()));
            // Null for employees who logged nothing; they keep their empty week map.
            Map<String, Map<String, Integer>> utilizationWeekTypeMap = userDateWeekHoursMap.get(employeeDetails.getId());
            if (utilizationWeekTypeMap != null) {
                // Iterates the range's weeks, not the user's own keys, so only weeks inside the
                // range are filled.
                for (String weekDate : yearMonthWeekNumberList) {
                    Map<String, Integer> utilizationTypeMap = utilizationWeekTypeMap.get(weekDate);
                    if (utilizationTypeMap != null) {
                        // Keys from getYearMonthWeekNumber must match those built by
                        // createUtilizationMap, or this lookup returns null.
                        UserUtilization userUtilization = userUtilizationWeekWiseDetails.getUserUtilizationMap().get(weekDate);
                        // Feeds that week's types into the week's UserUtilization through
                        // updateUserUtilization.
                        setUtilizationNonBillableHours(userUtilization, utilizationTypeMap);
                    }
                }
            }
            // Under- or over-utilized employees are listed first, then the rest.
            if (userUtilizationWeekWiseDetails.isUnderOrOverUtilized()) {
                underOrOverUtilizedList.add(userUtilizationWeekWiseDetails);
            } else {
                userUtilizationList.add(userUtilizationWeekWiseDetails);
            }
        }
        underOrOverUtilizedList.addAll(userUtilizationList);
        // The returned list holds the flagged employees first, then the rest, each in the order of
        // the employee list.
        return underOrOverUtilizedList;
    }
}
