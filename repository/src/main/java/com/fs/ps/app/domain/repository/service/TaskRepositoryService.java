/*
 * Reads a per-task summary of activities for a set of teams over a date range. One query from
 * TaskQueries is run through the inherited query method, and taskInfoActivityMapper turns each row
 * into a TaskInfoProjectActivitySummaryInfo.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.TaskModel.TaskInfoProjectActivitySummaryInfo;
import com.fs.ps.app.domain.repository.mapper.TaskInfoActivityMapper;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.TaskQueries;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class TaskRepositoryService extends BaseRepositoryService {

    /**
     * Row mapper for the grouped task query, injected by Spring.
     */
    @Autowired
    private TaskInfoActivityMapper taskInfoActivityMapper;

    /**
     * One row per task and activity category of the teams' activities, for the tasks planned
     * within the dates.
     */
    public Flux<TaskInfoProjectActivitySummaryInfo> findTasksBetweenDatesAndGroupById(List<Long> userTeamIds,
                                                                                      LocalDateTime startDate,
                                                                                      LocalDateTime endDate) {
        // The tests show the grouping: Drawing activities of 90 and 30 minutes plus one
        // Corrections activity of 45 give two rows. Drawing has 120 billable and 2 completed
        // activities, and Corrections has 45 and 1. A running activity is not counted as
        // completed.
        return query(TaskQueries.findTasksBetweenDatesAndGroupById, taskInfoActivityMapper,
                "userTeamIds", userTeamIds, "startDate", startDate, "endDate", endDate);
    }
}
