/*
 * Holder for employee response types; UserTeamDetails pairs a team id with the name that reports
 * look teams up by.
 */
package com.fs.ps.app.application.services.response.employee;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

public class EmployeeResponse {

    @Data
    @Builder
    @NoArgsConstructor
    @AllArgsConstructor
    public static class UserTeamDetails {
        private Long id;
        private String name;
    }
}
