/*
 * Integration tests that start a Spring context and check what each repository service reads and
 * writes for a December 2026 range. Before each test, TestRows empties the tables. Each test then
 * inserts rows, either through a service or directly with TestRows.insert, and compares the
 * results. The insertProjects and activity helpers build a small graph of project, task and
 * activity that the generic-item, project and task tests share. Each test relies on starting with
 * empty tables, so no test depends on the rows of another.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.TestRows;
import com.fs.ps.app.domain.model.AccountsModel;
import com.fs.ps.app.domain.model.BaseRepositoryModel;
import com.fs.ps.app.domain.model.EmployeeModel;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.InvoiceModel;
import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfo;
import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoProjectActivitySummaryInfo;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.r2dbc.core.DatabaseClient;

import static com.fs.ps.app.domain.TestRows.at;
import static org.assertj.core.api.Assertions.assertThat;

@SpringBootTest
class RepositoryServicesTest {

    /**
     * START and END together cover all of December; marks or activities in January fall outside
     * this range.
     */
    private static final LocalDateTime START = at("2026-12-01 00:00:00");
    private static final LocalDateTime END = at("2026-12-31 23:59:59");

    /**
     * Used only to construct TestRows.
     */
    @Autowired
    private DatabaseClient databaseClient;
    @Autowired
    private AccountsRepositoryService accountsRepositoryService;
    @Autowired
    private EmployeeRepositoryService employeeRepositoryService;
    @Autowired
    private TaskActivityRepositoryService taskActivityRepositoryService;
    @Autowired
    private UserAttendanceRepositoryService userAttendanceRepositoryService;
    @Autowired
    private ProjectRepositoryService projectRepositoryService;
    @Autowired
    private TaskRepositoryService taskRepositoryService;

    /**
     * Replaced before every test.
     */
    private TestRows rows;

    @BeforeEach
    void clearTables() {
        // Constructing TestRows deletes every row from its tables, so the order in which tests run
        // does not matter.
        rows = new TestRows(databaseClient);
    }

    private Long account(String name, String type, String parentItems, String teams) {
        // Team ids are given as comma-separated text such as "1,2"; the id is read from the saved
        // model that save returns.
        return accountsRepositoryService.save(AccountsModel.builder().name(name).type(type).parentItems(parentItems)
                .allowOnlyForUserTeamIds(teams).build()).block().getId();
    }

    /**
     * A set, so these assertions ignore order and duplicates.
     */
    private static <T extends BaseRepositoryModel> Set<Long> ids(List<T> models) {
        return models.stream().map(BaseRepositoryModel::getId).collect(Collectors.toSet());
    }

    private Set<Long> subAccounts(List<Long> teams, boolean exclude, boolean only, boolean isAll) {
        // Parent id 10 and type SUB are fixed; the three flags choose which query variant runs.
        return ids(accountsRepositoryService.findAllSubAccountsByParentId(teams, 10L, "SUB", exclude, only, isAll)
                .collectList().block());
    }

    @Test
    void accountsAreSavedFoundPerTeamAndRemoved() {
        Long both = account("Both", "SUB", "10", "1,2");
        Long second = account("Second", "SUB", "10", "2");
        Long third = account("Third", "SUB", null, "3");
        // Gone is soft-deleted in the next two steps: it is read, flagged and saved again, so its
        // row remains in the table.
        AccountsModel deleted = accountsRepositoryService.findById(account("Gone", "SUB", "10", "1")).block();
        deleted.setDeleted(true);
        accountsRepositoryService.save(deleted).block();

        List<AccountsModel> forTeams = accountsRepositoryService.findAllAccounts(List.of(1L, 2L)).collectList().block();
        // For teams 1 and 2 the result is Both and then Second, in that order; Third belongs to
        // team 3, and Gone is excluded because it is deleted.
        assertThat(forTeams).extracting(AccountsModel::getId).containsExactly(both, second);
        // With no team filter, every account that is not deleted is returned, so Third is included
        // and Gone is not.
        assertThat(ids(accountsRepositoryService.findAllAccounts().collectList().block())).containsOnly(both, second, third);

        // removeById deletes the row itself, so findById then completes empty and block gives
        // null.
        accountsRepositoryService.removeById(third).block();
        assertThat(accountsRepositoryService.findById(third).block()).isNull();
        // Unlike Third, the soft-deleted account can still be read, and its deleted flag is set.
        assertThat(accountsRepositoryService.findById(deleted.getId()).block().getDeleted()).isTrue();
    }

    @Test
    void subAccountsFollowTheFourQueryVariants() {
        Long both = account("Both", "SUB", "10", "1,2");
        Long second = account("Second", "SUB", "10", "2");
        Long topLevel = account("TopLevel", "SUB", null, "3");
        Long otherType = account("OtherType", "MAIN", "20", "4");

        // With every flag off, each SUB account is returned, including TopLevel, which has no
        // parent; OtherType is left out because its type is MAIN.
        assertThat(subAccounts(List.of(1L, 2L), false, false, false)).containsOnly(both, second, topLevel);
        // found for any team
        assertThat(subAccounts(List.of(1L, 2L), false, true, false)).containsOnly(both, second);
        // found for every team: team 1 excludes "Both", team 3 excludes "TopLevel"
        assertThat(subAccounts(List.of(1L, 3L), true, false, false)).containsOnly(second);
        // Only the MAIN account names team 4, so with isAll no SUB account is excluded and all
        // three are returned.
        assertThat(subAccounts(List.of(4L), true, false, true)).containsOnly(both, second, topLevel);
        // With isAll, teams 1 and 3 give the same result as without it.
        assertThat(subAccounts(List.of(1L, 3L), true, false, true)).containsOnly(second).doesNotContain(otherType);
    }

    @Test
    void invoicesAreSavedInIdOrderAndDeleted() {
        // Saved with status NEW and changed to APPROVED afterwards, so the list must show the
        // updated status.
        InvoiceModel first = accountsRepositoryService.save(InvoiceModel.builder().type(InvoiceModel.Type.PER_USER)
                .status(InvoiceModel.Status.NEW).users("1,2").ratePerUser(5.0).totalAmount(10.0).build()).block();
        // Only the type is set, so the status of this invoice stays null.
        InvoiceModel second = accountsRepositoryService.save(InvoiceModel.builder().type(InvoiceModel.Type.FIXED).build()).block();
        first.setStatus(InvoiceModel.Status.APPROVED);
        // Saving a model that already has an id updates the existing row instead of adding a
        // second invoice.
        accountsRepositoryService.save(first).block();

        // Results come in id order: first with APPROVED, then second with a null status.
        assertThat(accountsRepositoryService.findAllInvoices().collectList().block())
                .extracting(InvoiceModel::getId, InvoiceModel::getStatus)
                .containsExactly(org.assertj.core.groups.Tuple.tuple(first.getId(), InvoiceModel.Status.APPROVED),
                        org.assertj.core.groups.Tuple.tuple(second.getId(), null));
        // A hard delete, so findInvoiceById then returns nothing.
        accountsRepositoryService.deleteInvoiceById(first.getId()).block();
        assertThat(accountsRepositoryService.findInvoiceById(first.getId()).block()).isNull();
    }

    @Test
    void employeesForAnInvoiceAreThoseActiveAtTheCutOff() {
        rows.insert("fs_employee_model", "name", "Old", "email", "old@x", "active", 1, "created_date", at("2026-11-01 09:00:00"));
        rows.insert("fs_employee_model", "name", "New", "email", "new@x", "active", 1, "created_date", at("2026-12-05 09:00:00"));
        rows.insert("fs_employee_model", "name", "Undated", "email", "undated@x", "active", 1);
        rows.insert("fs_employee_model", "name", "LeftLater", "email", "later@x", "active", 0,
                "created_date", at("2026-01-01 09:00:00"), "last_modified_date", at("2026-12-03 09:00:00"));
        rows.insert("fs_employee_model", "name", "LeftBefore", "email", "before@x", "active", 0,
                "created_date", at("2026-01-01 09:00:00"), "last_modified_date", at("2026-11-15 09:00:00"));

        // The cut-off is given as text. Old was created before it, Undated has no creation date,
        // and LeftLater became inactive after it, so all three count. New was created after the
        // cut-off and LeftBefore became inactive before it, so neither counts.
        assertThat(employeeRepositoryService.getEmployeesForInvoice("2026-12-01 00:00:00").collectList().block())
                .extracting(EmployeeModel::getName).containsExactlyInAnyOrder("Old", "Undated", "LeftLater");
    }

    /**
     * Team 1 owns project "Alpha" with task "Design"; team 2 owns "Beta", shared with team 1 by
     * restriction, and "Gamma", open to every team.
     */
    private Map<String, Long> insertProjects() {
        // Alpha carries every field the mappers read: 40 estimated hours, a JSON service-line
        // estimate and client names as comma-separated text.
        Long alpha = rows.insert("fs_project_model", "name", "Alpha", "code", "A1", "type", "BILLABLE", "status", "INPROGRESS",
                "user_team_id", 1L, "owner", 7L, "est_hours", 40, "service_line_estimate", "{\"OE\": {\"estHours\": 40}}",
                "client_names", "Acme,Globex", "est_start_time", at("2026-11-01 00:00:00"),
                "est_completion_time", at("2027-01-31 00:00:00"));
        // Beta belongs to team 2 but restricted_by_user_team_ids names team 1, so it appears in
        // team 1's project list.
        Long beta = rows.insert("fs_project_model", "name", "Beta", "status", "COMPLETED", "user_team_id", 2L,
                "restricted_by_user_team_ids", "1", "est_start_time", at("2026-12-02 00:00:00"));
        // Gamma is in team 2 and has no team restriction.
        Long gamma = rows.insert("fs_project_model", "name", "Gamma", "status", "NEW", "user_team_id", 2L,
                "est_start_time", at("2026-12-03 00:00:00"));
        // Design is Alpha's only task; its 600 minutes are given as a Long to match the model
        // field.
        Long design = rows.insert("fs_task_model", "project_id", alpha, "name", "Design", "service_line", "OE",
                "status", "INPROGRESS", "user_team_id", 1L, "est_start_time", at("2026-12-01 00:00:00"),
                "est_completion_time", at("2026-12-20 00:00:00"), "est_duration_mins", 600L,
                "restricted_by_user_ids", "5,6", "restricted_by_user_team_ids", "1,9");
        return Map.of("alpha", alpha, "beta", beta, "gamma", gamma, "design", design);
    }

    private void activity(Long taskId, String type, String activityType, String category, Long employeeId, Long teamId,
                          String start, Integer minutes, boolean ended) {
        // TestRows.insert skips null values, so a null taskId gives an activity with no task, and
        // ended set to false leaves both end times unset while duration_mins is still stored.
        rows.insert("fs_task_activity_model", "task_id", taskId, "name", category + " work", "type", type,
                "task_activity_type", activityType, "task_act_category", category, "status", "COMPLETED",
                "employee_id", employeeId, "user_team_id", teamId, "actual_start_time", at(start),
                "actual_end_time", ended ? at(start).plusMinutes(minutes) : null,
                "recorded_end_time", ended ? at(start).plusMinutes(minutes) : null, "duration_mins", minutes);
    }

    @Test
    void genericItemsSplitIntoActivityTaskAndProject() {
        Map<String, Long> ids = insertProjects();
        // Team 1, employee 5: 90 minutes of finished billable work on Design.
        activity(ids.get("design"), "PROJECT", "BILLABLE", "Drawing", 5L, 1L, "2026-12-02 09:00:00", 90, true);
        // A leave with no task; it starts earlier than the others, so it comes first.
        activity(null, "LEAVE", "NON_BILLABLE", "Leave", 5L, 1L, "2026-12-01 09:00:00", 480, true);
        // Team 2 is not selected by the team query, but the employee query finds this row through
        // employee 6.
        activity(ids.get("design"), "PROJECT", "BILLABLE", "Drawing", 6L, 2L, "2026-12-02 09:00:00", 30, true);
        // No end time, so the generic-item queries leave it out.
        activity(ids.get("design"), "PROJECT", "BILLABLE", "Drawing", 5L, 1L, "2026-12-03 09:00:00", 30, false);

        List<GenericRepositoryItemInfo> items = taskActivityRepositoryService
                .findTaskActivityTaskProjectGenericItemsByUserTeamIds(List.of(1L), START, END).collectList().block();
        // Only two rows remain: the leave and the 90-minute Drawing activity.
        assertThat(items).hasSize(2);
        // Rows are ordered by start time; the leave starts on 1 December and comes before the work
        // on 2 December.
        GenericRepositoryItemInfo leave = items.get(0);
        assertThat(leave.getTaskActivityModel().getType()).isEqualTo(TaskActivityModel.TaskType.LEAVE);
        // The task and project are null because the leave has no task, so the joins find no rows
        // for it.
        assertThat(leave.getTaskModel()).isNull();
        assertThat(leave.getProjectModel()).isNull();
        GenericRepositoryItemInfo work = items.get(1);
        assertThat(work.getTaskActivityModel().getTaskActivityType()).isEqualTo(TaskActivityModel.TaskActivityType.BILLABLE);
        assertThat(work.getTaskActivityModel().getDurationMins()).isEqualTo(90);
        // The insert never sets deleted, but the mapped model still reads it as false.
        assertThat(work.getTaskActivityModel().getDeleted()).isFalse();
        assertThat(work.getTaskModel().getName()).isEqualTo("Design");
        assertThat(work.getTaskModel().getEstDurationMins()).isEqualTo(600L);
        assertThat(work.getProjectModel().getName()).isEqualTo("Alpha");
        // Here the client names stay as raw text; ProjectTaskSummaryInfo gives them back as a
        // list.
        assertThat(work.getProjectModel().getClientNames()).isEqualTo("Acme,Globex");

        // Employee 6's team 2 activity is found when the query selects by employee.
        assertThat(taskActivityRepositoryService.findTaskActivityTaskProjectGenericItemsByEmployeeIds(List.of(6L), START, END)
                .collectList().block()).extracting(item -> item.getTaskActivityModel().getEmployeeId()).containsExactly(6L);
        // Filtering teams 1 and 2 on the LEAVE type leaves only the Leave category.
        assertThat(taskActivityRepositoryService.findByDateTimeBetweenAndUserType(List.of(1L, 2L), START, END, List.of("LEAVE"))
                .collectList().block()).extracting(TaskActivityModel::getTaskActCategory).containsExactly("Leave");
    }

    @Test
    void attendanceIsReadByTeamAndDates() {
        // Two marks are outside the result: one belongs to team 2 and one falls in January.
        rows.insert("fs_user_attendance_model", "employee_id", 5L, "user_team_id", 1L, "mark_time", at("2026-12-02 09:00:00"));
        rows.insert("fs_user_attendance_model", "employee_id", 6L, "user_team_id", 2L, "mark_time", at("2026-12-02 09:00:00"));
        rows.insert("fs_user_attendance_model", "employee_id", 5L, "user_team_id", 1L, "mark_time", at("2027-01-02 09:00:00"));

        assertThat(userAttendanceRepositoryService.findByTeam(List.of(1L), START, END).collectList().block())
                .singleElement().satisfies(mark -> assertThat(mark.getEmployeeId()).isEqualTo(5L));
    }

    @Test
    void projectListsAreReadThroughProjectTaskInfoMapper() {
        Map<String, Long> ids = insertProjects();
        // Design now has 90 billable and 30 non-billable minutes, from employees 5 and 6.
        activity(ids.get("design"), "PROJECT", "BILLABLE", "Drawing", 5L, 1L, "2026-12-02 09:00:00", 90, true);
        activity(ids.get("design"), "PROJECT", "NON_BILLABLE", "Review", 6L, 1L, "2026-12-03 09:00:00", 30, true);

        List<ProjectTaskSummaryInfo> teamProjects = projectRepositoryService.findProjectListByUserTeams(List.of(1L), START, END)
                .collectList().block();
        // Gamma is absent: team 2 owns it and it does not name team 1.
        assertThat(teamProjects).extracting(ProjectTaskSummaryInfo::getName).containsExactlyInAnyOrder("Alpha", "Beta");
        ProjectTaskSummaryInfo alpha = teamProjects.stream().filter(project -> project.getName().equals("Alpha")).findFirst().get();
        assertThat(alpha.getBillableMins()).isEqualTo(90L);
        assertThat(alpha.getNonBillableMins()).isEqualTo(30L);
        // 90 + 30 gives 120 minutes, and 120 / 60 gives 2 actual hours.
        assertThat(alpha.getActualDurationInMins()).isEqualTo(120L);
        assertThat(alpha.getActualHours()).isEqualTo(2L);
        // Alpha has one task with two activities here, and the count is 2.
        assertThat(alpha.getTaskTotalCount()).isEqualTo(2);
        assertThat(alpha.getContributors()).containsExactlyInAnyOrder(5L, 6L);
        // The text "Acme,Globex" is split into a list, with its order kept.
        assertThat(alpha.getClientNames()).containsExactly("Acme", "Globex");
        // The JSON estimate text is parsed into nested maps.
        assertThat(alpha.getServiceLineEstimate()).isEqualTo(Map.of("OE", Map.of("estHours", 40)));
        // Alpha is owned by team 1, so it is not shared; it is also not archived.
        assertThat(alpha.getShared()).isFalse();
        assertThat(alpha.getArchived()).isFalse();
        // No favourites are found, because the query receives only the placeholder employee id.
        assertThat(alpha.getFavorite()).isFalse();
        // The service lines come from Design's OE.
        assertThat(alpha.getTaskServiceLines()).containsExactly("OE");

        // The wider query also returns Gamma, which has no team restriction.
        assertThat(projectRepositoryService.findAllProjectListByUserTeams(List.of(1L), START, END).collectList().block())
                .extracting(ProjectTaskSummaryInfo::getName).containsExactlyInAnyOrder("Alpha", "Beta", "Gamma");
        // Grouping by employee gives one Alpha entry for each of employees 5 and 6.
        assertThat(projectRepositoryService.findAllProjectListGroupByUserTeamsByEmployees(List.of(1L), START, END)
                .collectList().block()).extracting(project -> project.getContributors().get(0)).containsExactlyInAnyOrder(5L, 6L);
    }

    @Test
    void taskListsAreReadThroughTaskInfoActivityMapper() {
        Map<String, Long> ids = insertProjects();
        activity(ids.get("design"), "PROJECT", "BILLABLE", "Drawing", 5L, 1L, "2026-12-02 09:00:00", 90, true);
        activity(ids.get("design"), "PROJECT", "BILLABLE", "Drawing", 6L, 1L, "2026-12-03 09:00:00", 30, true);
        // A second category on the same task produces a second row for Design.
        activity(ids.get("design"), "PROJECT", "BILLABLE", "Corrections", 5L, 1L, "2026-12-04 09:00:00", 45, true);
        // A running Drawing activity with status INPROGRESS and no end time; it is not counted
        // among the completed activities.
        rows.insert("fs_task_activity_model", "task_id", ids.get("design"), "name", "Drawing work", "type", "PROJECT",
                "task_activity_type", "BILLABLE", "task_act_category", "Drawing", "status", "INPROGRESS", "employee_id", 5L,
                "user_team_id", 1L, "actual_start_time", at("2026-12-05 09:00:00"));

        List<TaskInfoProjectActivitySummaryInfo> tasks = taskRepositoryService
                .findTasksBetweenDatesAndGroupById(List.of(1L), START, END).collectList().block();
        // Drawing gives 120 = 90 + 30 billable over 2 completed activities, and Corrections gives
        // 45 over 1; both rows belong to Design under Alpha.
        assertThat(tasks).extracting(TaskInfo::getName, TaskInfoProjectActivitySummaryInfo::getTaskActCategories,
                        TaskInfoProjectActivitySummaryInfo::getBillableHours, TaskInfoProjectActivitySummaryInfo::getProjectName,
                        TaskInfoProjectActivitySummaryInfo::getCompletedTaskActivityCount)
                .containsExactlyInAnyOrder(org.assertj.core.groups.Tuple.tuple("Design", List.of("Drawing"), 120L, "Alpha", 2L),
                        org.assertj.core.groups.Tuple.tuple("Design", List.of("Corrections"), 45L, "Alpha", 1L));
        // The two rows come in no set order, but either one is the same active task Design.
        assertThat(tasks.get(0).getActive()).isTrue();
        assertThat(tasks.get(0).getTaskActivityEmployeeIds()).isNotEmpty();
    }
}
