package com.fs.ps.app.application.reports.dto;

/**
 * The groupings of the same activities that ReportingServiceManager.mapProjectsList gives.
 */
public enum TaskActivitiesListType {
    ALL, UNIQUE, ADD_SAME_TASK, ALL_EXCLUDE, NON_BILLABLE_ALL
}
