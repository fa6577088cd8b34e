package com.fs.ps.app.common.util;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Date helpers in the system time zone. Weeks start on Monday, and the week that holds the 1st
 * of a month is that month's week 1.
 */
public class DateUtils {

    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    private static final WeekFields MONDAY_FIRST = WeekFields.of(DayOfWeek.MONDAY, 1);

    public static Date toDateTime(LocalDateTime localDateTime) {
        return Objects.isNull(localDateTime) ? null : Date.from(localDateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    public static String toString(LocalDateTime localDateTime, String pattern) {
        return Objects.isNull(localDateTime) ? "" : localDateTime.format(DateTimeFormatter.ofPattern(pattern));
    }

    public static LocalDateTime dayStart(LocalDateTime localDateTime) {
        return localDateTime.toLocalDate().atStartOfDay();
    }

    public static String toStringDateTime(LocalDateTime localDateTime) {
        return toString(localDateTime, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * One "yyyy-MM-dd" entry per day, both ends included.
     */
    public static List<String> getDateRangeList(LocalDateTime startDate, LocalDateTime endDate) {
        List<String> dates = new ArrayList<>();
        for (LocalDate day : days(startDate.toLocalDate(), endDate.toLocalDate())) {
            dates.add(day.format(DAY_FORMAT));
        }
        return dates;
    }

    /**
     * Monday to Friday days between the two dates, both ends included.
     */
    public static int getWorkingDaysBetweenTwoDates(Date startDate, Date endDate) {
        return (int) days(toLocalDate(startDate), toLocalDate(endDate)).stream().filter(DateUtils::isWorkingDay).count();
    }

    public static String getMonthYear(Date date) {
        return toLocalDate(date).format(DateTimeFormatter.ofPattern("MMM-yyyy", Locale.ENGLISH));
    }

    /**
     * "yyyy-MM-W" followed by the week of the month, for example "2026-12-W2".
     */
    public static String getYearMonthWeekNumber(LocalDateTime localDateTime) {
        return getYearMonthWeekNumber(localDateTime.toLocalDate());
    }

    public static List<String> getYearMonthWeekNumberBetweenTwoDates(Date startDate, Date endDate) {
        return new ArrayList<>(getWeekRangeBetweenTwoDates(startDate, endDate).keySet());
    }

    /**
     * Week key to the number of Monday to Friday days of the range that fall in that week.
     */
    public static Map<String, Integer> getWeekNumberWeekDayCountMap(Date startDate, Date endDate) {
        Map<String, Integer> weekDayCountMap = new LinkedHashMap<>();
        for (LocalDate day : days(toLocalDate(startDate), toLocalDate(endDate))) {
            weekDayCountMap.merge(getYearMonthWeekNumber(day), isWorkingDay(day) ? 1 : 0, Integer::sum);
        }
        return weekDayCountMap;
    }

    /**
     * Week key to "yyyy-MM-dd - yyyy-MM-dd", the first and last day of the range under that key,
     * in order.
     */
    public static Map<String, String> getWeekRangeBetweenTwoDates(Date startDate, Date endDate) {
        Map<String, List<LocalDate>> weekDays = new LinkedHashMap<>();
        for (LocalDate day : days(toLocalDate(startDate), toLocalDate(endDate))) {
            weekDays.computeIfAbsent(getYearMonthWeekNumber(day), key -> new ArrayList<>()).add(day);
        }
        Map<String, String> weekRanges = new LinkedHashMap<>();
        weekDays.forEach((key, dayList) -> weekRanges.put(key, range(dayList.get(0), dayList.get(dayList.size() - 1))));
        return weekRanges;
    }

    /**
     * The same for 7-day blocks counted from the start date, under the keys "W1", "W2", ...
     */
    public static Map<String, String> getWeekRangeBetweenTwoDatesEndToEnd(Date startDate, Date endDate) {
        Map<String, String> weekRanges = new LinkedHashMap<>();
        LocalDate end = toLocalDate(endDate);
        LocalDate blockStart = toLocalDate(startDate);
        for (int week = 1; !blockStart.isAfter(end); week++) {
            LocalDate blockEnd = blockStart.plusDays(6).isAfter(end) ? end : blockStart.plusDays(6);
            weekRanges.put("W" + week, range(blockStart, blockEnd));
            blockStart = blockStart.plusDays(7);
        }
        return weekRanges;
    }

    private static String getYearMonthWeekNumber(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("yyyy-MM")) + "-W" + day.get(MONDAY_FIRST.weekOfMonth());
    }

    private static String range(LocalDate first, LocalDate last) {
        return first.format(DAY_FORMAT) + " - " + last.format(DAY_FORMAT);
    }

    private static boolean isWorkingDay(LocalDate day) {
        return day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private static List<LocalDate> days(LocalDate start, LocalDate end) {
        return start.datesUntil(end.plusDays(1)).toList();
    }

    private static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }
}
