package com.android.calendar.hap;

import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;

import java.time.LocalDate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Conversion between solar (Gregorian) and Chinese lunar dates. The lunar date of a day is taken
 * from the platform's Chinese calendar, which reckons new moons and solar terms for Beijing.
 * Months and days are 1-based on both sides.
 */
public final class LunarCalendarPlus {
    /** Lunar year = Chinese calendar extended year - this offset (extended year 4661 is 2024). */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private static final long MILLIS_PER_DAY = 86400000L;

    private static final Map<Integer, Integer> LEAP_MONTHS = new ConcurrentHashMap<>();

    private LunarCalendarPlus() {
    }

    private static ChineseCalendar newCalendar() {
        ChineseCalendar calendar = new ChineseCalendar(TimeZone.GMT_ZONE);
        calendar.clear();
        return calendar;
    }

    /**
     * Lunar date of a solar date.
     *
     * @return {lunarYear, lunarMonth, lunarDay, 1 if the month is a leap month else 0}
     */
    public static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar calendar = newCalendar();
        calendar.setTimeInMillis(LocalDate.of(year, month, day).toEpochDay() * MILLIS_PER_DAY);
        return new int[] {
            calendar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
            calendar.get(ChineseCalendar.MONTH) + 1,
            calendar.get(ChineseCalendar.DAY_OF_MONTH),
            calendar.get(ChineseCalendar.IS_LEAP_MONTH)
        };
    }

    /**
     * Solar date of a lunar date. A leap flag for a month that has no leap copy that year gives
     * the regular month.
     *
     * @return {solarYear, solarMonth, solarDay}
     */
    public static int[] lunarToSolar(int lunarYear, int lunarMonth, int lunarDay, boolean isLeap) {
        ChineseCalendar calendar = monthStart(lunarYear, lunarMonth,
                isLeap && leapMonth(lunarYear) == lunarMonth);
        calendar.add(ChineseCalendar.DAY_OF_MONTH, lunarDay - 1);
        LocalDate date = LocalDate.ofEpochDay(Math.floorDiv(calendar.getTimeInMillis(), MILLIS_PER_DAY));
        return new int[] {date.getYear(), date.getMonthValue(), date.getDayOfMonth()};
    }

    /**
     * The leap month of a lunar year, 1 to 12, or 0 when the year has none.
     */
    public static int leapMonth(int lunarYear) {
        Integer cached = LEAP_MONTHS.get(lunarYear);
        if (cached != null) {
            return cached;
        }
        int leap = 0;
        ChineseCalendar calendar = monthStart(lunarYear, 1, false);
        for (int i = 0; i < 13; i++) {
            if (calendar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET != lunarYear) {
                break;
            }
            if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
                leap = calendar.get(ChineseCalendar.MONTH) + 1;
                break;
            }
            calendar.add(ChineseCalendar.MONTH, 1);
        }
        LEAP_MONTHS.put(lunarYear, leap);
        return leap;
    }

    /**
     * Days in a lunar month, 29 or 30.
     */
    public static int daysInMonth(int lunarYear, int lunarMonth, boolean isLeap) {
        return monthStart(lunarYear, lunarMonth, isLeap && leapMonth(lunarYear) == lunarMonth)
                .getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
    }

    private static ChineseCalendar monthStart(int lunarYear, int lunarMonth, boolean isLeap) {
        ChineseCalendar calendar = newCalendar();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        calendar.set(ChineseCalendar.MONTH, lunarMonth - 1);
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, isLeap ? 1 : 0);
        calendar.set(ChineseCalendar.DAY_OF_MONTH, 1);
        calendar.getTimeInMillis();
        return calendar;
    }
}
