package com.fs.ps.app.application.reports.dto;

import java.util.Date;
import java.util.Objects;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.SuperBuilder;

/**
 * Logged minutes by kind over a number of working days of 8 hours each.
 */
@Data
@SuperBuilder
@NoArgsConstructor
public class UserUtilization {

    private static final int MINUTES_PER_WORKING_DAY = 8 * 60;

    private int noOfWorkingDays;
    private Long userTeamId;
    private Date startDate;
    private String startDateString;
    private int billableMins;
    private int nonBillableMins;
    private int leaveMins;
    private int holidayMins;
    private int leaveOrHolidayMins;

    public void addBillableMins(Integer mins) {
        billableMins += Objects.isNull(mins) ? 0 : mins;
    }

    public void addNonBillableMins(Integer mins) {
        nonBillableMins += Objects.isNull(mins) ? 0 : mins;
    }

    public void addLeaveMins(Integer mins) {
        leaveMins += Objects.isNull(mins) ? 0 : mins;
    }

    public void addHolidayMins(Integer mins) {
        holidayMins += Objects.isNull(mins) ? 0 : mins;
    }

    public void addLeaveOrHolidayMins(Integer mins) {
        leaveOrHolidayMins += Objects.isNull(mins) ? 0 : mins;
    }

    /**
     * Leave or holiday minutes together with the leave and the holiday minutes.
     */
    public int getLeaveOrHolidayMins() {
        return leaveOrHolidayMins + leaveMins + holidayMins;
    }

    public int getExpectedMins() {
        return noOfWorkingDays * MINUTES_PER_WORKING_DAY;
    }

    /**
     * True when the minutes logged of all five kinds fall short of or go past the expected minutes.
     */
    public boolean isUnderOrOverUtilized() {
        return billableMins + nonBillableMins + getLeaveOrHolidayMins() != getExpectedMins();
    }
}
