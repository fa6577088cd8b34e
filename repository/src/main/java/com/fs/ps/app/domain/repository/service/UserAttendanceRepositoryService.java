/*
 * Reads the attendance marks of a set of teams between two times.
 */
package com.fs.ps.app.domain.repository.service;

import com.fs.ps.app.domain.model.UserAttendanceModel;
import com.fs.ps.app.domain.repository.query.ReactiveQueries.AttendanceQueries;

import java.time.LocalDateTime;
import java.util.List;

import org.springframework.stereotype.Service;

import reactor.core.publisher.Flux;

@Service
public class UserAttendanceRepositoryService extends BaseRepositoryService {

    public Flux<UserAttendanceModel> findByTeam(List<Long> userTeamIds, LocalDateTime startDate, LocalDateTime endDate) {
        // The team list is bound under the name teamIds, which must match the placeholder in
        // AttendanceQueries.findByTeam.
        return queryModels(AttendanceQueries.findByTeam, UserAttendanceModel.class,
                "teamIds", userTeamIds, "startDate", startDate, "endDate", endDate);
    }
}
