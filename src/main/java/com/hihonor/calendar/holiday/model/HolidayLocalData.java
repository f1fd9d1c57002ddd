/*
 * Maps calendar dates to localized holiday names, returning string text for lunar dates and lists
 * of string resource text for solar dates. The lunar getters each take a lunar month and day and
 * return one resource string from a region-specific table, or an empty string when nothing matches
 * or the context is null. The solar lookup first gates the date key by the year in
 * sNormalVarHolidayStartYear, then picks a table from the device locale and TW customization, and
 * turns each stored resource id into text. The mainland table is a static map filled once on first
 * use and shared by every later call. The other region tables are built fresh on each call.
 */
package com.hihonor.calendar.holiday.model;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * HolidayLocalData
 */
public class HolidayLocalData {
    private static final String TAG = "HolidayLocalData";

    /**
     * Lunar month and day numbers that the lunar getters compare against their month and day
     * arguments. Several share a value; for example, DAY_OF_SPRING_FESTIVAL and
     * MONTH_OF_SPRING_AND_LANTERN are both 1.
     */
    public static final int DAY_OF_SPRING_FESTIVAL = 1;

    public static final int MONTH_OF_SPRING_AND_LANTERN = 1;

    public static final int DAY_OF_LANTERN_FESTIVAL = 15;

    public static final int DAY_OF_DRAGON_BOAT = 5;

    public static final int MONTH_OF_DRAGON_BOAT = 5;

    public static final int DAY_OF_XIAONIAN_NORTH = 23;

    public static final int DAY_OF_XIAONIAN_SOUTH = 24;

    public static final int DAY_OF_LA_BA = 8;

    public static final int DAY_OF_MID_AUTUMN = 15;

    public static final int MONTH_OF_MID_AUTUMN = 8;

    public static final int DAY_OF_CHONG_YANG = 9;

    public static final int MONTH_OF_CHONG_YANG = 9;

    public static final int DAY_OF_QI_XI = 7;

    public static final int MONTH_OF_QI_XI = 7;

    public static final int DAY_OF_ZHONG_YUAN = 15;

    public static final int MONTH_OF_ZHONG_YUAN = 7;

    /**
     * The twelfth lunar month. Its last day yields chuxi whatever its length. In the simple table,
     * days 8, 23 and 24 also carry names.
     */
    public static final int MONTH_OF_LA_YUE = 12;

    /**
     * The second and third days of month 1, which only the HK and Macau tables name.
     */
    private static final int SEC0ND_DAY_OF_SPRING = 2;

    private static final int THIRD_DAY_OF_SPRING = 3;

    /**
     * First years from which a solar holiday is shown. Each takes effect only through the key it
     * is paired with in the static block, and every one of them is paired there.
     */
    private static final int MAY_DAY_START_YEAR = 1890;

    private static final int CHILDREN_DAY_START_YEAR = 1949;

    private static final int CHRISTMAS_DAY_START_YEAR = 336;

    private static final int NATIONAL_DAY_START_YEAR = 1949;

    private static final int VALENTINE_DAY_START_YEAR = 270;

    private static final int MO_BUILDING_DATE_START_YEAR = 1999;

    private static final int WOMEN_DAY_START_YEAR = 1924;

    private static final int POLICE_DAY_START_YEAR = 2021;

    private static final int ARMY_DAY_START_YEAR = 1933;

    private static final int APRIL_FOOLS_DAY_START_YEAR = 1564;

    private static final int ARBOR_DAY_START_YEAR = 1979;

    private static final int YOUTH_DAY_TAIWAI_START_YEAR = 1944;

    private static final int TEACHERS_DAY_TAIWAI_START_YEAR = 1952;

    private static final int QIQI_SHIBIAN_START_YEAR = 1937;

    private static final int JIUYIBA_SHIBIAN_START_YEAR = 1931;

    private static final int HK_BUILDING_DATE_START_YEAR = 1997;

    private static final int NATIONAL_MEMORIAL_DATE_START_YEAR = 2014;

    private static final int THANKSGIVING_KEY_START_YEAR = 1941;

    private static final int YOUTH_DAY_START_YEAR = 1949;

    private static final int FATHERS_DAY_START_YEAR = 1910;

    private static final int FATHERS_DAY_TAIWAI_START_YEAR = 1946;

    private static final int OCTOBER_DAY_TAIWAI_START_YEAR = 1911;

    private static final int CONSUMER_RIGHTS_DAY_START_YEAR = 1983;

    private static final int PARTY_BUILDING_START_YEAR = 1938;

    private static final int TEACHERS_DAY_START_YEAR = 1985;

    /**
     * Maps a date key to the first year it is shown. It is filled once in the static block and
     * read only by checkHasStartYear. A key absent here has no year limit in any region.
     */
    private static HashMap<Integer, Integer> sNormalVarHolidayStartYear = new HashMap<>();

    /**
     * Mainland table mapping a date key to string resource ids. It stays empty until the first
     * mainland lookup fills it, and afterwards the same instance is returned to every caller.
     */
    private static HashMap<Integer, ArrayList<Integer>> sNormalVarHoliday = new HashMap<>();

    /**
     * Initial capacity for the per-call region tables. HashMap grows past it if more entries are
     * put.
     */
    private static final int NORMAL_HOLIDAY_MAX_SIZE = 30;

    /**
     * Solar date keys read as month*100+day; for example, LABOR_DAY_DATE 501 is stored with
     * solar_calendar_may_01. MOTHERS_DAY_RULE, FATHERS_DAY_RULE and THANKSGIVING_KEY have a day
     * part above 31, so they match only when the caller passes that exact key as the date.
     */
    private static final int NEW_YEARS_DAY_KEY = 101;

    private static final int LABOR_DAY_DATE = 501;

    private static final int MOTHERS_DAY_RULE = 532;

    private static final int FATHERS_DAY_RULE = 633;

    private static final int POLICE_DAY_DATE = 110;

    private static final int QIQI_SHIBIAN_DATE = 707;

    private static final int JIUYIBA_SHIBIAN_DATE = 918;

    private static final int HK_BUILDING_DATE = 701;

    /**
     * Some keys share a value: 701 for HK_BUILDING_DATE, HK_RETURN_DAY_DATE and
     * PARTY_BUILDING_DATE; 1220 for MACAO_RETURN_DAY_DATE and MO_BUILDING_DATE; 504 for the two
     * youth keys; and 1010 for XIN_HE_DAY_DATE and OCTOBER_DAY_TAIWAI. Names under one key
     * therefore share a single start year and a single table slot.
     */
    private static final int HK_RETURN_DAY_DATE = 701;

    private static final int MACAO_RETURN_DAY_DATE = 1220;

    private static final int ER_QI_DAY_DATE = 207;

    private static final int PARTY_BUILDING_DATE = 701;

    private static final int MO_BUILDING_DATE = 1220;

    private static final int NATIONAL_MEMORIAL_DATE = 1213;

    private static final int YOUTH_LEAGUE_DAY_DATE = 504;

    private static final int WOMENS_DAY_DATE = 308;

    private static final int ARMY_DAY_DATE = 801;

    private static final int FOUND_A_STATE_DAY_DATE = 1025;

    private static final int TEACHERS_DAY_DATE = 910;

    private static final int NATIONAL_DAY_DATE = 1001;

    private static final int CHRISTMAS_DAY_DATE = 1225;

    private static final int VALENTINES_DAY_DATE = 214;

    private static final int APRIL_FOOLS_DAY_KEY = 401;

    private static final int CHRISTMAS_EVE_KEY = 1224;

    private static final int HALLOWEEN_KEY = 1031;

    private static final int THANKSGIVING_KEY = 1144;

    private static final int ARBOR_DAY_KEY = 312;

    private static final int CONSUMER_DAY_KEY = 315;

    private static final int EARTH_DAY_DATE = 422;

    private static final int READING_DAY_DATE = 423;

    private static final int MAY_30TH_DAY_DATE = 530;

    private static final int VICTORY_JAPAN_DAY_DATE = 903;

    private static final int MARTYR_DAY_DATE = 930;

    private static final int XIN_HE_DAY_DATE = 1010;

    private static final int CONSTITUTION_DAY_DATE = 1204;

    private static final int OPENING_UP_DAY_DATE = 1218;

    private static final int YOUTH_FESTIVAL_DATE = 504;

    private static final int FATHERS_DAY_TAIWAI = 808;

    private static final int TEACHERS_DAY_TAIWAI = 928;

    private static final int YOUTH_DAY_TAIWAI = 329;

    private static final int OCTOBER_DAY_TAIWAI = 1010;

    private static final int CHILDRENS_DAY_TAIWAI = 404;

    /**
     * Day 16 of month 8, which only the HK and Macau tables name.
     */
    private static final int NEXT_DAY_OF_MID_AUTUMN = 16;

    private static final int CHILDRENS_DAY_DATE = 601;

    static {
        // Start years are keyed by value alone and are checked before any region is chosen, so
        // each one gates that key in every region table. For example, 1220 starts in 1999 for both
        // the Macau and mainland entries, and 1010 starts in 1911 for both the Taiwan and mainland
        // entries.
        sNormalVarHolidayStartYear.put(POLICE_DAY_DATE, POLICE_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(QIQI_SHIBIAN_DATE, QIQI_SHIBIAN_START_YEAR);
        sNormalVarHolidayStartYear.put(JIUYIBA_SHIBIAN_DATE, JIUYIBA_SHIBIAN_START_YEAR);
        sNormalVarHolidayStartYear.put(NATIONAL_MEMORIAL_DATE, NATIONAL_MEMORIAL_DATE_START_YEAR);
        sNormalVarHolidayStartYear.put(VALENTINES_DAY_DATE, VALENTINE_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(HK_BUILDING_DATE, HK_BUILDING_DATE_START_YEAR);
        sNormalVarHolidayStartYear.put(MO_BUILDING_DATE, MO_BUILDING_DATE_START_YEAR);
        sNormalVarHolidayStartYear.put(WOMENS_DAY_DATE, WOMEN_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(ARBOR_DAY_KEY, ARBOR_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(CONSUMER_DAY_KEY, CONSUMER_RIGHTS_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(APRIL_FOOLS_DAY_KEY, APRIL_FOOLS_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(LABOR_DAY_DATE, MAY_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(YOUTH_FESTIVAL_DATE, YOUTH_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(CHILDRENS_DAY_DATE, CHILDREN_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(FATHERS_DAY_RULE, FATHERS_DAY_START_YEAR);
        // shares the key of HK_BUILDING_DATE and replaces its start year
        sNormalVarHolidayStartYear.put(PARTY_BUILDING_DATE, PARTY_BUILDING_START_YEAR);
        sNormalVarHolidayStartYear.put(ARMY_DAY_DATE, ARMY_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(TEACHERS_DAY_DATE, TEACHERS_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(NATIONAL_DAY_DATE, NATIONAL_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(CHRISTMAS_DAY_DATE, CHRISTMAS_DAY_START_YEAR);
        sNormalVarHolidayStartYear.put(FATHERS_DAY_TAIWAI, FATHERS_DAY_TAIWAI_START_YEAR);
        sNormalVarHolidayStartYear.put(TEACHERS_DAY_TAIWAI, TEACHERS_DAY_TAIWAI_START_YEAR);
        sNormalVarHolidayStartYear.put(YOUTH_DAY_TAIWAI, YOUTH_DAY_TAIWAI_START_YEAR);
        sNormalVarHolidayStartYear.put(OCTOBER_DAY_TAIWAI, OCTOBER_DAY_TAIWAI_START_YEAR);
        sNormalVarHolidayStartYear.put(THANKSGIVING_KEY, THANKSGIVING_KEY_START_YEAR);
    }

    /**
     * The class holds only static lookups, so no instance is made.
     */
    private HolidayLocalData() {
    }

    /**
     * get TW local customized Lunar Holiday
     *
     * @param context: context
     * @param month: month
     * @param day: day
     * @param totalDayInMonth: total daay of month
     * @return: holiday
     */
    public static String getLocalTwCustLunarHoliday(Context context, int month, int day,
            int totalDayInMonth) {
        // A null context returns the same empty string as a date with no holiday, so callers
        // cannot tell the two cases apart.
        if (context == null) {
            Log.debug(TAG, "get twholiday fail context is null");
            return "";
        }

        // Chuxi is matched as the last day of month 12 whatever its length. If the month has 29
        // days, day 29 matches; if it has 30, day 29 falls through and day 30 matches. This is the
        // only use of totalDayInMonth.
        if (month == MONTH_OF_LA_YUE && day == totalDayInMonth) {
            return context.getString(R.string.chuxi);
        }

        // Both constants are 1, so this matches lunar month 1, day 1.
        if (month == DAY_OF_SPRING_FESTIVAL && day == DAY_OF_SPRING_FESTIVAL) {
            return context.getString(R.string.spring_day_fan);
        }

        if (month == MONTH_OF_SPRING_AND_LANTERN && day == DAY_OF_LANTERN_FESTIVAL) {
            return context.getString(R.string.lanterns_fan);
        }

        // Both constants are 5, so this matches month 5, day 5, the same date the other tables
        // test.
        if (month == DAY_OF_DRAGON_BOAT && day == MONTH_OF_DRAGON_BOAT) {
            return context.getString(R.string.dragon_boat_fan);
        }

        if (month == MONTH_OF_MID_AUTUMN && day == DAY_OF_MID_AUTUMN) {
            return context.getString(R.string.mid_autumn_fan);
        }

        // This table names only five dates. Qixi, zhongyuan, chongyang and laba fall through to
        // the empty string here.
        return "";
    }

    /**
     * get Simple Lunar Holiday
     *
     * @param context: context
     * @param month: month
     * @param day: day
     * @param totalDayInMonth: total day in month
     * @return: holiday
     */
    public static String getLocalSimpleLunarHoliday(Context context, int month, int day, int totalDayInMonth) {
        // Same null-context behaviour as the other lunar getters.
        if (context == null) {
            Log.debug(TAG, "get local simple lunar holiday fail, context is null.");
            return "";
        }

        if (month == MONTH_OF_LA_YUE && day == totalDayInMonth) {
            return context.getString(R.string.chuxi);
        }

        // Unlike the Tw, HK and Macau tables, this one returns the resource names without the _fan
        // suffix.
        if (month == MONTH_OF_SPRING_AND_LANTERN && day == DAY_OF_SPRING_FESTIVAL) {
            return context.getString(R.string.spring_day);
        }

        if (month == MONTH_OF_SPRING_AND_LANTERN && day == DAY_OF_LANTERN_FESTIVAL) {
            return context.getString(R.string.lanterns);
        }

        if (month == MONTH_OF_DRAGON_BOAT && day == DAY_OF_DRAGON_BOAT) {
            return context.getString(R.string.dragon_boat);
        }

        if (month == MONTH_OF_QI_XI && day == DAY_OF_QI_XI) {
            return context.getString(R.string.qixi);
        }

        if (month == MONTH_OF_ZHONG_YUAN && day == DAY_OF_ZHONG_YUAN) {
            return context.getString(R.string.zhongyuan);
        }

        if (month == MONTH_OF_MID_AUTUMN && day == DAY_OF_MID_AUTUMN) {
            return context.getString(R.string.mid_autumn);
        }

        if (month == MONTH_OF_CHONG_YANG && day == DAY_OF_CHONG_YANG) {
            return context.getString(R.string.chongyang);
        }

        // Month 12 has three further named days. For example, day 23 returns xiaonian_north and
        // day 24 returns xiaonian_south; any other day except the last returns empty.
        if (month == MONTH_OF_LA_YUE) {
            if (day == DAY_OF_LA_BA) {
                return context.getString(R.string.laba);
            }
            if (day == DAY_OF_XIAONIAN_NORTH) {
                return context.getString(R.string.xiaonian_north);
            }
            if (day == DAY_OF_XIAONIAN_SOUTH) {
                return context.getString(R.string.xiaonian_south);
            }
        }
        return "";
    }

    /**
     * get Tw Lunar Holiday
     *
     * @param context: context
     * @param month: month
     * @param day: day
     * @param totalDayInMonth: total day in month
     * @return: holiday
     */
    public static String getLocalTwLunarHoliday(Context context, int month, int day,
            int totalDayInMonth) {
        // Covers the same dates as the simple table minus both xiaonian days, and returns the _fan
        // strings for every date except chuxi.
        if (context == null) {
            Log.debug(TAG, "get local fan lunar holiday fail, context is null.");
            return "";
        }

        if (month == MONTH_OF_LA_YUE && day == totalDayInMonth) {
            return context.getString(R.string.chuxi);
        }

        if (month == MONTH_OF_SPRING_AND_LANTERN && day == DAY_OF_SPRING_FESTIVAL) {
            return context.getString(R.string.spring_day_fan);
        }

        if (month == MONTH_OF_SPRING_AND_LANTERN && day == DAY_OF_LANTERN_FESTIVAL) {
            return context.getString(R.string.lanterns_fan);
        }

        if (month == MONTH_OF_DRAGON_BOAT && day == DAY_OF_DRAGON_BOAT) {
            return context.getString(R.string.dragon_boat_fan);
        }

        // Each month and day pair here is distinct, so the order of these tests only matters for
        // chuxi, which runs first.
        if (month == MONTH_OF_ZHONG_YUAN && day == DAY_OF_ZHONG_YUAN) {
            return context.getString(R.string.zhongyuan_fan);
        }

        if (month == MONTH_OF_QI_XI && day == DAY_OF_QI_XI) {
            return context.getString(R.string.qixi_fan);
        }

        if (month == MONTH_OF_MID_AUTUMN && day == DAY_OF_MID_AUTUMN) {
            return context.getString(R.string.mid_autumn_fan);
        }

        if (month == MONTH_OF_CHONG_YANG && day == DAY_OF_CHONG_YANG) {
            return context.getString(R.string.chongyang_fan);
        }

        if (month == MONTH_OF_LA_YUE && day == DAY_OF_LA_BA) {
            return context.getString(R.string.laba_fan);
        }
        return "";
    }

    /**
     * get hk lunar holidays
     *
     * @param context: context
     * @param month: month
     * @param day: day
     * @param totalDayInMonth: total day in month
     * @return: holiday
     */
    public static String getLocalHkLunarHoliday(Context context, int month, int day,
            int totalDayInMonth) {
        // Adds days 2 and 3 of month 1 and day 16 of month 8 to the Tw dates, and returns
        // chuyi_fan rather than spring_day_fan for month 1, day 1.
        if (context == null) {
            Log.debug(TAG, "get local fan lunar holiday fail, context is null.");
            return "";
        }

        if (month == MONTH_OF_LA_YUE && day == totalDayInMonth) {
            return context.getString(R.string.chuxi);
        }
        // The four day tests share one month test. A month-1 day other than 1, 2, 3 or 15 drops
        // through to the checks below, none of which match month 1, so it returns empty.
        if (month == MONTH_OF_SPRING_AND_LANTERN) {
            if (day == DAY_OF_SPRING_FESTIVAL) {
                return context.getString(R.string.chuyi_fan);
            }
            if (day == SEC0ND_DAY_OF_SPRING) {
                return context.getString(R.string.chuer_fan);
            }
            if (day == THIRD_DAY_OF_SPRING) {
                return context.getString(R.string.chusan_fan);
            }
            if (day == DAY_OF_LANTERN_FESTIVAL) {
                return context.getString(R.string.lanterns_fan);
            }
        }

        if (month == MONTH_OF_DRAGON_BOAT && day == DAY_OF_DRAGON_BOAT) {
            return context.getString(R.string.dragon_boat_fan);
        }

        if (month == MONTH_OF_ZHONG_YUAN && day == DAY_OF_ZHONG_YUAN) {
            return context.getString(R.string.zhongyuan_fan);
        }

        if (month == MONTH_OF_QI_XI && day == DAY_OF_QI_XI) {
            return context.getString(R.string.qixi_fan);
        }

        if (month == MONTH_OF_MID_AUTUMN && day == DAY_OF_MID_AUTUMN) {
            return context.getString(R.string.mid_autumn_fan);
        }
        // Day 16 of month 8 gets its own name, separate from the festival on day 15.
        if (month == MONTH_OF_MID_AUTUMN && day == NEXT_DAY_OF_MID_AUTUMN) {
            return context.getString(R.string.mid_autumn_next_day);
        }

        if (month == MONTH_OF_CHONG_YANG && day == DAY_OF_CHONG_YANG) {
            return context.getString(R.string.chongyang_fan);
        }

        if (month == MONTH_OF_LA_YUE && day == DAY_OF_LA_BA) {
            return context.getString(R.string.laba_fan);
        }
        return "";
    }

    /**
     * get Mo Lunar Holiday
     *
     * @param context: context
     * @param month: month
     * @param day: day
     * @param totalDayInMonth: total day in month
     * @return: holiday
     */
    public static String getLocalMoLunarHoliday(Context context, int month, int day,
            int totalDayInMonth) {
        // Same dates and strings as getLocalHkLunarHoliday, kept as a separate copy, so a change
        // to one table does not reach the other.
        if (context == null) {
            Log.debug(TAG, "get local fan lunar holiday fail, context is null.");
            return "";
        }

        if (month == MONTH_OF_LA_YUE && day == totalDayInMonth) {
            return context.getString(R.string.chuxi);
        }
        if (month == MONTH_OF_SPRING_AND_LANTERN) {
            if (day == DAY_OF_SPRING_FESTIVAL) {
                return context.getString(R.string.chuyi_fan);
            }
            if (day == SEC0ND_DAY_OF_SPRING) {
                return context.getString(R.string.chuer_fan);
            }
            if (day == THIRD_DAY_OF_SPRING) {
                return context.getString(R.string.chusan_fan);
            }
            if (day == DAY_OF_LANTERN_FESTIVAL) {
                return context.getString(R.string.lanterns_fan);
            }
        }

        if (month == MONTH_OF_DRAGON_BOAT && day == DAY_OF_DRAGON_BOAT) {
            return context.getString(R.string.dragon_boat_fan);
        }

        if (month == MONTH_OF_ZHONG_YUAN && day == DAY_OF_ZHONG_YUAN) {
            return context.getString(R.string.zhongyuan_fan);
        }

        if (month == MONTH_OF_QI_XI && day == DAY_OF_QI_XI) {
            return context.getString(R.string.qixi_fan);
        }

        if (month == MONTH_OF_MID_AUTUMN && day == DAY_OF_MID_AUTUMN) {
            return context.getString(R.string.mid_autumn_fan);
        }
        if (month == MONTH_OF_MID_AUTUMN && day == NEXT_DAY_OF_MID_AUTUMN) {
            return context.getString(R.string.mid_autumn_next_day);
        }

        if (month == MONTH_OF_CHONG_YANG && day == DAY_OF_CHONG_YANG) {
            return context.getString(R.string.chongyang_fan);
        }

        if (month == MONTH_OF_LA_YUE && day == DAY_OF_LA_BA) {
            return context.getString(R.string.laba_fan);
        }
        return "";
    }

    /**
     * get local solar holiday info
     *
     * @param context: context
     * @param year: year
     * @param date: date
     * @return: holiday list
     */
    public static ArrayList<String> getLocalSolarHolidayInfo(Context context, int year, int date) {
        // Every early exit returns this empty list, never null.
        ArrayList<String> holiday = new ArrayList<>();
        int key = date;
        // The year gate runs before the context check because it needs only the static start-year
        // map. For example, year 2020 with date 110 fails because POLICE_DAY_DATE starts in 2021.
        if (!checkHasStartYear(year, key)) {
            return holiday;
        }
        if (context == null) {
            Log.debug(TAG, "get local solar holiday fail, context is null.");
            return holiday;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            Log.debug(TAG, "resources is null.");
            return holiday;
        }
        // The table is chosen from the current locale on every call. get returns null when the
        // date has no entry, for example 1031 in any table but the mainland one.
        ArrayList<Integer> dayList = getLocalSolarHoliday(resources).get(key);
        if (null != dayList) {
            // Each stored id becomes one string, so 701 in the mainland table yields two names:
            // solar_calendar_jul_01 and solar_calendar_jul_01_gang. A null id keeps its slot as an
            // empty string. The tables store ids rather than text, so the strings always come from
            // the resources of the context passed in.
            for (Integer str : dayList) {
                holiday.add(str != null ? resources.getString(str) : "");
            }
        }
        return holiday;
    }

    /**
     * Branch order sets precedence. The TW customization with Chinese language wins over the
     * country. Next comes country CN regardless of language, then MO, HK and TW, each of which
     * also requires zh. Any other locale gets an empty table, so no solar holidays are shown.
     */
    private static HashMap<Integer, ArrayList<Integer>> getLocalSolarHoliday(Resources resources) {

        Configuration configuration = resources.getConfiguration();
        String language = configuration.locale.getLanguage();
        String country = configuration.locale.getCountry();
        // Built new on each call for every branch except the mainland one, which returns the
        // shared static map instead.
        HashMap<Integer, ArrayList<Integer>> localSolarHolidayData = new HashMap<>(NORMAL_HOLIDAY_MAX_SIZE);
        if (HnUtils.isCustTW() && "zh".equals(language)) {
            setTaiWanCustSolarHoliday(localSolarHolidayData);
        } else if ("CN".equals(country)) {
            return getChineseMainlandHoliday();
        } else if ("MO".equals(country) && "zh".equals(language)) { // MO
            // put replaces an earlier list under the same key, so setter order would decide any
            // clash. The keys of the three setters here, and those of the HK and TW branches, do
            // not overlap.
            setHkAndMoSpecialHoliday(localSolarHolidayData);
            setCommonFanChineseHoliday(localSolarHolidayData);
            setMoCustSolarHoliday(localSolarHolidayData);
        } else if ("HK".equals(country) && "zh".equals(language)) { // HK
            setHkAndMoSpecialHoliday(localSolarHolidayData);
            setCommonFanChineseHoliday(localSolarHolidayData);
            setHkCustSolarHoliday(localSolarHolidayData);
        } else if ("zh".equals(language) && "TW".equals(country)) { // TW
            setCommonFanChineseHoliday(localSolarHolidayData);
            setTaiWanSpecialHoliday(localSolarHolidayData);
        } else {
            Log.debug(TAG, "No need to show local festivals by default.");
        }
        return localSolarHolidayData;
    }

    /**
     * Under the TW customization, New Year's Day is the only solar holiday shown.
     */
    private static void setTaiWanCustSolarHoliday(HashMap<Integer, ArrayList<Integer>> localSolarHoliday) {
        localSolarHoliday.put(NEW_YEARS_DAY_KEY, getList(R.string.solar_calendar_jan_01));
    }

    /**
     * Six entries shared by the MO, HK and TW branches.
     */
    private static void setCommonFanChineseHoliday(HashMap<Integer, ArrayList<Integer>> localSolarHoliday) {
        localSolarHoliday.put(NEW_YEARS_DAY_KEY, getList(R.string.solar_calendar_jan_01));
        localSolarHoliday.put(VALENTINES_DAY_DATE, getList(R.string.solar_calendar_feb_14_fan));
        localSolarHoliday.put(WOMENS_DAY_DATE, getList(R.string.solar_calendar_mar_8_fan));
        localSolarHoliday.put(LABOR_DAY_DATE, getList(R.string.solar_calendar_may_01_fan));
        localSolarHoliday.put(MOTHERS_DAY_RULE, getList(R.string.solar_calendar_2nd_sunday_may_fan));
        localSolarHoliday.put(CHRISTMAS_DAY_DATE, getList(R.string.solar_calendar_dec_25_fan));
    }

    private static void setTaiWanSpecialHoliday(HashMap<Integer, ArrayList<Integer>> localSolarHoliday) {
        localSolarHoliday.put(ARBOR_DAY_KEY, getList(R.string.solar_calendar_mar_12_fan));
        localSolarHoliday.put(APRIL_FOOLS_DAY_KEY, getList(R.string.solar_calendar_apr_01_fan));
        localSolarHoliday.put(THANKSGIVING_KEY, getList(R.string.solar_calendar_4th_thu_nov_fan));
        localSolarHoliday.put(YOUTH_DAY_TAIWAI, getList(R.string.solar_calendar_mar_29));
        localSolarHoliday.put(FATHERS_DAY_TAIWAI, getList(R.string.solar_calendar_aug_08));
        localSolarHoliday.put(TEACHERS_DAY_TAIWAI, getList(R.string.solar_calendar_sep_28));
        localSolarHoliday.put(OCTOBER_DAY_TAIWAI, getList(R.string.solar_calendar_oct_10));
        localSolarHoliday.put(CHILDRENS_DAY_TAIWAI, getList(R.string.solar_calendar_apr_04));
        // Key 228 has no named constant and no start year, so it is shown in every year.
        localSolarHoliday.put(228, getList(R.string.solar_calendar_feb_28));
    }

    /**
     * Entries shared by the MO and HK branches only.
     */
    private static void setHkAndMoSpecialHoliday(HashMap<Integer, ArrayList<Integer>> localSolarHoliday) {
        localSolarHoliday.put(FATHERS_DAY_RULE, getList(R.string.solar_calendar_aug_08));
        localSolarHoliday.put(CHILDRENS_DAY_DATE, getList(R.string.solar_calendar_jun_01_fan));
        localSolarHoliday.put(NATIONAL_DAY_DATE, getList(R.string.solar_calendar_oct_01_fan));
    }

    private static void setMoCustSolarHoliday(HashMap<Integer, ArrayList<Integer>> localSolarHoliday) {
        localSolarHoliday.put(YOUTH_FESTIVAL_DATE, getList(R.string.solar_calendar_mar_29));
        localSolarHoliday.put(TEACHERS_DAY_DATE, getList(R.string.solar_calendar_sep_28));
        localSolarHoliday.put(MACAO_RETURN_DAY_DATE, getList(R.string.solar_calendar_dec_20));
    }

    /**
     * Adds the one HK-only solar entry, under key 701.
     */
    private static void setHkCustSolarHoliday(HashMap<Integer, ArrayList<Integer>> localSolarHoliday) {
        localSolarHoliday.put(HK_RETURN_DAY_DATE, getList(R.string.solar_calendar_jul_01_hk));
    }

    /**
     * Returns the shared static instance itself, so entries stay the same across calls and
     * locales.
     */
    private static HashMap<Integer, ArrayList<Integer>> getChineseMainlandHoliday() {
        intChinaHoliday();
        return sNormalVarHoliday;
    }

    /**
     * Fills the static table once. A non-empty map means an earlier call has already run, so the
     * puts are skipped. The guard depends on the map never being emptied, and nothing removes its
     * entries.
     */
    private static void intChinaHoliday() {
        if (!sNormalVarHoliday.isEmpty()) {
            return;
        }
        sNormalVarHoliday.put(QIQI_SHIBIAN_DATE, getList(R.string.solar_calendar_jul_07));
        sNormalVarHoliday.put(JIUYIBA_SHIBIAN_DATE, getList(R.string.solar_calendar_sep_18));
        sNormalVarHoliday.put(NATIONAL_MEMORIAL_DATE, getList(R.string.solar_calendar_dec_13));
        sNormalVarHoliday.put(POLICE_DAY_DATE, getList(R.string.solar_calendar_jan_10));
        sNormalVarHoliday.put(NEW_YEARS_DAY_KEY, getList(R.string.solar_calendar_jan_01));
        sNormalVarHoliday.put(ARBOR_DAY_KEY, getList(R.string.solar_calendar_mar_12));
        sNormalVarHoliday.put(CONSUMER_DAY_KEY, getList(R.string.solar_calendar_mar_15));
        // Key 701 holds two ids, so this date yields two names; key 504 below does the same.
        ArrayList<Integer> partyBiuldingDay = new ArrayList<>();
        partyBiuldingDay.add(R.string.solar_calendar_jul_01);
        partyBiuldingDay.add(R.string.solar_calendar_jul_01_gang);
        sNormalVarHoliday.put(PARTY_BUILDING_DATE, partyBiuldingDay);
        sNormalVarHoliday.put(ARMY_DAY_DATE, getList(R.string.solar_calendar_aug_01));
        sNormalVarHoliday.put(APRIL_FOOLS_DAY_KEY, getList(R.string.solar_calendar_apr_01));
        sNormalVarHoliday.put(HALLOWEEN_KEY, getList(R.string.solar_calendar_oct_31));
        sNormalVarHoliday.put(THANKSGIVING_KEY, getList(R.string.solar_calendar_4th_thu_nov));
        sNormalVarHoliday.put(CHRISTMAS_EVE_KEY, getList(R.string.solar_calendar_dec_24));
        sNormalVarHoliday.put(VALENTINES_DAY_DATE, getList(R.string.solar_calendar_feb_14));
        sNormalVarHoliday.put(WOMENS_DAY_DATE, getList(R.string.solar_calendar_mar_8));
        sNormalVarHoliday.put(LABOR_DAY_DATE, getList(R.string.solar_calendar_may_01));
        ArrayList<Integer> youLeauge = new ArrayList<>();
        youLeauge.add(R.string.solar_calendar_may_04);
        youLeauge.add(R.string.solar_calendar_may_04_tuan);
        sNormalVarHoliday.put(YOUTH_LEAGUE_DAY_DATE, youLeauge);
        sNormalVarHoliday.put(MOTHERS_DAY_RULE, getList(R.string.solar_calendar_2nd_sunday_may));
        sNormalVarHoliday.put(CHILDRENS_DAY_DATE, getList(R.string.solar_calendar_jun_01));
        sNormalVarHoliday.put(FATHERS_DAY_RULE, getList(R.string.solar_calendar_3rd_sunday_june));
        sNormalVarHoliday.put(TEACHERS_DAY_DATE, getList(R.string.solar_calendar_sep_10));
        sNormalVarHoliday.put(NATIONAL_DAY_DATE, getList(R.string.solar_calendar_oct_01));
        sNormalVarHoliday.put(CHRISTMAS_DAY_DATE, getList(R.string.solar_calendar_dec_25));
        sNormalVarHoliday.put(ER_QI_DAY_DATE, getList(R.string.solar_calendar_feb_7));
        sNormalVarHoliday.put(EARTH_DAY_DATE, getList(R.string.solar_calendar_apr_22));
        sNormalVarHoliday.put(READING_DAY_DATE, getList(R.string.solar_calendar_apr_23));
        sNormalVarHoliday.put(MAY_30TH_DAY_DATE, getList(R.string.solar_calendar_may_30));
        sNormalVarHoliday.put(VICTORY_JAPAN_DAY_DATE, getList(R.string.solar_calendar_sep_03));
        sNormalVarHoliday.put(MARTYR_DAY_DATE, getList(R.string.solar_calendar_sep_30));
        sNormalVarHoliday.put(XIN_HE_DAY_DATE, getList(R.string.solar_calendar_oct_10_xin_hai));
        sNormalVarHoliday.put(FOUND_A_STATE_DAY_DATE, getList(R.string.solar_calendar_oct_10_25));
        sNormalVarHoliday.put(CONSTITUTION_DAY_DATE, getList(R.string.solar_calendar_dec_04));
        sNormalVarHoliday.put(OPENING_UP_DAY_DATE, getList(R.string.solar_calendar_dec_18));
        sNormalVarHoliday.put(MO_BUILDING_DATE, getList(R.string.solar_calendar_dec_20_ao));
    }

    /**
     * Wraps one id in a new mutable list, so each key gets its own list instance.
     */
    private static ArrayList<Integer> getList(int solarCalendar) {
        ArrayList<Integer> list = new ArrayList<>();
        list.add(solarCalendar);
        return list;
    }

    /**
     * True when the key has no start year or the year has reached it. For key 1001, which starts
     * in 1949, year 1949 passes and 1948 fails. containsKey runs first, so the unboxing get is
     * never reached for a missing key.
     */
    private static boolean checkHasStartYear(int year, int key) {
        return !sNormalVarHolidayStartYear.containsKey(key) || year >= sNormalVarHolidayStartYear.get(key);
    }
}
