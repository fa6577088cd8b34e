package com.fs.ps.app.application.reports.dto;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * A project with its estimate per service line and the hours logged on it.
 */
@Getter
@Setter
@ToString
@SuperBuilder(toBuilder = true)
public class POEstimateProjectTaskActivityDetails extends ProjectInfoDetails {

    private Map<String, Object> serviceLineEstimate;
    private Long taskActivityDuration;
    private String orderBookId;
    private String projectEstimateInfo;
}
