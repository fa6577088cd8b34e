/*
 * Static lookups into the report's employee and team maps, which callers pass in on each call. The
 * name helpers build on the id lookup and turn any miss into an empty string.
 */
package com.fs.ps.app.application.reports.utils;

import com.fs.ps.app.application.services.response.employee.EmployeeResponse.UserTeamDetails;
import com.fs.ps.app.domain.model.EmployeeModel.EmployeeInfo;

import java.util.Map;
import java.util.Objects;

/**
 * Names from the report's employee and team maps; "" where the id is null or unknown.
 */
public class EmployeeUtils {

    /**
     * A null id returns null before the map is read, which matters for maps such as Map.of ones
     * whose get rejects null keys.
     */
    public static EmployeeInfo getEmployee(Map<Long, EmployeeInfo> allEmployeesMap, Long employeeId) {
        return Objects.isNull(employeeId) ? null : allEmployeesMap.get(employeeId);
    }

    public static String getEmployeeName(Map<Long, EmployeeInfo> allEmployeesMap, Long employeeId) {
        EmployeeInfo employeeInfo = getEmployee(allEmployeesMap, employeeId);
        return Objects.isNull(employeeInfo) ? "" : employeeInfo.getName();
    }

    public static String getEmployeeUserTeamName(Map<Long, UserTeamDetails> allUserTeamDetails, Long userTeamId) {
        UserTeamDetails userTeamDetails = Objects.isNull(userTeamId) ? null : allUserTeamDetails.get(userTeamId);
        return Objects.isNull(userTeamDetails) ? "" : userTeamDetails.getName();
    }
}
