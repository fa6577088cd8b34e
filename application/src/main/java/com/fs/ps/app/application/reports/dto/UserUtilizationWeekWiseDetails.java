package com.fs.ps.app.application.reports.dto;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import lombok.Builder;
import lombok.Data;

/**
 * One employee's utilization per week key, in week order.
 */
@Data
@Builder
public class UserUtilizationWeekWiseDetails {

    private String employeeName;
    private String empId;
    private String emailId;
    private String reportingManager;
    private String userGroupName;
    @Builder.Default
    private Map<String, UserUtilization> userUtilizationMap = new LinkedHashMap<>();

    /**
     * One UserUtilization per week key, with that week's working days.
     */
    public void createUtilizationMap(List<String> weeks, Map<String, Integer> workingDaysPerWeek) {
        userUtilizationMap = new LinkedHashMap<>();
        weeks.forEach(week -> userUtilizationMap.put(week,
                UserUtilization.builder().noOfWorkingDays(workingDaysPerWeek.getOrDefault(week, 0)).build()));
    }

    /**
     * True when any week is under- or over-utilized.
     */
    public boolean isUnderOrOverUtilized() {
        return userUtilizationMap.values().stream().anyMatch(UserUtilization::isUnderOrOverUtilized);
    }
}
