/*
 * Tests DateUtils against fixed late-2026 dates: Monday-based week keys per month, per-week ranges
 * and weekday counts, working-day totals, and conversions including null input.
 */
package com.fs.ps.app.common.util;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.entry;

class DateUtilsTest {

    /**
     * Builds a midnight Date for an ISO day, so each test depends only on the calendar day.
     */
    private static Date day(String date) {
        return DateUtils.toDateTime(LocalDateTime.parse(date + "T00:00:00"));
    }

    @Test
    void weekKeysStartOnMondayWithTheFirstOfTheMonthInWeekOne() {
        // 2026-12-01 is a Tuesday, so the first Monday, the 7th, opens week 2
        assertThat(DateUtils.getYearMonthWeekNumber(LocalDateTime.parse("2026-12-06T23:00:00"))).isEqualTo("2026-12-W1");
        assertThat(DateUtils.getYearMonthWeekNumber(LocalDateTime.parse("2026-12-07T00:00:00"))).isEqualTo("2026-12-W2");
        // Across the month boundary, Monday November 30 falls in November's sixth week.
        assertThat(DateUtils.getYearMonthWeekNumberBetweenTwoDates(day("2026-11-30"), day("2026-12-08")))
                .containsExactly("2026-11-W6", "2026-12-W1", "2026-12-W2");
    }

    @Test
    void weekRangesAndWorkingDaysCoverTheRangeOnly() {
        // Ranges are clipped to the requested span, so W6 holds one day and W2 ends on the 8th.
        assertThat(DateUtils.getWeekRangeBetweenTwoDates(day("2026-11-30"), day("2026-12-08"))).containsExactly(
                entry("2026-11-W6", "2026-11-30 - 2026-11-30"),
                entry("2026-12-W1", "2026-12-01 - 2026-12-06"),
                entry("2026-12-W2", "2026-12-07 - 2026-12-08"));
        // End-to-end weeks count seven days from the start date, with the last one cut at the end
        // date.
        assertThat(DateUtils.getWeekRangeBetweenTwoDatesEndToEnd(day("2026-12-01"), day("2026-12-16"))).containsExactly(
                entry("W1", "2026-12-01 - 2026-12-07"),
                entry("W2", "2026-12-08 - 2026-12-14"),
                entry("W3", "2026-12-15 - 2026-12-16"));
        // Only weekdays count: Tuesday to Friday gives 4, then Monday and Tuesday the 8th give 2.
        assertThat(DateUtils.getWeekNumberWeekDayCountMap(day("2026-12-01"), day("2026-12-08")))
                .isEqualTo(Map.of("2026-12-W1", 4, "2026-12-W2", 2));
        // Saturday 5th to Monday 14th: five weekdays from the 7th plus the included 14th make 6.
        assertThat(DateUtils.getWorkingDaysBetweenTwoDates(day("2026-12-05"), day("2026-12-14"))).isEqualTo(6);
        assertThat(DateUtils.getWorkingDaysBetweenTwoDates(day("2026-12-05"), day("2026-12-06"))).isZero();
    }

    @Test
    void conversionsKeepTheDayAndNullsStayEmpty() {
        LocalDateTime time = LocalDateTime.parse("2026-12-17T22:45:10");
        assertThat(DateUtils.toStringDateTime(DateUtils.dayStart(time))).isEqualTo("2026-12-17 00:00:00");
        assertThat(DateUtils.getMonthYear(DateUtils.toDateTime(time))).isEqualTo("Dec-2026");
        assertThat(DateUtils.getDateRangeList(time, time.plusDays(2))).isEqualTo(List.of("2026-12-17", "2026-12-18", "2026-12-19"));
        // A null date converts to null and formats to an empty string.
        assertThat(DateUtils.toDateTime(null)).isNull();
        assertThat(DateUtils.toString(null, "yyyy")).isEmpty();
    }
}
