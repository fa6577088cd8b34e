/*
 * Runs ReportingService against a full Spring Boot context. Before each test it inserts two
 * projects, one task and five activities through DatabaseClient, then builds an ExportDataInfo for
 * 7–8 December that selects team 1 and employee 5. Most tests pick a report type, call
 * getReportData, block for the result and assert on the rows in data and the entries in
 * additionalData; the sorted-list and by-skills methods are called directly with no report type.
 * Expected values follow from the fixture's minutes, such as Ann's 240 + 120 + 480 = 840 billable
 * minutes.
 */
package com.fs.ps.app.application.reports;

import com.fs.ps.app.application.reports.dto.DailyTimesheetDumpDetails;
import com.fs.ps.app.application.reports.dto.EmployeeSiteActivityDetails;
import com.fs.ps.app.application.reports.dto.POEstimateProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.Project15PercentageDetails;
import com.fs.ps.app.application.reports.dto.ProjectInfoDetails;
import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.TaskResourceAllocationDetails;
import com.fs.ps.app.application.reports.dto.UserUtilization;
import com.fs.ps.app.application.reports.dto.UserUtilizationDetails;
import com.fs.ps.app.application.reports.dto.UserUtilizationWeekWiseDetails;
import com.fs.ps.app.application.reports.dto.UtilizationByUserSkillOrCategory;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo.AdditionalDataType;
import com.fs.ps.app.application.services.response.employee.EmployeeResponse.UserTeamDetails;
import com.fs.ps.app.domain.TestRows;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.ScheduleModel.AutoReportInfo.ReportType;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoProjectActivitySummaryInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.r2dbc.core.DatabaseClient;

import static com.fs.ps.app.domain.TestRows.at;
import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;

/**
 * Team 1 has Ann (CAD, managed by Cid) and Bob (no skill). On Monday 7 and Tuesday 8 December
 * 2026 Ann logs 240 + 120 and 480 billable minutes on task "Drawing" of project Alpha; Bob logs 60
 * minutes of training and a day of leave, with no task.
 */
@SpringBootTest
class ReportingServiceTest {

    /**
     * Ann's managerId 7 and Alpha's owner 7 are both Cid, so reports resolve her manager and
     * Alpha's delivery lead to "Cid" through allEmployeesMap.
     */
    private static final EmployeeInfo ANN = EmployeeInfo.builder().id(5L).name("Ann").empCode("E5").primarySkill("CAD")
            .managerId(7L).userTeamId(1L).build();
    /**
     * A blank primary skill; the skill report files Bob's minutes under "Other".
     */
    private static final EmployeeInfo BOB = EmployeeInfo.builder().id(6L).name("Bob").empCode("E6").primarySkill(" ")
            .userTeamId(1L).build();
    /**
     * Cid sits in team 2 and is left out of the active team-1 list, so he appears only as a name
     * looked up by id.
     */
    private static final EmployeeInfo CID = EmployeeInfo.builder().id(7L).name("Cid").empCode("E7").userTeamId(2L).build();

    @Autowired
    private ReportingService reportingService;
    @Autowired
    private DatabaseClient databaseClient;

    private TestRows rows;
    private Long alpha;
    private Long drawing;

    @BeforeEach
    void insertActivities() {
        rows = new TestRows(databaseClient);
        // insert returns the new row's id, which later rows use as project_id; Alpha's category
        // "Design", account "Acme" and service-line JSON surface in the category, skill and
        // estimate reports.
        alpha = rows.insert("fs_project_model", "name", "Alpha", "type", "BILLABLE", "category", "Design", "status", "INPROGRESS",
                "account_name", "Acme", "user_team_id", 1L, "owner", 7L, "service_line_estimate", "{\"OE\": {\"estHours\": 20}}",
                "est_start_time", at("2026-12-01 00:00:00"), "est_completion_time", at("2026-12-31 00:00:00"));
        // Beta is the only COMPLETED project and has no tasks, so it is the sole completion row
        // and estimates 0 hours.
        rows.insert("fs_project_model", "name", "Beta", "type", "NON_BILLABLE", "status", "COMPLETED", "user_team_id", 1L,
                "est_start_time", at("2026-12-01 00:00:00"), "est_completion_time", at("2026-12-31 00:00:00"));
        // The 900 estimated minutes come back as the resource allocation's
        // estimateDualDurationInMins.
        drawing = rows.insert("fs_task_model", "project_id", alpha, "name", "Drawing", "service_line", "OE", "status", "INPROGRESS",
                "est_start_time", at("2026-12-01 00:00:00"), "est_completion_time", at("2026-12-31 00:00:00"), "est_duration_mins", 900L);
        activity(drawing, "PROJECT", "BILLABLE", "Drafting", 5L, "2026-12-07 09:00:00", 240);
        activity(drawing, "PROJECT", "BILLABLE", "Drafting", 5L, "2026-12-07 14:00:00", 120);
        activity(drawing, "PROJECT", "BILLABLE", "Corrections", 5L, "2026-12-08 09:00:00", 480);
        // Bob's rows have no task, so they carry no project and count as non-billable or leave
        // minutes rather than under a project.
        activity(null, "NON_PROJECT", "NON_BILLABLE", "Training", 6L, "2026-12-07 10:00:00", 60);
        activity(null, "LEAVE", "NON_BILLABLE", "Leave", 6L, "2026-12-08 00:00:00", 480);
    }

    /**
     * Writes one COMPLETED activity in team 1 created by Cid, with end times set to start plus
     * minutes, so 240 minutes from 09:00 ends at 13:00.
     */
    private void activity(Long taskId, String type, String activityType, String category, Long employeeId, String start, int minutes) {
        rows.insert("fs_task_activity_model", "task_id", taskId, "name", category, "type", type, "task_activity_type", activityType,
                "task_act_category", category, "status", "COMPLETED", "employee_id", employeeId, "user_team_id", 1L,
                "created_by", 7L, "actual_start_time", at(start), "actual_end_time", at(start).plusMinutes(minutes),
                "recorded_end_time", at(start).plusMinutes(minutes), "duration_mins", minutes);
    }

    /**
     * Map.of results are wrapped in HashMap because a test later removes a team from
     * allUserTeamDetails, which an immutable map would reject. The range ends at 23:59:59 so both
     * fixture days fall inside it.
     */
    private ExportDataInfo info(ReportType reportType) {
        return ExportDataInfo.builder().reportType(reportType)
                .startDate(at("2026-12-07 00:00:00")).endDate(at("2026-12-08 23:59:59"))
                .selectedUserTeamIds(List.of(1L)).selectedEmployeeIds(List.of(5L))
                .allEmployeesMap(new HashMap<>(Map.of(5L, ANN, 6L, BOB, 7L, CID)))
                .allUserTeamDetails(new HashMap<>(Map.of(1L, new UserTeamDetails(1L, "Team One"), 2L, new UserTeamDetails(2L, "Team Two"))))
                .activeEmployeesInTheUserTeamsList(List.of(ANN, BOB))
                .build();
    }

    /**
     * Blocks for the reactive result and casts data unchecked, so each caller names the row type
     * it expects.
     */
    @SuppressWarnings("unchecked")
    private <T> List<T> report(ReportType reportType) {
        return (List<T>) reportingService.getReportData(info(reportType)).block().getData();
    }

    @Test
    void timesheetDumpsListEveryActivityByName() {
        List<DailyTimesheetDumpDetails> dump = report(ReportType.TIME_SHEET_DUMP);
        // Rows are expected in start order per person, with Ann's two Drafting entries kept apart
        // rather than merged.
        assertThat(dump).extracting(DailyTimesheetDumpDetails::getFullName, DailyTimesheetDumpDetails::getTaskActivityName,
                        DailyTimesheetDumpDetails::getActDurationInMins)
                .containsExactly(tuple("Ann", "Drafting", 240), tuple("Ann", "Drafting", 120), tuple("Ann", "Corrections", 480),
                        tuple("Bob", "Training", 60), tuple("Bob", "Leave", 480));
        DailyTimesheetDumpDetails first = dump.get(0);
        assertThat(first.getReportingManagerName()).isEqualTo("Cid");
        assertThat(first.getDeliveryLead()).isEqualTo("Cid");
        assertThat(first.getProjectName()).isEqualTo("Alpha");
        assertThat(first.getProjectType()).isEqualTo(BaseProjectModel.Type.BILLABLE);
        assertThat(first.getProjectStatus()).isEqualTo("INPROGRESS");
        assertThat(first.getServiceLine()).isEqualTo("OE");
        // 240 minutes read as 4.00 decimal hours and as 4:00 in hours and minutes.
        assertThat(first.getDurationInHours()).isEqualTo("4.00");
        assertThat(first.getActDurationInHours()).isEqualTo("4:00");
        assertThat(first.getUserGroupName()).isEqualTo("Team One");
        // Index 3 is Bob's Training entry, whose missing task leaves an empty project id.
        assertThat(dump.get(3).getProjectId()).isEmpty();

        List<DailyTimesheetDumpDetails> myDump = report(ReportType.MY_TIMESHEET_DATA_DUMP);
        // The my-data variant keeps only selected employee 5, giving Ann's three rows.
        assertThat(myDump).extracting(DailyTimesheetDumpDetails::getFullName).containsOnly("Ann").hasSize(3);
    }

    @Test
    void utilizationBySkillsAddsEveryoneUpPerSkill() {
        List<UtilizationByUserSkillOrCategory> bySkill = report(ReportType.UTILIZATION_BY_EMPLOYEE_BY_SKILLS);
        // Ann's CAD row totals 240 + 120 + 480 = 840 billable minutes. Bob's blank skill becomes
        // Other with 60 non-billable and 480 leave minutes, and empty buckets stay null.
        assertThat(bySkill).extracting(UtilizationByUserSkillOrCategory::getMonthYear, UtilizationByUserSkillOrCategory::getSkillOrCategory,
                        UtilizationByUserSkillOrCategory::getBillableMins, UtilizationByUserSkillOrCategory::getNonBillableMins,
                        UtilizationByUserSkillOrCategory::getLeaveMins)
                .containsExactly(tuple("Dec-2026", "CAD", 840, null, null), tuple("Dec-2026", "Other", null, 60, 480));
        // Accounts come from the projects behind the minutes, here Alpha's Acme.
        assertThat(bySkill.get(0).getProjectAccounts()).containsExactly("Acme");

        List<UtilizationByUserSkillOrCategory> byCategory = report(ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY);
        // Per employee, Ann's minutes fall under Alpha's Design category, while Bob, with no
        // project, lands in Other with null billable minutes.
        assertThat(byCategory).extracting(UtilizationByUserSkillOrCategory::getEmployeeName, UtilizationByUserSkillOrCategory::getSkillOrCategory,
                        UtilizationByUserSkillOrCategory::getBillableMins, UtilizationByUserSkillOrCategory::getUserGroupName)
                .containsExactly(tuple("Ann", "Design", 840, "Team One"), tuple("Bob", "Other", null, "Team One"));
    }

    @Test
    void siteActivityJoinsMarksAndNonBillableTime() {
        rows.insert("fs_user_attendance_model", "employee_id", 5L, "user_team_id", 1L, "mark_time", at("2026-12-07 17:30:00"));
        // Marks are inserted out of order, so first and last must come from the times, not
        // insertion order; Bob's single mark is both his first and his last.
        rows.insert("fs_user_attendance_model", "employee_id", 5L, "user_team_id", 1L, "mark_time", at("2026-12-07 08:55:00"));
        rows.insert("fs_user_attendance_model", "employee_id", 6L, "user_team_id", 1L, "mark_time", at("2026-12-07 09:10:00"));

        List<EmployeeSiteActivityDetails> siteActivity = report(ReportType.EMPLOYEE_SITE_ACTIVITY);
        // Ann's non-billable minutes are 0 and Bob's 60 are his Training on the 7th. No one has a
        // mark on 8 December, and no row is expected for that day.
        assertThat(siteActivity).extracting(EmployeeSiteActivityDetails::getName, EmployeeSiteActivityDetails::getDay,
                        EmployeeSiteActivityDetails::getFirstMarkTime, EmployeeSiteActivityDetails::getLastMarkTime,
                        EmployeeSiteActivityDetails::getNonBillableMins, EmployeeSiteActivityDetails::getTeamName)
                .containsExactly(tuple("Ann", "2026-12-07", at("2026-12-07 08:55:00"), at("2026-12-07 17:30:00"), 0, "Team One"),
                        tuple("Bob", "2026-12-07", at("2026-12-07 09:10:00"), at("2026-12-07 09:10:00"), 60, "Team One"));
    }

    @Test
    void employeeUtilizationListsUnderUtilizedFirstAndLeaveLast() {
        ExportDataInfo result = reportingService.getReportData(info(ReportType.EMPLOYEE_UTILIZATION)).block();
        @SuppressWarnings("unchecked")
        List<UserUtilizationDetails> utilization = (List<UserUtilizationDetails>) result.getData();
        // Ann has 840 billable minutes, and Bob has 60 non-billable plus 480 leave; both rows are
        // expected to be flagged.
        assertThat(utilization).extracting(UserUtilizationDetails::getEmployeeName, UserUtilization::getBillableMins,
                        UserUtilization::getNonBillableMins, UserUtilization::getLeaveOrHolidayMins, UserUtilization::isUnderOrOverUtilized)
                .containsExactly(tuple("Ann", 840, 0, 0, true), tuple("Bob", 0, 60, 480, true));
        // Two working days: the range covers Monday 7 and Tuesday 8 December.
        assertThat(utilization.get(0).getNoOfWorkingDays()).isEqualTo(2);
        assertThat(utilization.get(0).getReportingManager()).isEqualTo("Cid");
        assertThat(utilization.get(0).getTeamMembers()).containsExactly("Ann");
        assertThat(utilization.get(0).getUtilizationProjectDetailsList()).extracting("projectName").containsExactly("Alpha");
        // The plain utilization report sets IS_MONTHLY to false.
        assertThat(result.getAdditionalData()).containsEntry(AdditionalDataType.IS_MONTHLY, false);
    }

    @Test
    void myUtilizationGroupsTheEmployeesMinutesByDay() {
        // Ann's minutes per day: 240 + 120 = 360 on 12/07 and 480 on 12/08, with dates written
        // month first.
        List<UserUtilization> days = report(ReportType.MY_UTILIZATION);
        assertThat(days).extracting(UserUtilization::getStartDateString, UserUtilization::getBillableMins)
                .containsExactly(tuple("12/07/2026", 360), tuple("12/08/2026", 480));
    }

    @Test
    void weekWiseUtilizationSplitsTheRangeIntoWeeks() {
        ExportDataInfo result = reportingService.getReportData(info(ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY)).block();
        @SuppressWarnings("unchecked")
        List<UserUtilizationWeekWiseDetails> weeks = (List<UserUtilizationWeekWiseDetails>) result.getData();
        assertThat(weeks).extracting(UserUtilizationWeekWiseDetails::getEmployeeName).containsExactly("Ann", "Bob");
        // 7 December 2026 is a Monday, and the expected key names it the second week of December;
        // both fixture days share it.
        UserUtilization annWeek = weeks.get(0).getUserUtilizationMap().get("2026-12-W2");
        assertThat(annWeek.getBillableMins()).isEqualTo(840);
        assertThat(annWeek.getNoOfWorkingDays()).isEqualTo(2);
        // The week's date range is clipped to the report range, so it spans only 7 to 8 December.
        assertThat(result.getAdditionalData().get(AdditionalDataType.WEEK_DATE_RANGE_LIST))
                .isEqualTo(Map.of("2026-12-W2", "2026-12-07 - 2026-12-08"));

        // The ENE variant keys the same two days as W1 instead of a month-and-week key.
        assertThat(reportingService.getReportData(info(ReportType.WEEKWISE_EMPLOYEE_UTILIZATION_MONTHLY_ENE)).block()
                .getAdditionalData().get(AdditionalDataType.WEEK_DATE_RANGE_LIST)).isEqualTo(Map.of("W1", "2026-12-07 - 2026-12-08"));
    }

    @Test
    void projectReportsReadTheProjectAndTaskLists() {
        // Alpha's 840 logged minutes are expected as 14 hours; Beta, with no tasks, as 0.
        List<POEstimateProjectTaskActivityDetails> estimates = report(ReportType.WEEKLY_PO_ESTIMATION);
        assertThat(estimates).extracting(ProjectInfoDetails::getProjectName, POEstimateProjectTaskActivityDetails::getTaskActivityDuration)
                .containsExactlyInAnyOrder(tuple("Alpha", 14L), tuple("Beta", 0L));
        // The service-line JSON {"OE": {"estHours": 20}} is expected flattened to OE → 20.
        assertThat(estimates).filteredOn(estimate -> estimate.getProjectName().equals("Alpha")).singleElement()
                .satisfies(estimate -> assertThat(estimate.getServiceLineEstimate()).isEqualTo(Map.of("OE", 20)));

        List<Project15PercentageDetails> shares = report(ReportType.PROJECT_15_PERCENTAGE);
        // Ann logs all 840 of Alpha's minutes, so her share prints as 100.00%.
        assertThat(shares).filteredOn(share -> share.getProjectName().equals("Alpha")).singleElement()
                .satisfies(share -> assertThat(share.getAboveThresholdEmployees()).containsExactly("Ann (100.00%)"));

        List<TaskInfoProjectActivitySummaryInfo> tasks = report(ReportType.EST_VS_ACTUAL_BY_DELIVERABLES);
        assertThat(tasks).singleElement().satisfies(task -> {
            // The 840 total and the 360 / 480 split match Ann's Drafting entries (240 + 120) and
            // her Corrections entry; the task's group name is expected empty.
            assertThat(task.getBillableHours()).isEqualTo(840L);
            assertThat(task.getAdditionalAttributes()).isEqualTo(Map.of("actualMins", 360L, "reworkMins", 480L));
            assertThat(task.getUserGroupName()).isEmpty();
        });

        List<ProjectInfoDetails> completed = report(ReportType.PROJECT_COMPLETION);
        // Only Beta is COMPLETED, so Alpha is left out.
        assertThat(completed).extracting(ProjectInfoDetails::getProjectName, ProjectInfoDetails::getProjectStatus)
                .containsExactly(tuple("Beta", BaseProjectModel.Status.COMPLETED));
    }

    @Test
    void resourceAllocationLeavesLeaveOut() {
        List<TaskResourceAllocationDetails> allocation = report(ReportType.RESOURCE_ALLOCATION);
        // Bob's LEAVE entry is the one timesheet row missing here, and createdBy id 7 resolves to
        // Cid.
        assertThat(allocation).extracting(TaskResourceAllocationDetails::getFullName, TaskResourceAllocationDetails::getTaskActivityName,
                        TaskResourceAllocationDetails::getCreatedBy)
                .containsExactly(tuple("Ann", "Drafting", "Cid"), tuple("Ann", "Drafting", "Cid"), tuple("Ann", "Corrections", "Cid"),
                        tuple("Bob", "Training", "Cid"));
        assertThat(allocation.get(0).getEstimateDualDurationInMins()).isEqualTo(900L);
    }

    @Test
    void sortedListsAndProjectUtilizationBySkills() {
        // Called directly with no report type. Bob's rows are expected before Ann's, and Ann's
        // three entries as a single Drafting row.
        List<ProjectTaskActivityDetails> byAssignee = (List<ProjectTaskActivityDetails>) reportingService
                .getBillableAndNonBillaleSortedListByAssignee(info(null)).block().getData();
        assertThat(byAssignee).extracting(ProjectTaskActivityDetails::getEmployeeName, ProjectTaskActivityDetails::getTaskActivityName)
                .containsExactly(tuple("Bob", "Training"), tuple("Bob", "Leave"), tuple("Ann", "Drafting"));
        // Ann's row is expected to hold sub-items of 120 and 480 minutes.
        assertThat(byAssignee.get(2).getSubItems()).extracting(ProjectTaskActivityDetails::getTaskActivityDuration).containsExactly(120, 480);

        ExportDataInfo byStartDate = reportingService.getBillableAndNonBillableSortedListByStartDate(info(null)).block();
        // Same-name entries merge, so Drafting is 240 + 120 = 360. Rows follow first start time:
        // 12-07 09:00 and 10:00, then 12-08 00:00 and 09:00.
        assertThat((List<ProjectTaskActivityDetails>) byStartDate.getData())
                .extracting(ProjectTaskActivityDetails::getTaskActivityName, ProjectTaskActivityDetails::getTaskActivityDuration)
                .containsExactly(tuple("Drafting", 360), tuple("Training", 60), tuple("Leave", 480), tuple("Corrections", 480));
        // Only Bob's Training enters the non-billable map, keyed by category, then by employee id:
        // Training → 6 → 60; Leave is not in it.
        assertThat(byStartDate.getAdditionalData().get(AdditionalDataType.NON_BILLABLE_HOURS_MAP))
                .isEqualTo(Map.of("Training", Map.of(6L, 60)));

        // Alpha's billable minutes per skill: all 840 belong to Ann's CAD.
        assertThat(reportingService.getProjectUtilizationBySkills(info(null)).block().getData())
                .isEqualTo(Map.of("Alpha", Map.of("CAD", 840)));
    }

    @Test
    void unknownEmployeesAndTeamsFallBack() {
        // Employee 99 and team 3 are in neither map, and the row has no creator or activity type.
        rows.insert("fs_task_activity_model", "task_id", drawing, "name", "Ghost", "type", "PROJECT", "status", "COMPLETED",
                "employee_id", 99L, "user_team_id", 3L, "actual_start_time", at("2026-12-07 11:00:00"),
                "actual_end_time", at("2026-12-07 12:00:00"), "duration_mins", 60);
        ExportDataInfo info = info(ReportType.TIME_SHEET_DUMP);
        // Selecting only team 3 makes the ghost entry the first and only dump row.
        info.setSelectedUserTeamIds(List.of(3L));

        DailyTimesheetDumpDetails ghost = (DailyTimesheetDumpDetails) ((List<?>) reportingService.getReportData(info).block().getData()).get(0);
        // An unknown employee is expected as Unknown[99] with id "0" and manager Unknown, while
        // the unknown team gives a null group name.
        assertThat(ghost.getFullName()).isEqualTo("Unknown[99]");
        assertThat(ghost.getEmployeeId()).isEqualTo("0");
        assertThat(ghost.getReportingManagerName()).isEqualTo("Unknown");
        assertThat(ghost.getUserGroupName()).isNull();

        info.setReportType(ReportType.EMPLOYEE_UTILIZATION);
        // Dee's team 4 is unknown and she has no manager, so both names are expected empty; with
        // no minutes, her billable total is zero.
        info.setActiveEmployeesInTheUserTeamsList(List.of(EmployeeInfo.builder().id(8L).name("Dee").userTeamId(4L).build()));
        List<?> utilization = (List<?>) reportingService.getReportData(info).block().getData();
        assertThat(utilization).singleElement().satisfies(row -> {
            UserUtilizationDetails dee = (UserUtilizationDetails) row;
            assertThat(dee.getUserGroupName()).isEmpty();
            assertThat(dee.getReportingManager()).isEmpty();
            assertThat(dee.getBillableMins()).isZero();
        });

        info.setReportType(ReportType.UTILIZATION_BY_EMPLOYEE_BY_PROJECT_CATEGORY);
        info.setSelectedUserTeamIds(List.of(1L, 3L));
        // Removing team 1 works only because info() builds a mutable map; Ann and Bob then get
        // empty group names.
        info.getAllUserTeamDetails().remove(1L);
        List<UtilizationByUserSkillOrCategory> byCategory = (List<UtilizationByUserSkillOrCategory>) reportingService.getReportData(info).block().getData();
        // A third row with null name and group is also expected, coming from team 3's only entry,
        // employee 99's hour.
        assertThat(byCategory).extracting(UtilizationByUserSkillOrCategory::getEmployeeName, UtilizationByUserSkillOrCategory::getUserGroupName)
                .containsExactly(tuple("Ann", ""), tuple("Bob", ""), tuple(null, null));
    }
}
