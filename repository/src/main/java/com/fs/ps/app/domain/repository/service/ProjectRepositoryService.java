/*
 * Reads summaries of the projects that a set of teams can see over a date range. Each public
 * method takes a query text from ProjectQueries, built for the given team ids. It passes that text
 * to findProjectList, which runs it through the inherited query method, and projectTaskInfoMapper
 * turns each row into a ProjectTaskSummaryInfo. The three queries differ only in their text, so
 * all of them receive the same four named values.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.project.ProjectModel.ProjectTaskSummaryInfo;
import com.fs.ps.app.domain.repository.mapper.ProjectTaskInfoMapper;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.ProjectQueries;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

/**
 * Project lists of the teams over a date range. The favourite sub-select of these queries asks
 * for :employeeIds, which a report has none of, so it gets the id of no employee.
 */
@Service
public class ProjectRepositoryService extends BaseRepositoryService {

    /**
     * findProjectList wraps this value in a one-element list, so the :employeeIds parameter always
     * has a value; with it the tests expect getFavorite to be false.
     */
    private static final Long NO_EMPLOYEE_ID = -1L;

    /**
     * The one row mapper for all three project queries; as a field injected by Spring, it is set
     * only on instances that Spring creates.
     */
    @Autowired
    private ProjectTaskInfoMapper projectTaskInfoMapper;

    /**
     * Projects of the given teams; for team 1 the tests expect Alpha, which team 1 owns, and Beta,
     * owned by team 2 but restricted to team 1. Gamma is not returned.
     */
    public Flux<ProjectTaskSummaryInfo> findProjectListByUserTeams(List<Long> userTeamIds, LocalDateTime startDate,
                                                                   LocalDateTime endDate) {
        // The team ids are used twice: once to build the query text and once as the :userTeamIds
        // value.
        return findProjectList(ProjectQueries.findProjectListByUserTeams(userTeamIds), userTeamIds, startDate, endDate);
    }

    /**
     * Wider list: for team 1 the tests also expect Gamma, a team 2 project that has no team
     * restriction.
     */
    public Flux<ProjectTaskSummaryInfo> findAllProjectListByUserTeams(List<Long> userTeamIds, LocalDateTime startDate,
                                                                      LocalDateTime endDate) {
        return findProjectList(ProjectQueries.findAllProjectListByUserTeams(userTeamIds), userTeamIds, startDate, endDate);
    }

    /**
     * Grouped by employee: for team 1 the tests expect one entry for each contributor to Alpha, 5
     * and 6, each with that employee as its first contributor.
     */
    public Flux<ProjectTaskSummaryInfo> findAllProjectListGroupByUserTeamsByEmployees(List<Long> userTeamIds,
                                                                                      LocalDateTime startDate,
                                                                                      LocalDateTime endDate) {
        return findProjectList(ProjectQueries.findAllProjectListGroupByUserTeamsByEmployees(userTeamIds), userTeamIds,
                startDate, endDate);
    }

    private Flux<ProjectTaskSummaryInfo> findProjectList(String query, List<Long> userTeamIds, LocalDateTime startDate,
                                                         LocalDateTime endDate) {
        // Named values are given as alternating name and value arguments, and each name must match
        // a placeholder in the query text that was passed in.
        return query(query, projectTaskInfoMapper, "userTeamIds", userTeamIds, "startDate", startDate,
                "endDate", endDate, "employeeIds", List.of(NO_EMPLOYEE_ID));
    }
}
