package com.android.calendar.hap;

import com.hihonor.calendar.common.utils.CustTime;

import java.util.Calendar;

/**
 * A date held both as a solar date and as a Chinese lunar date (months 1-based on both sides),
 * with the millis of the solar day's start in the default time zone. Callers set one side and
 * convert to the other.
 */
public class LunarDate {
    public int lunarYear;

    public int lunarMonth;

    public int lunarDay;

    public boolean lunarLeapMonth;

    public int solarYear;

    public int solarMonth;

    public int solarDay;

    private long timeMillis;

    /**
     * The leap month of a lunar year, 1 to 12, or 0 when it has none.
     */
    public static int getLeapMonthOfLunar(int lunarYear) {
        return LunarCalendarPlus.leapMonth(lunarYear);
    }

    /**
     * Whether the lunar year has a leap copy of the given month.
     */
    public static boolean isLeapOfLunarMonth(int lunarYear, int lunarMonth) {
        return LunarCalendarPlus.leapMonth(lunarYear) == lunarMonth;
    }

    /**
     * Sets the solar date of a time and the lunar date of that day.
     */
    public void set(CustTime time) {
        set(time.getYear(), time.getMonth() + 1, time.getMonthDay(), false);
    }

    /**
     * Sets the solar date of an instant (default time zone) and the lunar date of that day.
     */
    public void set(long millis) {
        setOnlyMillis(millis);
        millisToSolar();
        solarDate2LunarDate();
    }

    /**
     * Sets a date and fills the other side: a lunar (non-leap) date when {@code isLunar}, else a
     * solar date.
     */
    public void set(int year, int month, int day, boolean isLunar) {
        if (isLunar) {
            set(year, month, day, false, false);
            return;
        }
        solarYear = year;
        solarMonth = month;
        solarDay = day;
        solarDate2LunarDate();
        solarToMillis();
    }

    /**
     * Sets a lunar date and fills the solar side; {@code clampDay} as in
     * {@link #lunarDate2SolarDate(boolean)}.
     */
    public void set(int year, int month, int day, boolean isLeapMonth, boolean clampDay) {
        lunarYear = year;
        lunarMonth = month;
        lunarDay = day;
        lunarLeapMonth = isLeapMonth;
        lunarDate2SolarDate(clampDay);
        solarToMillis();
    }

    public void setOnlyMillis(long millis) {
        timeMillis = millis;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * Solar fields from the millis.
     */
    public void millisToSolar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        solarYear = calendar.get(Calendar.YEAR);
        solarMonth = calendar.get(Calendar.MONTH) + 1;
        solarDay = calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Millis of the start of the solar day.
     */
    public void solarToMillis() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(solarYear, solarMonth - 1, solarDay);
        timeMillis = calendar.getTimeInMillis();
    }

    /**
     * Lunar fields from the solar fields.
     */
    public void solarDate2LunarDate() {
        int[] lunar = LunarCalendarPlus.solarToLunar(solarYear, solarMonth, solarDay);
        lunarYear = lunar[0];
        lunarMonth = lunar[1];
        lunarDay = lunar[2];
        lunarLeapMonth = lunar[3] == 1;
    }

    /**
     * Solar fields from the lunar fields. A day past the end of the lunar month is moved back to
     * its last day when {@code clampDay}, else it runs on into the next month.
     */
    public void lunarDate2SolarDate(boolean clampDay) {
        int day = lunarDay;
        if (clampDay) {
            day = Math.min(day, LunarCalendarPlus.daysInMonth(lunarYear, lunarMonth, lunarLeapMonth));
        }
        int[] solar = LunarCalendarPlus.lunarToSolar(lunarYear, lunarMonth, day, lunarLeapMonth);
        solarYear = solar[0];
        solarMonth = solar[1];
        solarDay = solar[2];
    }

    /**
     * Whether the lunar fields name a day that exists: a leap flag only on the year's leap month,
     * and a day within that month's length.
     */
    public boolean validateLunarDate() {
        if (lunarMonth < 1 || lunarMonth > 12 || lunarDay < 1) {
            return false;
        }
        if (lunarLeapMonth && !isLeapOfLunarMonth(lunarYear, lunarMonth)) {
            return false;
        }
        return lunarDay <= LunarCalendarPlus.daysInMonth(lunarYear, lunarMonth, lunarLeapMonth);
    }
}
