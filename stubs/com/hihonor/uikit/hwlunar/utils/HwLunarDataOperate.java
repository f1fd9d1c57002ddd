// Stand-in for the UI kit lunar data tables (vendor SDK, served by no registry). The years, months
// and days of the lunar calendar from 1900 to 2100 are reckoned with the platform's Chinese
// calendar; names are as HwLunarUtils gives them, a year's name being its number with its
// stem-branch name, a leap month's name carrying the leap mark.
package com.hihonor.uikit.hwlunar.utils;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.icu.util.TimeZone;
import android.util.SparseArray;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HwLunarDataOperate {
    private static final int MIN_YEAR = 1900;

    private static final int MAX_YEAR = 2100;

    /** Lunar year = the Chinese calendar's extended year - this offset. */
    private static final int EXTENDED_YEAR_OFFSET = 2637;

    private static final long MILLIS_PER_DAY = 86400000L;

    private static final String[] STEMS = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};

    private static final String[] BRANCHES = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};

    private static final String LEAP_MARK = "闰";

    private static HwLunarDataOperate instance;

    private final String[] yearStrings = new String[MAX_YEAR - MIN_YEAR + 1];

    private final String[] numberYearStrings = new String[MAX_YEAR - MIN_YEAR + 1];

    private final Map<String, Integer> yearToWestern = new HashMap<>();

    private final SparseArray<String> westernToYear = new SparseArray<>();

    private final Map<String, Integer> yearIndex = new HashMap<>();

    private final Map<String, List<String>> yearToMonths = new LinkedHashMap<>();

    private final Map<String, List<String>> yearMonthToDays = new HashMap<>();

    private final Map<Integer, String> indexYearMonth = new HashMap<>();

    private final Map<String, Integer> yearMonthIndex = new HashMap<>();

    private boolean loaded;

    private HwLunarDataOperate() {
        for (int year = MIN_YEAR; year <= MAX_YEAR; year++) {
            String name = yearName(year);
            int index = year - MIN_YEAR;
            yearStrings[index] = name;
            numberYearStrings[index] = String.valueOf(year);
            yearToWestern.put(name, year);
            westernToYear.put(year, name);
            yearIndex.put(name, index);
        }
    }

    public static synchronized HwLunarDataOperate getInstance(Context context) {
        if (instance == null) {
            instance = new HwLunarDataOperate();
        }
        return instance;
    }

    static String yearName(int lunarYear) {
        int cycle = Math.floorMod(lunarYear - 4, 60);
        return lunarYear + STEMS[cycle % 10] + BRANCHES[cycle % 12] + "年";
    }

    static String monthName(int month, boolean leap) {
        if (month < 1 || month > HwLunarUtils.LUNAR_MONTH.length) {
            return "";
        }
        return (leap ? LEAP_MARK : "") + HwLunarUtils.LUNAR_MONTH[month - 1];
    }

    private static ChineseCalendar newCalendar() {
        ChineseCalendar calendar = new ChineseCalendar(TimeZone.GMT_ZONE);
        calendar.clear();
        return calendar;
    }

    /** {lunar year, month, day, 1 for a leap month} of a solar date (month 1-based). */
    static int[] solarToLunar(int year, int month, int day) {
        ChineseCalendar calendar = newCalendar();
        calendar.setTimeInMillis(LocalDate.of(year, month, day).toEpochDay() * MILLIS_PER_DAY);
        return new int[] {
            calendar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET,
            calendar.get(ChineseCalendar.MONTH) + 1,
            calendar.get(ChineseCalendar.DAY_OF_MONTH),
            calendar.get(ChineseCalendar.IS_LEAP_MONTH)
        };
    }

    private static ChineseCalendar monthStart(int lunarYear, int month, boolean leap) {
        ChineseCalendar calendar = newCalendar();
        calendar.set(ChineseCalendar.EXTENDED_YEAR, lunarYear + EXTENDED_YEAR_OFFSET);
        calendar.set(ChineseCalendar.MONTH, month - 1);
        calendar.set(ChineseCalendar.IS_LEAP_MONTH, leap ? 1 : 0);
        calendar.set(ChineseCalendar.DAY_OF_MONTH, 1);
        calendar.getTimeInMillis();
        return calendar;
    }

    /** Fills the month and day tables, once, for every year. */
    public synchronized void loadData(int year) {
        if (loaded) {
            return;
        }
        int index = 0;
        for (int lunarYear = MIN_YEAR; lunarYear <= MAX_YEAR; lunarYear++) {
            String name = yearName(lunarYear);
            List<String> months = new ArrayList<>();
            ChineseCalendar calendar = monthStart(lunarYear, 1, false);
            while (calendar.get(ChineseCalendar.EXTENDED_YEAR) - EXTENDED_YEAR_OFFSET == lunarYear) {
                String month = monthName(calendar.get(ChineseCalendar.MONTH) + 1,
                        calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1);
                months.add(month);
                int days = calendar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
                List<String> dayNames = new ArrayList<>();
                for (int d = 0; d < days; d++) {
                    dayNames.add(HwLunarUtils.LUNAR_DAY[d]);
                }
                yearMonthToDays.put(name + month, dayNames);
                indexYearMonth.put(index, name + "_" + month);
                yearMonthIndex.put(name + "_" + month, index);
                index++;
                calendar.add(ChineseCalendar.MONTH, 1);
            }
            yearToMonths.put(name, months);
        }
        loaded = true;
    }

    /** The solar date of a lunar date given by names, or null when that date does not exist. */
    public Calendar lunarChangeWestern(String year, String month, String day, boolean isLunar) {
        Integer lunarYear = yearToWestern.get(year);
        if (lunarYear == null || month == null || day == null) {
            return null;
        }
        boolean leap = month.startsWith(LEAP_MARK);
        int monthIndex = java.util.Arrays.asList(HwLunarUtils.LUNAR_MONTH).indexOf(leap ? month.substring(1) : month);
        int dayIndex = java.util.Arrays.asList(HwLunarUtils.LUNAR_DAY).indexOf(day);
        if (monthIndex < 0 || dayIndex < 0) {
            return null;
        }
        ChineseCalendar calendar = monthStart(lunarYear, monthIndex + 1, leap);
        if (calendar.get(ChineseCalendar.IS_LEAP_MONTH) != (leap ? 1 : 0)
                || calendar.get(ChineseCalendar.MONTH) != monthIndex
                || dayIndex + 1 > calendar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH)) {
            return null;
        }
        calendar.add(ChineseCalendar.DAY_OF_MONTH, dayIndex);
        LocalDate date = LocalDate.ofEpochDay(Math.floorDiv(calendar.getTimeInMillis(), MILLIS_PER_DAY));
        return new GregorianCalendar(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
    }

    /** As lunarChangeWestern(year, month, day, isLunar); the mode is not needed. */
    public Calendar lunarChangeWestern(String year, String month, String day, int mode, boolean isLunar) {
        return lunarChangeWestern(year, month, day, isLunar);
    }

    public static Calendar getMinWesternDate() {
        return new GregorianCalendar(MIN_YEAR, Calendar.JANUARY, 31);
    }

    public static Calendar getMaxWesternDate() {
        return new GregorianCalendar(MAX_YEAR, Calendar.DECEMBER, 31);
    }

    public String[] getAllYearStrings() {
        return yearStrings;
    }

    public String[] getAllLunarNumberYearStrings() {
        return numberYearStrings;
    }

    public Map<String, Integer> getAllLunarYearWesternYear() {
        return yearToWestern;
    }

    public SparseArray<String> getAllWesternYearlunarYear() {
        return westernToYear;
    }

    public Map<String, Integer> getAllLunarYearIndex() {
        return yearIndex;
    }

    public Map<String, List<String>> getAllLunarYearToMonths() {
        loadData(0);
        return yearToMonths;
    }

    public Map<String, List<String>> getLunarYearMonthToDays() {
        loadData(0);
        return yearMonthToDays;
    }

    public Map<Integer, String> getAllIndexLunarYearMonth() {
        loadData(0);
        return indexYearMonth;
    }

    public Map<String, Integer> getAllLunarYearMonthIndex() {
        loadData(0);
        return yearMonthIndex;
    }
}
