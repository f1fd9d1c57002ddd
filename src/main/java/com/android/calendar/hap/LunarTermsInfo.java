package com.android.calendar.hap;

/**
 * One of the 24 solar terms: the Beijing date on which it falls (month 1-based).
 */
public class LunarTermsInfo {
    private final int year;

    private final int month;

    private final int day;

    public LunarTermsInfo(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
