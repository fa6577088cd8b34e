/*
 * Reads report data from four repository services and reshapes it for reports. The delegating
 * finders return Flux streams unchanged. mapProjectsList turns a collected list of
 * activity-task-project items into one row per activity, using mapProjectTaskActivityDetails and
 * setDuration, and then groups the same rows in several ways. The site report works in two steps
 * on one shared ExportDataInfo: getAllUserSiteActivities and getAllNonBillableActivities store
 * their lists in its additional data, and getUserSiteActivityForReport reads them back, so it sees
 * only what those calls stored before it. getTaskActivityType is the single classifier behind both
 * the NON_BILLABLE_ALL list and getUserUtilization.
 */
package com.fs.ps.app.application.reports;

import com.fs.ps.app.application.reports.dto.EmployeeSiteActivityDetails;
import com.fs.ps.app.application.reports.dto.ProjectTaskActivityDetails;
import com.fs.ps.app.application.reports.dto.TaskActivitiesListType;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo;
import com.fs.ps.app.application.reports.export.dto.ExportDataInfo.AdditionalDataType;
import com.fs.ps.app.application.reports.utils.EmployeeUtils;
import com.fs.ps.app.common.util.DateUtils;
import com.fs.ps.app.common.util.StringUtils;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;
import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.UserAttendanceModel;
import com.fs.ps.app.domain.model.project.BaseProjectModel;
import com.fs.ps.app.domain.model.project.ProjectModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.model.project.TaskActivityModel.TaskType;
import com.fs.ps.app.domain.model.project.TaskModel;
import com.fs.ps.app.domain.repository.service.ProjectRepositoryService;
import com.fs.ps.app.domain.repository.service.TaskActivityRepositoryService;
import com.fs.ps.app.domain.repository.service.TaskRepositoryService;
import com.fs.ps.app.domain.repository.service.UserAttendanceRepositoryService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import reactor.core.publisher.Flux;
import reactor.core.publisher.Mono;

/**
 * Loads what the reports need from the repositories and turns task activities into the rows
 * ReportingService groups.
 */
@Component
public class ReportingServiceManager {

    /**
     * Source of the activity rows joined with their task and project, and of the non-project
     * activities used by the site report.
     */
    @Autowired
    private TaskActivityRepositoryService taskActivityRepositoryService;
    /**
     * Source of the attendance marks that getAllUserSiteActivities stores.
     */
    @Autowired
    private UserAttendanceRepositoryService userAttendanceRepositoryService;
    /**
     * Backs the project summary finders.
     */
    @Autowired
    private ProjectRepositoryService projectRepositoryService;
    /**
     * Backs getReportEstimationVsActualByTasksData.
     */
    @Autowired
    private TaskRepositoryService taskRepositoryService;

    /**
     * Delegates unchanged; the team ids and date bounds go straight to the repository query.
     */
    public Flux<GenericRepositoryItemInfo> getBillableAndNonBillableTaskActivities(List<Long> userTeamIds,
                                                                                   LocalDateTime startDate,
                                                                                   LocalDateTime endDate) {
        return taskActivityRepositoryService.findTaskActivityTaskProjectGenericItemsByUserTeamIds(userTeamIds, startDate, endDate);
    }

    /**
     * Gives the same item type as the team variant but selects by employee ids; collected into a
     * list, these items are what mapProjectsList takes.
     */
    public Flux<GenericRepositoryItemInfo> getBillableAndNonBillableTaskActivitiesForEmployees(List<Long> employeeIds,
                                                                                               LocalDateTime startDate,
                                                                                               LocalDateTime endDate) {
        return taskActivityRepositoryService.findTaskActivityTaskProjectGenericItemsByEmployeeIds(employeeIds, startDate, endDate);
    }

    /**
     * Takes the dates before the team ids but forwards the team ids first, in the repository's
     * order, so keep the two orders apart when adding parameters.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> getAllCompletedProjects(LocalDateTime startDate, LocalDateTime endDate,
                                                                             List<Long> userTeamIds) {
        return projectRepositoryService.findAllProjectListByUserTeams(userTeamIds, startDate, endDate);
    }

    /**
     * Differs from getAllCompletedProjects only in the query it calls, findProjectListByUserTeams
     * instead of findAllProjectListByUserTeams, and reorders its arguments the same way.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> getAllProjectPOEstimateDuration(LocalDateTime startDate, LocalDateTime endDate,
                                                                                     List<Long> userTeamIds) {
        return projectRepositoryService.findProjectListByUserTeams(userTeamIds, startDate, endDate);
    }

    /**
     * One summary per project, contributor and task service line.
     */
    public Flux<ProjectModel.ProjectTaskSummaryInfo> getProjectListGroupByEmployeeIdServiceLine(LocalDateTime startDate,
                                                                                                LocalDateTime endDate,
                                                                                                List<Long> userTeamIds) {
        // The grouping happens in the repository query; nothing here merges rows.
        return projectRepositoryService.findAllProjectListGroupByUserTeamsByEmployees(userTeamIds, startDate, endDate);
    }

    public Flux<TaskModel.TaskInfoProjectActivitySummaryInfo> getReportEstimationVsActualByTasksData(LocalDateTime startDate,
                                                                                                     LocalDateTime endDate,
                                                                                                     List<Long> userTeamIds) {
        // Delegates with the team ids moved to the front, as the other finders do.
        return taskRepositoryService.findTasksBetweenDatesAndGroupById(userTeamIds, startDate, endDate);
    }

    /**
     * Every list type maps to a list, never null: ALL holds a row per activity; UNIQUE a row per
     * employee and task (the activity name where there is no task) with the later activities of
     * the pair in its subItems; ADD_SAME_TASK a row per employee, task and day with the minutes
     * added up; ALL_EXCLUDE (when asked for) ALL without leave and holiday activities;
     * NON_BILLABLE_ALL (when asked for) the rows getTaskActivityType calls nonBillable.
     */
    public Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> mapProjectsList(
            List<GenericRepositoryItemInfo> genericRepositoryItemInfos, ExportDataInfo exportDataInfo,
            boolean withExcludedList, boolean withNonBillableList) {
        // The EnumMap iterates in enum declaration order. Filling every key first means
        // ALL_EXCLUDE and NON_BILLABLE_ALL are empty lists, not missing keys, when their flags are
        // false.
        Map<TaskActivitiesListType, List<ProjectTaskActivityDetails>> projectTaskActivityDetails = new EnumMap<>(TaskActivitiesListType.class);
        for (TaskActivitiesListType listType : TaskActivitiesListType.values()) {
            projectTaskActivityDetails.put(listType, new ArrayList<>());
        }
        // Key-to-row index for the UNIQUE list: the list keeps first-seen order, while the map
        // finds an existing group without scanning the list.
        Map<String, ProjectTaskActivityDetails> uniqueRows = new HashMap<>();
        // The same kind of index for ADD_SAME_TASK, whose keys are the UNIQUE key with the day
        // appended.
        Map<String, ProjectTaskActivityDetails> sameTaskRows = new HashMap<>();
        // Input order decides which activity becomes each group's row, because the first one seen
        // for a key is the one copied; sort the input first if that representative matters.
        for (GenericRepositoryItemInfo genericRepositoryItemInfo : genericRepositoryItemInfos) {
            ProjectTaskActivityDetails activityDetails = mapProjectTaskActivityDetails(genericRepositoryItemInfo, exportDataInfo);
            // The same object goes into ALL, ALL_EXCLUDE, NON_BILLABLE_ALL and the subItems of
            // UNIQUE rows, so a change to it shows in all of them; only the group rows are
            // separate copies.
            projectTaskActivityDetails.get(TaskActivitiesListType.ALL).add(activityDetails);

            // The prefixes keep a task id apart from an activity name that reads like a number.
            // Example: employee 7 on task 12 gives "7|task:12", and employee 7 on an activity
            // named Review with no task gives "7|name:Review".
            String taskKey = activityDetails.getUserId() + "|" + (Objects.nonNull(activityDetails.getTaskId())
                    ? "task:" + activityDetails.getTaskId() : "name:" + activityDetails.getTaskActivityName());
            ProjectTaskActivityDetails uniqueRow = findOrAddGroupRow(uniqueRows, taskKey, activityDetails,
                    projectTaskActivityDetails.get(TaskActivitiesListType.UNIQUE));
            // Null means this activity has just started the group; its copy is already the row, so
            // it is not added to subItems as well.
            if (Objects.nonNull(uniqueRow)) {
                uniqueRow.getSubItems().add(activityDetails);
            }

            // Appends the start day as yyyy-MM-dd, so the same task worked on two days makes two
            // ADD_SAME_TASK rows, each keyed "7|task:12|" followed by its day.
            String dayKey = taskKey + "|" + DateUtils.toString(activityDetails.getTaskActivityStartTime(), "yyyy-MM-dd");
            ProjectTaskActivityDetails sameTaskRow = findOrAddGroupRow(sameTaskRows, dayKey, activityDetails,
                    projectTaskActivityDetails.get(TaskActivitiesListType.ADD_SAME_TASK));
            // Example: employee 7 logs 30 and then 45 minutes on task 12 on the same day. The
            // first activity creates the row holding 30, the second brings it to 75, and
            // setDuration recomputes both hour strings. A null duration adds 0.
            if (Objects.nonNull(sameTaskRow)) {
                setDuration(sameTaskRow, sameTaskRow.getTaskActivityDuration() + Objects.requireNonNullElse(activityDetails.getTaskActivityDuration(), 0));
            }

            // Leave and holiday are recognised here by task type alone, so an activity marked
            // Leave only by its category stays in ALL_EXCLUDE, although getTaskActivityType would
            // class it as leave.
            if (withExcludedList && !TaskType.LEAVE.equals(activityDetails.getTaskActProjType())
                    && !TaskType.HOLIDAY.equals(activityDetails.getTaskActProjType())) {
                projectTaskActivityDetails.get(TaskActivitiesListType.ALL_EXCLUDE).add(activityDetails);
            }
            // Uses the same rules as getUserUtilization, so billable projects, PROJECT tasks,
            // leave and holiday rows never land in this list.
            if (withNonBillableList && "nonBillable".equals(getTaskActivityType(activityDetails))) {
                projectTaskActivityDetails.get(TaskActivitiesListType.NON_BILLABLE_ALL).add(activityDetails);
            }
        }
        return projectTaskActivityDetails;
    }

    /**
     * The group's row where the key already has one; else a copy of the activity, with no
     * subItems, becomes the group's row in the list and null is returned.
     */
    private ProjectTaskActivityDetails findOrAddGroupRow(Map<String, ProjectTaskActivityDetails> groupRows, String key,
                                                         ProjectTaskActivityDetails activityDetails,
                                                         List<ProjectTaskActivityDetails> groupList) {
        ProjectTaskActivityDetails groupRow = groupRows.get(key);
        if (Objects.isNull(groupRow)) {
            // toBuilder copies every field value into the new row, including the reference to the
            // activity's subItems list. A fresh list is therefore set so that group members do not
            // end up in the ALL row's list.
            ProjectTaskActivityDetails newRow = activityDetails.toBuilder().subItems(new ArrayList<>()).build();
            groupRows.put(key, newRow);
            // The row is inserted into the map and the list together, so each key has exactly one
            // row in the list.
            groupList.add(newRow);
        }
        // Returns the value read before the insert, which is why a new group comes back as null.
        return groupRow;
    }

    /**
     * Always fills the activity part, and fills the task and project parts only when the item
     * carries them. Employee and team names are looked up in the maps held by exportDataInfo.
     */
    private ProjectTaskActivityDetails mapProjectTaskActivityDetails(GenericRepositoryItemInfo genericRepositoryItemInfo,
                                                                     ExportDataInfo exportDataInfo) {
        TaskActivityModel taskActivity = genericRepositoryItemInfo.getTaskActivityModel();
        ProjectTaskActivityDetails.ProjectTaskActivityDetailsBuilder builder = ProjectTaskActivityDetails.builder()
                .taskActivityId(taskActivity.getId())
                .taskActivityName(taskActivity.getName())
                .taskActCategory(taskActivity.getTaskActCategory())
                .taskActProjType(taskActivity.getType())
                .taskActType(taskActivity.getTaskActivityType())
                .taskActivityStartTime(taskActivity.getActualStartTime())
                .recordedTaskStartTime(taskActivity.getRecordedStartTime())
                .lastModifiedTime(taskActivity.getLastModifiedDate())
                .taskCompletionComments(taskActivity.getDescription())
                .quantity(taskActivity.getQuantity())
                .userId(taskActivity.getEmployeeId())
                .employeeName(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), taskActivity.getEmployeeId()))
                .userGroupId(taskActivity.getUserTeamId())
                .userGroupName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), taskActivity.getUserTeamId()))
                .subTeamName(taskActivity.getTeamName())
                .assignedBy(taskActivity.getAssignedBy())
                .createdBy(taskActivity.getCreatedBy());
        // With no task, taskId stays null, which makes mapProjectsList key the row by activity
        // name.
        TaskModel task = genericRepositoryItemInfo.getTaskModel();
        if (Objects.nonNull(task)) {
            builder.taskId(task.getId())
                    .taskName(task.getName())
                    .taskCategory(task.getTaskCategory())
                    .taskProjectCategory(task.getServiceLine())
                    .taskStartTime(task.getEstStartTime())
                    .taskEstDurationInMins(task.getEstDurationMins());
        }
        // With no project, projectType and projectName stay null. getTaskActivityType then skips
        // its project check, and getProjectUtilizationBySkills drops the row.
        ProjectModel project = genericRepositoryItemInfo.getProjectModel();
        if (Objects.nonNull(project)) {
            builder.projectId(project.getId())
                    .projectName(project.getName())
                    .projectCode(project.getCode())
                    .projectType(BaseProjectModel.Type.valueFromString(project.getType()))
                    .projectStatus(BaseProjectModel.Status.valueFromString(project.getStatus()))
                    .projectCategory(project.getCategory())
                    .projectNumber(project.getPoNumber())
                    .orderRefNumber(project.getOrderBookRefNo())
                    .proposalNumber(project.getProposalNo())
                    .accountName(project.getAccountName())
                    .teamName(project.getTeamName())
                    .clientNames(project.getClientNames())
                    .deliveryLead(project.getOwner())
                    .productName(project.getProductName())
                    .capexOpex(project.getCapexOpex())
                    .projectStartTime(project.getEstStartTime())
                    .projectCompletionTime(project.getEstCompletionTime());
        }
        ProjectTaskActivityDetails activityDetails = builder.build();
        // Minutes are set after build, through setDuration, so the two minute fields and the two
        // hour strings are set together.
        setDuration(activityDetails, taskActivity.getDurationMins());
        return activityDetails;
    }

    /**
     * The only place in this class where the four duration fields change. mapProjectsList calls it
     * again when it sums ADD_SAME_TASK minutes, so any new duration field belongs here.
     */
    private void setDuration(ProjectTaskActivityDetails activityDetails, Integer durationInMins) {
        activityDetails.setTaskActivityDuration(durationInMins);
        activityDetails.setTaskActActivityDuration(durationInMins);
        activityDetails.setDurationInHours(StringUtils.getTimeInHrsDecimal(durationInMins));
        activityDetails.setActDurationInHours(StringUtils.getTimeInHrsTime(durationInMins));
    }

    /**
     * Puts the teams' non-project activities of the dates under NON_BILLABLE_ACTIVITIES.
     */
    public Mono<ExportDataInfo> getAllNonBillableActivities(LocalDateTime startDate, LocalDateTime endDate,
                                                            ExportDataInfo exportDataInfo) {
        // Filters on the NON_PROJECT task type, collects the whole result into one list, stores it
        // on the given exportDataInfo and emits that same object.
        return taskActivityRepositoryService.findByDateTimeBetweenAndUserType(exportDataInfo.getSelectedUserTeamIds(),
                        startDate, endDate, List.of(TaskType.NON_PROJECT.name()))
                .collectList()
                .map(taskActivityModels -> {
                    // The stored value is a List of TaskActivityModel and
                    // getUserSiteActivityForReport casts it back to that type, so store nothing
                    // else under this key.
                    exportDataInfo.getAdditionalData().put(AdditionalDataType.NON_BILLABLE_ACTIVITIES, taskActivityModels);
                    return exportDataInfo;
                });
    }

    /**
     * Puts the teams' attendance marks of the dates under USER_SITE_ACTIVITIES.
     */
    public Mono<ExportDataInfo> getAllUserSiteActivities(LocalDateTime startDate, LocalDateTime endDate,
                                                         ExportDataInfo exportDataInfo) {
        // Same pattern as getAllNonBillableActivities, applied to the teams' attendance marks.
        return userAttendanceRepositoryService.findByTeam(exportDataInfo.getSelectedUserTeamIds(), startDate, endDate)
                .collectList()
                .map(userAttendanceModels -> {
                    // Stored as a List of UserAttendanceModel, the type
                    // getUserSiteActivityForReport casts it to.
                    exportDataInfo.getAdditionalData().put(AdditionalDataType.USER_SITE_ACTIVITIES, userAttendanceModels);
                    return exportDataInfo;
                });
    }

    /**
     * One row per employee and day that has an attendance mark or non-billable time, by name and
     * then day.
     */
    @SuppressWarnings("unchecked")
    public Mono<ExportDataInfo> getUserSiteActivityForReport(ExportDataInfo exportDataInfo) {
        // Rows are keyed by employee id and day and shared by both loops, so the marks and the
        // non-billable minutes of the same day meet in one row.
        Map<String, EmployeeSiteActivityDetails> siteActivities = new HashMap<>();
        // The additional data holds untyped values, hence the unchecked cast. When no marks were
        // stored, the default empty list produces no mark rows.
        List<UserAttendanceModel> marks = (List<UserAttendanceModel>) exportDataInfo.getAdditionalData()
                .getOrDefault(AdditionalDataType.USER_SITE_ACTIVITIES, List.of());
        for (UserAttendanceModel mark : marks) {
            EmployeeSiteActivityDetails siteActivity = getSiteActivity(siteActivities, exportDataInfo, mark.getEmployeeId(),
                    mark.getUserTeamId(), mark.getMarkTime());
            // Marks may arrive in any order; the row keeps the earliest and the latest. Example:
            // marks at 09:10, 08:55 and 17:30 leave first 08:55 and last 17:30.
            if (Objects.isNull(siteActivity.getFirstMarkTime()) || mark.getMarkTime().isBefore(siteActivity.getFirstMarkTime())) {
                siteActivity.setFirstMarkTime(mark.getMarkTime());
            }
            if (Objects.isNull(siteActivity.getLastMarkTime()) || mark.getMarkTime().isAfter(siteActivity.getLastMarkTime())) {
                siteActivity.setLastMarkTime(mark.getMarkTime());
            }
        }
        List<TaskActivityModel> nonBillableActivities = (List<TaskActivityModel>) exportDataInfo.getAdditionalData()
                .getOrDefault(AdditionalDataType.NON_BILLABLE_ACTIVITIES, List.of());
        // Each activity is placed on the day of its actual start, so a day with non-billable time
        // but no mark gets a row whose two mark times are null.
        for (TaskActivityModel activity : nonBillableActivities) {
            EmployeeSiteActivityDetails siteActivity = getSiteActivity(siteActivities, exportDataInfo, activity.getEmployeeId(),
                    activity.getUserTeamId(), activity.getActualStartTime());
            // A null duration adds 0.
            siteActivity.setNonBillableMins(siteActivity.getNonBillableMins() + Objects.requireNonNullElse(activity.getDurationMins(), 0));
        }
        // The day is a yyyy-MM-dd string, so one employee's days sort in date order. The sorted
        // rows replace the data of exportDataInfo.
        exportDataInfo.setData(siteActivities.values().stream()
                .sorted(Comparator.comparing(EmployeeSiteActivityDetails::getName).thenComparing(EmployeeSiteActivityDetails::getDay))
                .collect(Collectors.toList()));
        return Mono.just(exportDataInfo);
    }

    /**
     * computeIfAbsent builds a row only for the first item of an employee and day. That item's
     * team id names the team, and later items with the same key do not change it.
     */
    private EmployeeSiteActivityDetails getSiteActivity(Map<String, EmployeeSiteActivityDetails> siteActivities,
                                                        ExportDataInfo exportDataInfo, Long employeeId, Long userTeamId,
                                                        LocalDateTime time) {
        String day = DateUtils.toString(time, "yyyy-MM-dd");
        return siteActivities.computeIfAbsent(employeeId + "|" + day, key -> {
            // An employee missing from the map gets an empty empCode.
            EmployeeInfo employeeInfo = EmployeeUtils.getEmployee(exportDataInfo.getAllEmployeesMap(), employeeId);
            return EmployeeSiteActivityDetails.builder()
                    .employeeId(employeeId)
                    .name(EmployeeUtils.getEmployeeName(exportDataInfo.getAllEmployeesMap(), employeeId))
                    .empCode(Objects.isNull(employeeInfo) ? "" : employeeInfo.getEmpCode())
                    .teamName(EmployeeUtils.getEmployeeUserTeamName(exportDataInfo.getAllUserTeamDetails(), userTeamId))
                    .day(day)
                    .build();
        });
    }

    /**
     * Project name to the employees' primary skills ("Other" where unknown or blank) to the
     * minutes logged, both sorted. Activities without a project are left out.
     */
    public Map<String, Map<String, Integer>> getProjectUtilizationBySkills(List<ProjectTaskActivityDetails> projectTaskActivityDetails,
                                                                           ExportDataInfo exportDataInfo) {
        // TreeMap at both levels sorts project names and skills in natural string order.
        Map<String, Map<String, Integer>> projectSkillMins = new TreeMap<>();
        projectTaskActivityDetails.stream()
                .filter(activityDetails -> Objects.nonNull(activityDetails.getProjectName()))
                .forEach(activityDetails -> {
                    EmployeeInfo employeeInfo = EmployeeUtils.getEmployee(exportDataInfo.getAllEmployeesMap(), activityDetails.getUserId());
                    // Example: an employee with skill Java logs 60 and 30 minutes on project
                    // Alpha, and an employee with no primary skill logs 15 minutes there, giving
                    // {Alpha={Java=90, Other=15}}.
                    String skill = Objects.nonNull(employeeInfo) && StringUtils.isNotBlank(employeeInfo.getPrimarySkill())
                            ? employeeInfo.getPrimarySkill() : "Other";
                    // merge adds to an existing total; a null duration counts as 0.
                    projectSkillMins.computeIfAbsent(activityDetails.getProjectName(), key -> new TreeMap<>())
                            .merge(skill, Objects.requireNonNullElse(activityDetails.getTaskActivityDuration(), 0), Integer::sum);
                });
        return projectSkillMins;
    }

    /**
     * Adds the activity's minutes under its type key; the first occurrence stores them as is.
     * Example: billable 60 and then billable 30 give {"billable": 90}.
     */
    public void getUserUtilization(Map<String, Integer> utilizationTypeMap, ProjectTaskActivityDetails activityDetails) {
        // The keys therefore come only from getTaskActivityType: billable, holiday, leave,
        // leaveOrHoliday or nonBillable.
        String userUtilizationType = getTaskActivityType(activityDetails);
        if (!utilizationTypeMap.containsKey(userUtilizationType)) {
            utilizationTypeMap.put(userUtilizationType, activityDetails.getTaskActivityDuration());
        } else {
            utilizationTypeMap.put(userUtilizationType, utilizationTypeMap.get(userUtilizationType) + activityDetails.getTaskActivityDuration());
        }
    }

    /**
     * Order matters here. A billable project wins over everything else, so a Holiday activity on a
     * BILLABLE project counts as billable. Next come the task's own project type and activity
     * type. Only after that are holiday, leave and leave-or-holiday matched, by category in any
     * case or by task type. Everything else is nonBillable.
     */
    public String getTaskActivityType(ProjectTaskActivityDetails activityDetails) {
        String userUtilizationType;
        // Both BILLABLE and BILLABLE_DA projects count. A null project type, as for activities
        // without a project, falls through to the next checks.
        if (activityDetails.getProjectType() == BaseProjectModel.Type.BILLABLE
                || activityDetails.getProjectType() == BaseProjectModel.Type.BILLABLE_DA) {
            userUtilizationType = "billable";
        } else if (activityDetails.getTaskActProjType() == TaskType.PROJECT
                || activityDetails.getTaskActType() == TaskActivityModel.TaskActivityType.BILLABLE
                || activityDetails.getTaskActType() == TaskActivityModel.TaskActivityType.BILLABLE_DA) {
            userUtilizationType = "billable";
        } else {
            String taskActCategory = activityDetails.getTaskActCategory();
            // Holiday is tested before Leave, so an activity of type LEAVE with the category
            // Holiday comes out as holiday.
            if ("Holiday".equalsIgnoreCase(taskActCategory) || TaskType.HOLIDAY.equals(activityDetails.getTaskActProjType())) {
                userUtilizationType = "holiday";
            } else if ("Leave".equalsIgnoreCase(taskActCategory) || TaskType.LEAVE.equals(activityDetails.getTaskActProjType())) {
                userUtilizationType = "leave";
            } else if ("Leave Or Holiday".equalsIgnoreCase(taskActCategory)) {
                userUtilizationType = "leaveOrHoliday";
            } else {
                userUtilizationType = "nonBillable";
            }
        }
        return userUtilizationType;
    }
}
