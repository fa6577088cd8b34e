/*
 * Reads task activities for a date range, selected by team or by employee. Two methods use a
 * joined query, and RepositoryUtils.mapGenericRepositoryItemInfo splits each row into the
 * activity, its task and its project. The third method filters on task type and reads plain
 * TaskActivityModel rows through queryModels. The class keeps no state; every call depends only on
 * its arguments and the inherited query helpers.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.GenericRepositoryItemInfo;
import com.fs.ps.app.domain.model.project.TaskActivityModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskActivityQueries;
import com.fs.ps.app.domain.utils.RepositoryUtils;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

/**
 * All of its work goes through the inherited query and queryModels.
 */
@Service
public class TaskActivityRepositoryService extends BaseRepositoryService {

    /**
     * The completed activities of the teams that started between the dates, with their tasks and
     * projects, by start time.
     */
    public Flux<GenericRepositoryItemInfo> findTaskActivityTaskProjectGenericItemsByUserTeamIds(
            List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        // The row metadata is not used; the mapper reads columns by table-alias prefix, so when an
        // activity has no task (for example, a leave) the task and project parts come back null.
        return query(TaskActivityQueries.findTaskActivityTaskProjectGenericItemsByUserTeamIds,
                (row, rowMetadata) -> RepositoryUtils.mapGenericRepositoryItemInfo(row),
                "userTeamIds", userTeamIds, "startDate", startDate, "endDate", endDate);
    }

    /**
     * The same join as the team variant, but the rows are chosen by the :employeeIds list, so an
     * employee's activities are found under any team.
     */
    public Flux<GenericRepositoryItemInfo> findTaskActivityTaskProjectGenericItemsByEmployeeIds(
            List<Long> employeeIds, LocalDateTime startDate, LocalDateTime endDate) {
        return query(TaskActivityQueries.findTaskActivityTaskProjectGenericItemsByEmployeeIds,
                (row, rowMetadata) -> RepositoryUtils.mapGenericRepositoryItemInfo(row),
                "employeeIds", employeeIds, "startDate", startDate, "endDate", endDate);
    }

    /**
     * taskTypes is a list of type names bound as :taskType; for example, List.of("LEAVE") returns
     * only leave activities.
     */
    public Flux<TaskActivityModel> findByDateTimeBetweenAndUserType(List<Long> userTeamIds, LocalDateTime startDate,
                                                                    LocalDateTime endDate, List<String> taskTypes) {
        // queryModels receives the model class instead of a row mapper.
        return queryModels(TaskActivityQueries.findByDateTimeBetweenAndUserType, TaskActivityModel.class,
                "userTeamIds", userTeamIds, "startDate", startDate, "endDate", endDate, "taskType", taskTypes);
    }
}
