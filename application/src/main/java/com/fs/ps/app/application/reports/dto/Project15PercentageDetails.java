/*
 * Collects actual work minutes per employee for one project, sums them, and reports employees
 * whose share of that sum is at least 15 percent. Durations enter through
 * addEmployeeTaskActivityDurationMap, which creates the map on first use. Both queries read that
 * same map, so they reflect only what was added before they run.
 */
package com.fs.ps.app.application.reports.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

@Getter
@Setter
@ToString
@SuperBuilder(toBuilder = true)
public class Project15PercentageDetails extends ProjectInfoDetails {

    private Map<String, Long> employeeTaskActivityDurationMap;
    private List<String> allEmployees;
    private String serviceLine;

    public void addEmployeeTaskActivityDurationMap(String employeeName, Long actualDurationInMins) {
        if (Objects.isNull(employeeTaskActivityDurationMap)) {
            employeeTaskActivityDurationMap = new HashMap<>();
        }
        // A null duration is stored as 0, and a repeated employee name replaces the earlier
        // minutes rather than adding to them.
        employeeTaskActivityDurationMap.put(employeeName, Objects.isNull(actualDurationInMins) ? 0l : actualDurationInMins);
    }

    /**
     * Total Actual Project Duration.
     *
     * @return Total Actual Project Duration in Mins
     */
    public Long getTotalActualProjectDurationInMins() {
        if (Objects.nonNull(employeeTaskActivityDurationMap)) {
            return employeeTaskActivityDurationMap.values().stream()
                    .collect(Collectors.summarizingLong(Long::longValue)).getSum();
        }
        return 0l;
    }

    /**
     * Get List of Employees whose percentage contribution is at least 15% in respect to Total Project Effort.
     *
     * @return List of Employees
     */
    public List<String> getAboveThresholdEmployees() {
        if (Objects.nonNull(employeeTaskActivityDurationMap)) {
            double totalDurationInMins = getTotalActualProjectDurationInMins();
            List<String> employees = new ArrayList<>();
            // The map is a HashMap, so the order of the returned names is not defined.
            for (String employeeName : employeeTaskActivityDurationMap.keySet()) {
                double employeeDurationInMins = employeeTaskActivityDurationMap.get(employeeName);
                // Example: 300 of 1200 minutes gives 25.0, listed as "name (25.00%)". If every
                // duration is zero, 0.0/0.0 is NaN, which fails the check, so no one is listed.
                double percentage = (employeeDurationInMins / totalDurationInMins) * 100;
                if (percentage >= 15) {
                    employees.add(employeeName + " (" + String.format("%.2f", percentage) + "%)");
                }
            }
            return employees;
        }
        // Callers get null, not an empty list, when no duration was ever added.
        return null;
    }
}
