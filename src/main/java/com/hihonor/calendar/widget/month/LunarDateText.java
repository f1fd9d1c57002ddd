/*
 * Turns a Gregorian date passed to setDate into the Chinese-calendar label shown for one day in a
 * month view. setDate checks the date, loads the solar terms for the previous and current year
 * through SolarTerm, and caches them per year. It then walks the packed lunar-year table to fill
 * the lunar year, month, day and leap-month flag. The text getters read that shared state:
 * getLunarText tries the solar-term name, then the month name on lunar day one, then the fu or
 * nine-period label, then the day name. Until setDate accepts a date, isValid is false and every
 * getter returns empty text. getFuText reuses two CalendarTime fields as scratch, so each call
 * overwrites their state.
 */
package com.hihonor.calendar.widget.month;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.android.calendar.hap.LunarTermsInfo;
import com.android.calendar.hap.SolarTerm;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import calendar.holiday.DayIndexUtils;

import java.util.GregorianCalendar;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the state of one converted date; each setDate call replaces the solar fields and term
 * list, and the text getters only read them.
 */
public class LunarDateText {
    /**
     * 1,728,000,000 ms is 20 days (20 × 86,400,000); getFuText adds it to the date of term 11 when
     * the first-fu offset works out to exactly 20 days.
     */
    private static final int BASE_DAY_OFFSET = 1728000000;
    /**
     * 864,000,000 ms is 10 days (10 × 86,400,000); getFuText adds it to the first-fu date to find
     * the second fu.
     */
    private static final int BASE_DAY_OFFSET_SUMMER = 864000000;
    /**
     * Divisor that gives the two-digit year in centuryConstant; for example, 2021 % 100 = 21.
     */
    private static final int CENTURY_IGNORE_NUM = 100;
    // Days of the 24 solar terms, 1901 to 2050, in Beijing time as SolarTerm reckons them.
    private static char[] leapMonthTable = {
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1901
            0x96a4, 0x9696, 0x9787, 0x7979, 0x7969, 0x7878, // 1902
            0x96a5, 0x8796, 0x8787, 0x7969, 0x6969, 0x7878, // 1903
            0x86a5, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1904
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1905
            0x96a4, 0x9696, 0x9797, 0x7979, 0x7969, 0x7878, // 1906
            0x96a5, 0x8796, 0x8787, 0x7969, 0x6969, 0x7878, // 1907
            0x86a5, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1908
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1909
            0x96a4, 0x9696, 0x9797, 0x7979, 0x7969, 0x7878, // 1910
            0x96a5, 0x8796, 0x8787, 0x7969, 0x6969, 0x7878, // 1911
            0x86a5, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1912
            0x95b4, 0x96a6, 0x9797, 0x7879, 0x7869, 0x7877, // 1913
            0x96b4, 0x96a6, 0x9797, 0x7979, 0x7969, 0x7878, // 1914
            0x96a5, 0x9796, 0x9787, 0x7979, 0x6969, 0x7878, // 1915
            0x96a5, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1916
            0x95b4, 0x96a6, 0x9697, 0x7879, 0x7869, 0x7887, // 1917
            0x96b4, 0x96a6, 0x9797, 0x7979, 0x7969, 0x7877, // 1918
            0x96a5, 0x9796, 0x9787, 0x7979, 0x6969, 0x7878, // 1919
            0x96a5, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1920
            0x95b4, 0x96a5, 0x9697, 0x7879, 0x7869, 0x7887, // 1921
            0x96b4, 0x96a6, 0x9797, 0x7979, 0x7969, 0x7877, // 1922
            0x96a5, 0x9696, 0x9787, 0x7979, 0x6969, 0x7878, // 1923
            0x96a5, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1924
            0x95b4, 0x96a5, 0x9697, 0x7879, 0x7869, 0x7887, // 1925
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1926
            0x96a4, 0x9696, 0x9787, 0x7979, 0x6969, 0x7878, // 1927
            0x96a5, 0x96a5, 0x9697, 0x8878, 0x7878, 0x8787, // 1928
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1929
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1930
            0x96a4, 0x9696, 0x9787, 0x7979, 0x7969, 0x7878, // 1931
            0x96a5, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1932
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1933
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1934
            0x96a4, 0x9696, 0x9797, 0x7979, 0x7969, 0x7878, // 1935
            0x96a5, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1936
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1937
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1938
            0x96a4, 0x9696, 0x9797, 0x7979, 0x7969, 0x7878, // 1939
            0x96a5, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1940
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1941
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1942
            0x96a4, 0x9696, 0x9797, 0x7979, 0x7969, 0x7878, // 1943
            0x96a5, 0x96a5, 0xa696, 0x8878, 0x7878, 0x8787, // 1944
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1945
            0x95b4, 0x96a6, 0x9797, 0x7879, 0x7869, 0x7877, // 1946
            0x96b4, 0x96a6, 0x9797, 0x7979, 0x7969, 0x7878, // 1947
            0x96a5, 0xa6a5, 0xa696, 0x8888, 0x7878, 0x8787, // 1948
            0xa5b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1949
            0x95b4, 0x96a6, 0x9697, 0x7879, 0x7869, 0x7877, // 1950
            0x96b4, 0x96a6, 0x9797, 0x7979, 0x7969, 0x7877, // 1951
            0x96a5, 0xa6a5, 0xa696, 0x8888, 0x7878, 0x8787, // 1952
            0xa5b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1953
            0x95b4, 0x96a5, 0x9697, 0x7879, 0x7869, 0x7887, // 1954
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1955
            0x96a5, 0xa5a5, 0xa696, 0x8888, 0x7878, 0x8787, // 1956
            0xa5b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1957
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1958
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1959
            0x96a4, 0xa5a5, 0xa696, 0x8888, 0x8878, 0x8787, // 1960
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1961
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1962
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1963
            0x96a4, 0xa5a5, 0xa696, 0x8888, 0x8878, 0x8787, // 1964
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1965
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1966
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1967
            0x96a4, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 1968
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1969
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1970
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7969, 0x7877, // 1971
            0x96a4, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 1972
            0xa5b4, 0x96a5, 0xa696, 0x8878, 0x7878, 0x8787, // 1973
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1974
            0x96b4, 0x96a6, 0x9797, 0x7879, 0x7869, 0x7877, // 1975
            0x96a4, 0xa5b5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 1976
            0xa5b4, 0x96a5, 0xa696, 0x8888, 0x7878, 0x8787, // 1977
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7887, // 1978
            0x95b4, 0x96a6, 0x9697, 0x7879, 0x7869, 0x7877, // 1979
            0x96a4, 0xa5b5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 1980
            0xa5b4, 0x96a5, 0xa696, 0x8888, 0x7878, 0x8787, // 1981
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1982
            0x95b4, 0x96a5, 0x9697, 0x7879, 0x7869, 0x7877, // 1983
            0x96b4, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8787, // 1984
            0xa5b4, 0xa6a5, 0xa696, 0x8888, 0x7878, 0x8787, // 1985
            0xa5b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 1986
            0x95b4, 0x96a5, 0x9697, 0x8879, 0x7869, 0x7887, // 1987
            0x96b4, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 1988
            0xa5b4, 0xa5a5, 0xa696, 0x8888, 0x8878, 0x8787, // 1989
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7879, 0x7787, // 1990
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1991
            0x96b4, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 1992
            0xa5b3, 0xa5a5, 0xa696, 0x8888, 0x8878, 0x8787, // 1993
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1994
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1995
            0x96b4, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 1996
            0xa5b3, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 1997
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 1998
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 1999
            0x96b4, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 2000
            0xa5b3, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2001
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 2002
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 2003
            0x96b4, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 2004
            0xa5b3, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2005
            0xa5b4, 0x96a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2006
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7869, 0x7887, // 2007
            0x96b4, 0xa5b5, 0xa6a6, 0x8788, 0x8778, 0x8786, // 2008
            0xa5b3, 0xa5b5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2009
            0xa5b4, 0x96a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2010
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7887, // 2011
            0x96b4, 0xa5b5, 0xa5a6, 0x8788, 0x8778, 0x8786, // 2012
            0xa5b3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8787, // 2013
            0xa5b4, 0xa6a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2014
            0x95b4, 0x96a5, 0x9697, 0x8878, 0x7879, 0x7787, // 2015
            0x95b4, 0xa5b4, 0xa5a6, 0x9788, 0x8778, 0x8786, // 2016
            0xa5c3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8787, // 2017
            0xa5b4, 0xa6a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2018
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7879, 0x7787, // 2019
            0x95b4, 0xa5b4, 0xa5a6, 0x9787, 0x8778, 0x8786, // 2020
            0xa5c3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 2021
            0xa5b4, 0xa5a5, 0xa696, 0x8888, 0x8878, 0x8787, // 2022
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7879, 0x7787, // 2023
            0x95b4, 0xa5b4, 0xa5a6, 0x9787, 0x8778, 0x8796, // 2024
            0xa5c3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 2025
            0xa5b3, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2026
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 2027
            0x95b4, 0xa5b4, 0xa5a6, 0x9787, 0x8778, 0x8796, // 2028
            0xa5c3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 2029
            0xa5b3, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2030
            0xa5b4, 0x96a5, 0x9696, 0x8878, 0x7878, 0x8787, // 2031
            0x95b4, 0xa5b4, 0xa5a6, 0x9787, 0x8778, 0x8796, // 2032
            0xa5c3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 2033
            0xa5b3, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2034
            0xa5b4, 0x96a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2035
            0x95b4, 0xa5b4, 0xa5a6, 0x9787, 0x8778, 0x8796, // 2036
            0xa5c3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8786, // 2037
            0xa5b3, 0xa5a5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2038
            0xa5b4, 0x96a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2039
            0x95b4, 0xa5b4, 0xa5a6, 0x9787, 0x8778, 0x8796, // 2040
            0xa5c3, 0xa5b5, 0xa5a6, 0x8788, 0x8778, 0x8786, // 2041
            0xa5b3, 0xa5b5, 0xa6a6, 0x8888, 0x8878, 0x8787, // 2042
            0xa5b4, 0x96a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2043
            0x95b4, 0xa5b4, 0xa5a6, 0x9787, 0x8788, 0x8796, // 2044
            0xa5c3, 0xa5b4, 0xa5a6, 0x9788, 0x8778, 0x8786, // 2045
            0xa5b3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8787, // 2046
            0xa5b4, 0xa6a5, 0xa696, 0x8888, 0x7878, 0x8787, // 2047
            0x95b4, 0xa5b4, 0xa5a5, 0x9787, 0x8788, 0x8696, // 2048
            0xa4c3, 0xa5b4, 0xa5a6, 0x9787, 0x8778, 0x8786, // 2049
            0xa5c3, 0xa5b5, 0xa6a6, 0x8788, 0x8878, 0x8787, // 2050
    };
    /**
     * Keyed by Gregorian year. Each value is a copy of the term list built for that year, so the
     * clear() at the start of the next load cannot empty a cached list. Nothing in this class
     * removes entries.
     */
    private final SparseArray<CopyOnWriteArrayList<LunarTermsInfo>> solarTermCache;
    /**
     * Day count from 1 January 1900, built in setDate and used only there; for example, 1 March
     * 2000 gives 36584.
     */
    private int dayOfYear;
    /**
     * Lunar day starting at 1, set only when setDate gets a valid date.
     */
    private int lunarDay;
    /**
     * Lunar month from 1 to 12; a leap month keeps the number of the month it repeats and sets
     * isLeapMonth.
     */
    private int lunarMonth;
    /**
     * Lunar year found by the year walk in setDate.
     */
    private int lunarYear;
    private Context context;
    /**
     * True when lunarMonth is the repeated leap month; getMonthText reads it to add the leap
     * prefix.
     */
    private boolean isLeapMonth;
    /**
     * Gate for every text getter; it is false from construction until setDate accepts a date.
     */
    private boolean isValid;
    /**
     * Scratch calendar used by getFuText for the term 11, 14 and 23 dates; getTermBaseMillis also
     * resets it.
     */
    private CalendarTime solarCalendar = new CalendarTime();
    /**
     * Scratch calendar that getFuText uses to turn each candidate millisecond value back into a
     * month and a day.
     */
    private CalendarTime tempCalendar = new CalendarTime();
    private int solarDay;
    private int solarMonth;
    /**
     * Solar date as last passed to setDate, with the month counted from 1.
     */
    private int solarYear;
    private SolarTerm solarTerm;
    /**
     * Filled by loadSolarTerms from two getSolarTerms calls; getFuText reads entries 11, 14 and 23
     * by position, so their order matters.
     */
    private CopyOnWriteArrayList<LunarTermsInfo> solarTerms;
    private DayIndexUtils sexagenaryCalculator;


    // Lunar years 1900 to 2100 as the platform's Chinese calendar reckons them.
    private static final char[] lunarYearTable = {
            0x4bd8, 0x4ae0, 0xa570, 0x54d5, 0xd260, 0xd950, 0x6554, 0x56af, 0x9ad0, 0x55d2,
            0x4ae0, 0xa5b6, 0xa4d0, 0xd250, 0xd255, 0xb54f, 0xd6a0, 0x8da3, 0x95bf, 0x4977,
            0x497f, 0xa4b0, 0xb0b6, 0x6a5f, 0x6d40, 0xab54, 0x2b6f, 0x9570, 0x52f2, 0x4970,
            0x6566, 0xd4a0, 0xea50, 0x6a95, 0x5adf, 0x2b60, 0x86e3, 0x92ef, 0xc8d7, 0xc95f,
            0xd4a0, 0xd8a6, 0xb55f, 0x56a0, 0xa5b4, 0x25df, 0x92d0, 0xd2b2, 0xa950, 0xb557,
            0x6ca0, 0xb550, 0x5355, 0x4dbf, 0x25b0, 0x8573, 0x52bf, 0xa9a8, 0xe950, 0x6aa0,
            0xaea6, 0xab50, 0x4b60, 0xaae4, 0xa570, 0x5260, 0xf263, 0xd950, 0x5b57, 0x56a0,
            0x96d0, 0x4dd5, 0x4ad0, 0xa4d0, 0xd4d4, 0xd250, 0xd558, 0xb540, 0xb6a0, 0x95a6,
            0x95bf, 0x49b0, 0xa974, 0xa4b0, 0xb27a, 0x6a50, 0x6d40, 0xad47, 0xab6f, 0x9570,
            0x4af5, 0x4970, 0x64b0, 0x74a3, 0xea50, 0x6b58, 0x5ac0, 0xab60, 0x96e5, 0x92e0,
            0xc960, 0xd954, 0xd4a0, 0xda50, 0x7552, 0x56a0, 0xabb7, 0x25d0, 0x92d0, 0xcab5,
            0xa950, 0xb4a0, 0xbca4, 0xad50, 0x55d9, 0x4ba0, 0xa5b0, 0x5176, 0x527f, 0xa930,
            0x7954, 0x6aa0, 0xad50, 0x5b52, 0x4b60, 0xa6e6, 0xa4f0, 0x5260, 0xea65, 0xd520,
            0xdaa0, 0x76a3, 0x96d0, 0x4afb, 0x4ad0, 0xa4d0, 0xd0b6, 0xd25f, 0xd520, 0xdd45,
            0xb5a0, 0x56d0, 0x55b2, 0x49b0, 0xa577, 0xa4b0, 0xaa50, 0xb255, 0x6d2f, 0xada0,
            0x4b63, 0x937f, 0x49f8, 0x4970, 0x64b0, 0x68a6, 0xea5f, 0x6b20, 0xa6c4, 0xaaef,
            0x92e0, 0xd2e3, 0xc960, 0xd557, 0xd4a0, 0xda50, 0x5d55, 0x56a0, 0xa6d0, 0x55d4,
            0x92d0, 0xa9b8, 0xa950, 0xb4a0, 0xb6a6, 0xad50, 0x55a0, 0xaba4, 0xa5b0, 0x52b0,
            0xb273, 0x6930, 0x7337, 0x6aa0, 0xad50, 0x4b55, 0x4b6f, 0xa570, 0x54e4, 0xd160,
            0xe968, 0xd520, 0xdaa0, 0x6aa6, 0x56df, 0x4ae0, 0xa9d4, 0xa2d0, 0xd150, 0xf252,
            0xd520
    };

    /**
     * Entry k is the name of the number k + 1, so formatDay indexes with digit − 1; entry 9 is
     * ten.
     */
    private static final int[] numberNameIds = {
            R.string.one, R.string.two, R.string.three, R.string.four,
            R.string.five, R.string.six, R.string.seven, R.string.eight,
            R.string.nine, R.string.ten,
    };

    /**
     * Holds 24 term names, two per Gregorian month starting with January; getSpecialDayText uses
     * (month − 1) × 2 for the term before the 15th and the next entry for the term after it.
     */
    private static final int[] specialDayNameIds = {
            R.string.lesser_cold, R.string.greater_cold, R.string.beginning_of_spring,
            R.string.rain_water, R.string.waking_of_insects, R.string.spring_equinox,
            R.string.qingming, R.string.grain_rain, R.string.beginning_of_summer,
            R.string.lesser_fullness_of_grain, R.string.grain_in_beard, R.string.summer_solstice,
            R.string.lesser_heat, R.string.greater_heat, R.string.beginning_of_autumn,
            R.string.end_of_heat, R.string.white_dew, R.string.autumn_equinox,
            R.string.cold_dew, R.string.frosts_descent, R.string.beginning_of_winter,
            R.string.lesser_snow, R.string.greater_snow, R.string.winter_solstice,
    };

    /**
     * Nine period names indexed 0 to 8 by the nine-day period number that the loops in getFuText
     * compute.
     */
    private static final int[] fuNameIds = {
            R.string.yi_jiu, R.string.er_jiu, R.string.san_jiu, R.string.si_jiu,
            R.string.wu_jiu, R.string.liu_jiu, R.string.qi_jiu, R.string.ba_jiu,
            R.string.jiu_jiu,
    };

    /**
     * Only stores the context and creates empty helpers; callers must call setDate before the
     * getters give any text.
     */
    public LunarDateText(Context context) {
        this.context = context;
        isValid = false;
        solarTerm = new SolarTerm();
        solarTerms = new CopyOnWriteArrayList<>();
        solarTermCache = new SparseArray<>();
        sexagenaryCalculator = new DayIndexUtils();
    }

    /**
     * Builds a number name from a tens word plus a unit name. For example, 5 gives the name of
     * five alone; 10 and 30 give only their tens word; 20 uses the simplified twenty word because
     * 20 % 20 == 0; 23 gives the twenty word plus three. A value of 0 returns an empty string.
     */
    private String formatDay(int day) {
        String result = "";
        int tens = day / 10;
        int index = day % 10;
        switch (tens) {
            case 1:
                result = context.getString(numberNameIds[9]);
                break;
            case 2:
                // Only 20 itself takes the simplified form; days 21 to 29 use the other twenty
                // word.
                if (day % 20 == 0) {
                    result = context.getString(R.string.chinese_twenty_simplified);
                } else {
                    result = context.getString(R.string.chinese_twenty);

                }
                break;
            case 3:
                result = context.getString(R.string.chinese_thirty);
                break;
            // A value of 0 to 9, or one above 39, has no tens word, so only the unit name is
            // added.
            default:
                break;
        }

        // A unit digit of zero adds nothing, which keeps 10, 20 and 30 as their tens word alone.
        if (index != 0) {
            StringBuilder stringBuilder = new StringBuilder(result);
            result = stringBuilder.append(context.getString(numberNameIds[index - 1])).toString();
        }
        return result;
    }

    /**
     * Returns a fractional day number from the year. For example, 2023 gives 21.94 + 0.2422 × 23 −
     * (int)(23 / 4) = 21.94 + 5.5706 − 5 ≈ 22.51. getFuText calls it with the previous year,
     * truncates the result to a day, and compares it with 22.9.
     */
    private static double centuryConstant(int year) {
        int century = year / 100;
        int shortYear = year % CENTURY_IGNORE_NUM;
        // Only century 19 uses 22.6; every other century, both 18 and 20, uses 21.94.
        double tempDouble = century == 19 ? 22.6d : 21.94d;
        double constant = tempDouble + 0.2422d * shortYear - (int) (shortYear / 4.0d);
        // These two years come out one day lower than the formula.
        if (year == 2021 || year == 1918) {
            return constant - 1;
        }
        return constant;
    }


    /**
     * Always rebuilds solarTerms. On a cache miss it asks SolarTerm for the previous year's terms
     * and then the current year's, in that order, and caches a copy. On a hit it copies the cached
     * list back. setDate calls it even for rejected dates, so those years get cache entries too.
     */
    private void loadSolarTerms() {
        solarTerms.clear();
        solarTerm.setFromStr(solarYear, solarMonth, solarDay, 0, 0, 0);
        int yearKey = solarYear;
        CopyOnWriteArrayList<LunarTermsInfo> info = solarTermCache.get(yearKey);
        // Both the key check and the null check must pass before the cached list is reused.
        if (!solarTermCache.contains(yearKey) || info == null) {
            solarTerm.getSolarTerms(solarYear - 1, solarTerms, solarYear, false);
            solarTerm.getSolarTerms(solarYear, solarTerms, solarYear, true);
            // The copy is needed because solarTerms is cleared and refilled on every later load.
            solarTermCache.append(yearKey, new CopyOnWriteArrayList<>(solarTerms));
            return;
        }

        solarTerms.addAll(info);
    }

    /**
     * Points the given calendar at the day and month of term 23 in the previous Gregorian year and
     * returns that instant. The month is reduced by one because this class counts CalendarTime
     * months from zero, as the getMonth() + 1 comparisons show. The passed calendar is
     * overwritten.
     */
    private Long getTermBaseMillis(CalendarTime calendar) {
        calendar.setDate(
                solarTerms.get(23).getDay(),
                solarTerms.get(23).getMonth() - 1,
                solarYear - 1);
        return calendar.getMillis();
    }

    /**
     * The order sets priority. A term day always shows the term name. Lunar day one shows the
     * month name only when showCnDay is false. When showCnDay is true, that day falls through to
     * the fu check and then to getDayText, which prepends the month.
     */
    public final String getLunarText(boolean showCnDay) {
        String specialDay = getSpecialDayText();
        if (!TextUtils.isEmpty(specialDay)) {
            return specialDay;
        }
        if (isFirstDay() && !showCnDay) {
            return getMonthText();
        }
        String fuText = getFuText();
        // getFuText returns an empty string when nothing matches, so it falls through to the day
        // name.
        if (!"".equals(fuText)) {
            return fuText;
        }
        return getDayText(showCnDay);
    }

    /**
     * Days 1 to 10 get the chu prefix, so day 3 gives chu plus three and day 10 gives chu plus
     * ten. Day 15 gives ten plus five, and day 21 gives the twenty word plus one. With showCnDay
     * the month text goes in front.
     */
    public final String getDayText(boolean showCnDay) {
        if (!isValid) {
            return "";
        }
        String chuText = "";
        if (lunarDay <= 10) {
            StringBuilder stringBuilder = new StringBuilder(chuText);
            chuText = stringBuilder.append(context.getString(R.string.chinese_chu)).toString();
        }
        StringBuilder b = new StringBuilder(chuText);
        b.append(formatDay(lunarDay));
        String result = b.toString();

        if (showCnDay) {
            result = getMonthText() + result;
        }

        return result;
    }

    /**
     * Adds the leap prefix when isLeapMonth is set. Months 1, 11 and 12 have their own names. The
     * others are built with formatDay plus the month suffix; for example, leap month 4 gives the
     * leap word, four, and the month word.
     */
    public final String getMonthText() {
        if (!isValid) {
            return "";
        }
        String runText = "";

        if (isLeapMonth) {
            StringBuilder stringBuilder = new StringBuilder(runText);
            runText = stringBuilder.append(context.getString(R.string.run)).toString();
        }
        if (1 == lunarMonth) {
            StringBuilder b = new StringBuilder(runText);
            return b.append(context.getString(R.string.zhengyue)).toString();
        }
        if (11 == lunarMonth) {
            StringBuilder b = new StringBuilder(runText);
            return b.append(context.getString(R.string.dongyue)).toString();
        }
        if (12 == lunarMonth) {
            StringBuilder b = new StringBuilder(runText);
            return b.append(context.getString(R.string.layue)).toString();
        }
        runText = new StringBuilder(runText).append(formatDay(lunarMonth)).toString();
        StringBuilder b = new StringBuilder(runText);
        return b.append(context.getString(R.string.chinese_month)).toString();
    }

    /**
     * Returns the label for the first, second or third fu, or for a nine-day winter period, when
     * the stored solar date matches one. It does this only when at least 23 terms are loaded and
     * HnUtils.isChineseMainland() is true. The fu dates are built from the day indexes of terms 11
     * and 14 taken mod 60; the nine-day periods are counted from term 23. In every case only the
     * month and day of the date are compared.
     */
    public final String getFuText() {
        if (!isValid) {
            return "";
        }
        String fuText = "";
        if (solarTerms.size() >= 23 && HnUtils.isChineseMainland()) {
            int yearXiaShu = solarTerms.get(11).getYear();
            int monthXiaShu = solarTerms.get(11).getMonth();
            int dayXiaShu = solarTerms.get(11).getDay();
            int xiaShuAge = DayIndexUtils.computeDayIndex(yearXiaShu, monthXiaShu, dayXiaShu);

            int yearLiQiu = solarTerms.get(14).getYear();
            int monthLiQiu = solarTerms.get(14).getMonth();
            int dayLiQiu = solarTerms.get(14).getDay();
            int liQiuAge = DayIndexUtils.computeDayIndex(yearLiQiu, monthLiQiu, dayLiQiu);


            int xiaShuIndex = xiaShuAge % 60;
            // A result of 0 means the index's last digit is 6, where the first-fu offset is
            // exactly 20 days.
            int firstFuLast = (xiaShuIndex + 4) % 10;
            // This is the same object as the solarCalendar field, and later code resets it for
            // terms 14 and 23. For that reason firstBaseMillis must be read from it first.
            CalendarTime xiaShuCalendar = solarCalendar;
            xiaShuCalendar.setDate(solarTerms.get(11).getDay(), solarTerms.get(11).getMonth() - 1,
                    solarTerms.get(11).getYear());
            long firstBaseMillis;
            if (firstFuLast == 0) {
                firstBaseMillis = xiaShuCalendar.getMillis() + BASE_DAY_OFFSET;
            } else {
                // The offset depends only on the index's last digit d: it is 26 − d for d up to 6
                // and 36 − d for d of 7 to 9, so 20 to 29 days. For example, index 17 gives 20 +
                // 26 − 17 = 29.
                int firstBaseDay = (xiaShuIndex + 3) / 10 * 10 + 26 - xiaShuIndex;
                firstBaseMillis = xiaShuCalendar.getMillis() + firstBaseDay * 86400000L;
            }
            int liQiuIndex = liQiuAge % 60;
            int secondFuFirst = (liQiuIndex + 4) % 10;
            // This local shadows the field but refers to the same object.
            CalendarTime solarCalendar = this.solarCalendar;
            solarCalendar.setDate(
                    solarTerms.get(14).getDay(),
                    solarTerms.get(14).getMonth() - 1,
                    solarTerms.get(14).getYear());
            long secondBaseMillis;
            if (secondFuFirst == 0) {
                secondBaseMillis = solarCalendar.getMillis();
            } else {
                // By the same digit rule, the offset is 6 − d for d up to 6 and 16 − d for 7 to 9,
                // so 0 to 9 days after term 14; index 25 gives 20 + 6 − 25 = 1.
                int secondBaseDay = (liQiuIndex + 3) / 10 * 10 + 6 - liQiuIndex;
                secondBaseMillis = secondBaseDay * 86400000L + solarCalendar.getMillis();
            }
            // Term 23's day and month are set in the current year, which is the start for the
            // first nine-day periods. Its month-day also feeds deltaDay and targetTop further
            // down.
            solarCalendar.setDate(solarTerms.get(23).getDay(), solarTerms.get(23).getMonth() - 1, solarYear);
            long termMillis = solarCalendar.getMillis();

            tempCalendar.setTimeInMillis(firstBaseMillis);
            tempCalendar.getMonth();
            // Months are compared 1-based, so the 0-based getMonth() gets one added.
            if (this.solarMonth == tempCalendar.getMonth() + 1) {
                tempCalendar.setTimeInMillis(firstBaseMillis);
                tempCalendar.getMonth();
                if (this.solarDay == tempCalendar.getMonthDay()) {
                    return context.getString(R.string.first_of_fu);
                }
            }
            // The second fu is 10 days after the first.
            long firstFuLastMilli = firstBaseMillis + BASE_DAY_OFFSET_SUMMER;

            tempCalendar.setTimeInMillis(firstFuLastMilli);
            tempCalendar.getMonth();
            if (this.solarMonth == tempCalendar.getMonth() + 1) {
                tempCalendar.setTimeInMillis(firstFuLastMilli);
                tempCalendar.getMonth();
                if (this.solarDay == tempCalendar.getMonthDay()) {
                    return context.getString(R.string.second_fu);
                }
            }

            tempCalendar.setTimeInMillis(secondBaseMillis);
            tempCalendar.getMonth();
            if (this.solarMonth == tempCalendar.getMonth() + 1) {
                tempCalendar.setTimeInMillis(secondBaseMillis);
                tempCalendar.getMonth();
                if (this.solarDay == tempCalendar.getMonthDay()) {
                    return context.getString(R.string.third_of_fu);
                }
            }
            // Nine-day periods counted from term 23; only the first one when that term falls on the 23rd.
            int periodCount = 2;
            for (int index = 0; index < periodCount; ++index) {
                // 777,600,000 ms is 9 days (9 × 86,400,000), so index 1 is nine days after term
                // 23.
                long millis = index * 777600000L + termMillis;
                if (solarTerms.get(23).getDay() == 23) {
                    tempCalendar.setTimeInMillis(millis);
                    tempCalendar.getMonth();
                    if (this.solarMonth == tempCalendar.getMonth() + 1) {
                        tempCalendar.setTimeInMillis(millis);
                        tempCalendar.getMonth();
                        if (this.solarDay == tempCalendar.getMonthDay()) {
                            return context.getString(fuNameIds[index]);
                        }
                    }
                    periodCount = 1;
                } else {
                    tempCalendar.setTimeInMillis(millis);
                    tempCalendar.getMonth();
                    if (this.solarMonth == tempCalendar.getMonth() + 1) {
                        tempCalendar.setTimeInMillis(millis);
                        tempCalendar.getMonth();
                        if (this.solarDay == tempCalendar.getMonthDay()) {
                            return context.getString(fuNameIds[index]);
                        }
                    }
                }
            }
            // Gives the term's month-day minus the truncated constant for the previous year. For
            // example, a constant of 22.51 truncates to 22, so a term on day 22 gives 0. This must
            // be read before the loops below, which reset solarCalendar through getTermBaseMillis.
            int deltaDay = solarCalendar.getMonthDay() - (int) centuryConstant(solarYear - 1);
            // For a constant above 22.9, periods 1 to 8 are counted from the previous year's term
            // 23. The match is shifted by targetTop; a term on day 22 gives −1, so solarDay must
            // be one more than the computed day.
            if (centuryConstant(solarYear - 1) > 22.9) {
                int targetTop = solarCalendar.getMonthDay() - 23;
                for (int j = 1; j < 9; ++j) {
                    long millis = j * 777600000L + getTermBaseMillis(solarCalendar);
                    tempCalendar.setTimeInMillis(millis);
                    tempCalendar.getMonth();
                    if (this.solarMonth == tempCalendar.getMonth() + 1) {
                        tempCalendar.setTimeInMillis(millis);
                        tempCalendar.getMonth();
                        if (this.solarDay == tempCalendar.getMonthDay() - targetTop) {
                            return context.getString(fuNameIds[j]);
                        }
                    }
                }
                return fuText;
            }
            // Otherwise periods 2 to 8 are counted from the previous year's term 23, with the
            // match shifted by deltaDay.
            for (int i = 2; i < 9; ++i) {
                long millis = i * 777600000L + getTermBaseMillis(solarCalendar);
                tempCalendar.setTimeInMillis(millis);
                tempCalendar.getMonth();
                if (this.solarMonth == tempCalendar.getMonth() + 1) {
                    tempCalendar.setTimeInMillis(millis);
                    tempCalendar.getMonth();
                    if (this.solarDay == tempCalendar.getMonthDay() - deltaDay) {
                        return context.getString(fuNameIds[i]);
                    }
                }
            }
            return fuText;
        }
        return fuText;
    }

    /**
     * Returns the name of the solar term that falls on the stored date, looked up in
     * leapMonthTable. It returns empty text for any other date, or when the year is outside the
     * table.
     */
    public final String getSpecialDayText() {
        if (!isValid) {
            return "";
        }
        String holidayText = "";

        // Two months per entry, one byte per month: the high nibble gives the first
        // term's day as 15 - value, the low nibble the second term's day as 15 + value.
        int offset = (solarYear - 1901) * 6 + (solarMonth - 1) / 2;
        // The table has six entries per year for 1901 to 2050, so 150 × 6 = 900 entries; anything
        // outside that has no row.
        if (offset < 0 || offset >= 900) {
            return holidayText;
        }

        // Odd months (January, March, and so on) take the high byte of their entry and even months
        // the low byte. For example, March uses entry 1 of the year, high byte.
        char specialDay = solarMonth % 2 == 0
                ? (char)(leapMonthTable[offset] & 255) :
                (char)(leapMonthTable[offset] >> 8);
        int month = solarMonth;
        int day = solarDay;

        // Day 15 matches neither branch, so the 15th never shows a term name.
        if (day < 15) {
            int bigNumberIndex = 15 - (specialDay >> 4);
            if (bigNumberIndex == day) {
                // For example, March before the 15th gives term index (3 − 1) × 2 = 4.
                return context.getString(specialDayNameIds[(month - 1) * 2]);
            }
        }

        if (day > 15) {
            int smallNumberIndex = specialDay & 15;
            if (smallNumberIndex == day - 15) {
                return context.getString(specialDayNameIds[(month - 1) * 2 + 1]);
            }
        }

        return holidayText;
    }

    /**
     * True only for lunar day 1, and false whenever the stored date was rejected.
     */
    protected final boolean isFirstDay() {
        if (!isValid) {
            return false;
        }
        return 1 == lunarDay;
    }

    /**
     * Takes a 1-based month. It marks the date valid only for years 1901 to 2037, months 1 to 12
     * and a day in range. It reloads the term list, then converts the day count since 1900 into a
     * lunar year, month and day by subtracting whole lunar years and then months.
     */
    public final void setDate(int year, int month, int day) {
        isValid = true;
        if (year < 1901 || year > 2037) {
            isValid = false;
        }
        if (month < 1 || month > 12) {
            isValid = false;
        }
        int currentMaxDay = 31;
        switch (day) {
            case 2:
                if ((new GregorianCalendar()).isLeapYear(year)) {
                    currentMaxDay = 29;
                } else {
                    currentMaxDay = 28;
                }
                break;
            case 4:
                currentMaxDay = 30;
                break;
            case 6:
                currentMaxDay = 30;
                break;
            case 9:
                currentMaxDay = 30;
                break;
            case 11:
                currentMaxDay = 30;
                break;
            default:
                currentMaxDay = 31;
                break;
        }

        isValid = isValid && day >= 1 && day <= currentMaxDay;

        if (!isValid) {
            solarYear = -1;
            solarMonth = -1;
            solarDay = -1;
        }
        solarYear = year;
        solarMonth = month;
        solarDay = day;
        // The leap flag is cleared before any conversion so that a stale value cannot survive.
        isLeapMonth = false;

        // This runs before the validity return, so even a rejected date replaces the term list
        // that getFuText reads.
        loadSolarTerms();

        // On rejection the lunar fields keep their previous values; the getters hide them through
        // isValid.
        if (!isValid) {
            return;
        }

        GregorianCalendar gregorianCalendar = new GregorianCalendar();
        // Counts 365 days for each whole year since 1900; leap days are added after the month sum.
        dayOfYear = 365 * (solarYear - 1900);

        int daysInFebruary = 28;
        boolean leapYear = gregorianCalendar.isLeapYear(solarYear);
        if (leapYear) {
            daysInFebruary = 29;
        }

        // Fall-through means each case adds the length of the month before it, giving the days
        // before solarMonth plus solarDay. For example, 5 March in a non-leap year gives 28 + 31 +
        // 5 = 64.
        switch (solarMonth) {
            case 12:
                dayOfYear += 30;
            case 11:
                dayOfYear += 31;
            case 10:
                dayOfYear += 30;
            case 9:
                dayOfYear += 31;
            case 8:
                dayOfYear += 31;
            case 7:
                dayOfYear += 30;
            case 6:
                dayOfYear += 31;
            case 5:
                dayOfYear += 30;
            case 4:
                dayOfYear += 31;
            case 3:
                dayOfYear += daysInFebruary;
            case 2:
                dayOfYear += 31;
            case 1:
                dayOfYear += solarDay;
                break;
            default:
                break;
        }
        // One leap day per four years since 1900; this year's own is already in the month sum.
        dayOfYear = (solarYear - 1900) / 4 + (dayOfYear - 1);

        // Traced for 1 March 2000: 36500 + 61 = 36561, then 25 + 36560 = 36585, and one less gives
        // 36584. That is the day count from 1 January 1900.
        if (leapYear) {
            dayOfYear--;
        }

        if (!isValid) {
            return;
        }

        // Days since 31 January 1900.
        int symbolYear = dayOfYear - 30;
        int lunarYear;
        int daysInLunarYear = 0;
        lunarYear = 1900;
        // Table entries: the upper twelve bits mark 30-day months, the low nibble is the
        // leap month (0 or 15 for none); a low nibble of 15 in the next entry means a 30-day leap month.
        while (symbolYear > 0 && lunarYear < 2099) {
            if (lunarYear >= 1900 && lunarYear <= 2099) {
                // Each year starts at 348 = 12 × 29 days. It gains one day for each set bit from
                // 0x8000 down to 0x10, which is twelve month bits, plus the leap month's length
                // when there is one.
                daysInLunarYear = 348;
                for (int mask = 0x8000; mask > 8; mask >>= 1) {
                    daysInLunarYear += (lunarYearTable[lunarYear - 1900] & mask) == mask ? 1 : 0;
                }
                int leap = lunarYearTable[lunarYear - 1900] & 0xf;
                if (leap != 0 && 15 != leap) {
                    daysInLunarYear += (lunarYearTable[lunarYear - 1899] & 0xf) == 15 ? 30 : 29;
                }
            } else {
                daysInLunarYear = 0;
            }
            symbolYear -= daysInLunarYear;
            ++lunarYear;
        }
        // An overshoot steps back one year and restores its length, leaving the day offset within
        // that year. A remainder of exactly 0 keeps the advanced year, where the offset 0 is its
        // first day.
        if (symbolYear < 0) {
            symbolYear += daysInLunarYear;
            --lunarYear;
        }

        // The local lunarYear shadows the field, so the result is copied here.
        this.lunarYear = lunarYear;

        int leapMonthNumber;
        int daysInLunarMonth = 0;
        int leapMonth = lunarYearTable[this.lunarYear - 1900] & 0xf;
        // A low nibble of 15 means no leap month, as does 0.
        if (15 == leapMonth) {
            leapMonthNumber = 0;
        } else {
            leapMonthNumber = leapMonth;
        }
        isLeapMonth = false;
        int lunarMonthCounter = 1;
        while (lunarMonthCounter <= 12 && symbolYear > 0) {
            // Once the regular month equal to the leap number has been consumed, the counter steps
            // back so that the leap month is consumed next under the same number.
            if (leapMonthNumber > 0 && lunarMonthCounter == leapMonthNumber + 1 && !isLeapMonth) {
                --lunarMonthCounter;
                isLeapMonth = true;
                daysInLunarMonth = (lunarYearTable[this.lunarYear - 1899] & 0xf) == 15 ? 30 : 29;
            } else {
                int index = lunarYearTable[this.lunarYear - 1900];
                // Month 1 tests bit 0x8000 and month 12 tests bit 0x10, matching the bits summed
                // in the year walk.
                int mask = 0x10000 >> lunarMonthCounter;
                if ((index & mask) == mask) {
                    daysInLunarMonth = 30;
                } else {
                    daysInLunarMonth = 29;
                }
            }
            // The flag stays set through the regular month after the leap month and is cleared
            // once that month's counter is reached, before the counter advances.
            if (isLeapMonth && lunarMonthCounter == leapMonthNumber + 1) {
                isLeapMonth = false;
            }
            symbolYear -= daysInLunarMonth;
            ++lunarMonthCounter;
        }
        // A remainder of exactly 0 at the leap boundary is the first day of a month. If the
        // regular month was just consumed, the date is day 1 of the leap month; if the leap month
        // was just consumed, it is day 1 of the next regular month.
        if (symbolYear == 0 && leapMonthNumber > 0 && lunarMonthCounter == leapMonthNumber + 1) {
            if (isLeapMonth) {
                isLeapMonth = false;
            } else {
                isLeapMonth = true;
                --lunarMonthCounter;
            }
        }
        // An overshoot steps back one month and restores its length, so the remainder becomes the
        // 0-based day within that month.
        if (symbolYear < 0) {
            symbolYear += daysInLunarMonth;
            --lunarMonthCounter;
        }
        this.lunarMonth = lunarMonthCounter;
        // The remainder is 0-based, so 0 becomes lunar day 1.
        this.lunarDay = symbolYear + 1;
    }
}
