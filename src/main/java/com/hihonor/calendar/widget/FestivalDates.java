/*
 * Computes when named festivals and solar terms fall in a given year, and caches the next upcoming
 * instant of each festival in festivalNames. getFestivalTime compares a display string with
 * localized resources and picks one of four paths: a fixed Gregorian day, a lunar date converted
 * by LunarCalendarPlus, a weekday-in-month rule, or a solar term via getSolarTermTime.
 * initFestivalMap walks festivalNames from index 1. For each name it moves forward year by year
 * until the result is not before the getTodayZero value. It stores each result both in
 * EditPadgeActivity.dateTimestamps and in festivalMap, and names that match no branch yield -1.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.android.calendar.CalendarUtils;
import com.android.calendar.hap.LunarCalendarPlus;
import com.android.calendar.hap.SolarTerm;
import com.hihonor.calendar.R;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class FestivalDates {
    /**
     * Maps a festival display name to its next instant in epoch milliseconds. Only initFestivalMap
     * fills it, and only when it is null or empty, so while it holds data its entries are not
     * recomputed as days pass.
     */
    public static ConcurrentHashMap<String, Long> festivalMap;
    /**
     * Localized names built once at class load, 31 entries in all. Index 0 is the recent-festival
     * label, which no loop here resolves. Indices 1 to 30 match the
     * EditPadgeActivity.dateTimestamps slots that initFestivalMap writes.
     */
    public static ArrayList<String> festivalNames;
    /**
     * Per-term offsets in minutes (the code multiplies them by 60000), read only by the pre-2000
     * path of getSolarTermTime. They are indexed by the same 0 to 23 term index that
     * getFestivalTime passes, so index 0 adds nothing to the base instant.
     */
    private static int[] solarTermOffsets = {0, 21208, 42467, 63836, 85337, 107014, 128867, 150921, 173149, 195551, 218072, 240693, 263343, 285989, 308563, 331033, 353350, 375494, 397447, 419210, 440795, 462224, 483532, 504758};

    static {
        // Strings are resolved through the application context when the class is first loaded, so
        // that context must already be available. The names reflect the resources in effect at
        // that moment.
        Resources res = CalendarUtils.getAppContext().getResources();
        ArrayList<String> arrayList = new ArrayList<>();
        festivalNames = arrayList;
        // Index 0 is a list heading, not a festival, and getFestivalTime has no branch for it.
        arrayList.add(res.getString(R.string.recent_festival));
        festivalNames.add(res.getString(R.string.solar_calendar_jan_01));
        festivalNames.add(res.getString(R.string.chuxi));
        festivalNames.add(res.getString(R.string.spring_day));
        festivalNames.add(res.getString(R.string.lanterns));
        festivalNames.add(res.getString(R.string.solar_calendar_feb_14));
        festivalNames.add(res.getString(R.string.solar_calendar_mar_8));
        festivalNames.add(res.getString(R.string.solar_calendar_mar_12));
        festivalNames.add(res.getString(R.string.solar_calendar_apr_01));
        festivalNames.add(res.getString(R.string.qingming));
        festivalNames.add(res.getString(R.string.solar_calendar_may_01));
        festivalNames.add(res.getString(R.string.solar_calendar_may_04));
        festivalNames.add(res.getString(R.string.solar_calendar_2nd_sunday_may));
        festivalNames.add(res.getString(R.string.solar_calendar_3rd_sunday_june));
        festivalNames.add(res.getString(R.string.solar_calendar_jun_01));
        festivalNames.add(res.getString(R.string.dragon_boat));
        festivalNames.add(res.getString(R.string.solar_calendar_jul_01));
        festivalNames.add(res.getString(R.string.solar_calendar_aug_01));
        festivalNames.add(res.getString(R.string.qixi));
        festivalNames.add(res.getString(R.string.zhongyuan));
        festivalNames.add(res.getString(R.string.solar_calendar_sep_10));
        festivalNames.add(res.getString(R.string.mid_autumn));
        festivalNames.add(res.getString(R.string.solar_calendar_oct_01));
        festivalNames.add(res.getString(R.string.chongyang));
        festivalNames.add(res.getString(R.string.solar_calendar_oct_31));
        festivalNames.add(res.getString(R.string.solar_calendar_4th_thu_nov));
        festivalNames.add(res.getString(R.string.solar_calendar_dec_24));
        festivalNames.add(res.getString(R.string.solar_calendar_dec_25));
        festivalNames.add(res.getString(R.string.laba));
        festivalNames.add(res.getString(R.string.xiaonian_north));
        festivalNames.add(res.getString(R.string.xiaonian_south));
    }

    /**
     * Builds a local-time instant for a Gregorian date given with a 1-based month, with hour and
     * minute set to zero; for example (2024, 5, 12) becomes Calendar month 4. Calendar is lenient
     * by default, so an out-of-range day rolls over: day 35 of May gives June 4.
     */
    public static long dateToMillis(int year, int monthField, int dayOfMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, monthField - 1, dayOfMonth, 0, 0);
        return c.getTimeInMillis();
    }

    /**
     * Resolves a festival or solar-term name for the given year and returns epoch milliseconds, or
     * -1 when no branch matches. It compares the name, branch by branch, with localized strings
     * from context, so the name must come from the same resources and locale. Lunar festivals
     * treat year as the lunar year, so their result may land in another Gregorian year.
     * Fixed-date, weekday-rule and solar-term names always use year as the Gregorian year.
     */
    public static long getFestivalTime(Context context, int year, String festival) {
        // Each branch fetches its resource string anew and compares with TextUtils.equals, so a
        // null festival matches nothing and falls through to -1.
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_jan_01))) {
            return dateToMillis(year, 1, 1);
        }
        // Looked up once; the other lunar branches below pass true for the leap flag only when
        // the year's leap month equals that branch's month. The fifth, seventh and eighth month
        // festivals always fall in the regular month, so they pass false.
        int leapMonth = LunarCalendarPlus.leapMonth(year);
        if (TextUtils.equals(festival, context.getString(R.string.chuxi))) {
            // Last day of the twelfth lunar month
            boolean isLeap = leapMonth == 12;
            // The day comes from daysInMonth, so it is the last day of lunar month 12. The
            // Gregorian year is read from solar[0] because month 12 of lunar year Y usually falls
            // in January or February of Y+1.
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 12, LunarCalendarPlus.daysInMonth(year, 12, isLeap), isLeap);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.spring_day))) {
            // solar[0], solar[1] and solar[2] are passed straight to dateToMillis as year, 1-based
            // month and day.
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 1, 1, leapMonth == 1);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.lanterns))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 1, 15, leapMonth == 1);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        // Several names resolved below, such as this one, are not in festivalNames; they only
        // match when a caller passes them directly.
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_feb_7))) {
            return dateToMillis(year, 2, 7);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_feb_14))) {
            return dateToMillis(year, 2, 14);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_mar_8))) {
            return dateToMillis(year, 3, 8);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_mar_12))) {
            return dateToMillis(year, 3, 12);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_apr_01))) {
            return dateToMillis(year, 4, 1);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_apr_22))) {
            return dateToMillis(year, 4, 22);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_apr_23))) {
            return dateToMillis(year, 4, 23);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_may_01))) {
            return dateToMillis(year, 5, 1);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_may_04))) {
            return dateToMillis(year, 5, 4);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_may_30))) {
            return dateToMillis(year, 5, 30);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_2nd_sunday_may))) {
            // Find the first Sunday of May, the festival is one week later
            Calendar calendar = Calendar.getInstance();
            // Calendar.MAY is the 0-based constant, unlike the 1-based month given to
            // dateToMillis. The scan from day 1 finds the first Sunday among days 1 to 7. In 2024,
            // May 1 is a Wednesday, so the scan stops at 5 and the result is May 12.
            calendar.set(year, Calendar.MAY, 1);
            int firstSunday;
            while (true) {
                if (calendar.get(Calendar.MONTH) != Calendar.MAY) {
                    firstSunday = 0;
                    break;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    firstSunday = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return dateToMillis(year, 5, firstSunday + 7);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_3rd_sunday_june))) {
            // Find the first Sunday of June, the festival is two weeks later
            Calendar calendar = Calendar.getInstance();
            // Same scan for June: in 2024, June 1 is a Saturday, the first Sunday is June 2, and 2
            // + 14 gives June 16.
            calendar.set(year, Calendar.JUNE, 1);
            int firstSunday;
            while (true) {
                if (calendar.get(Calendar.MONTH) != Calendar.JUNE) {
                    firstSunday = 0;
                    break;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                    firstSunday = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return dateToMillis(year, 6, firstSunday + 14);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_jun_01))) {
            return dateToMillis(year, 6, 1);
        }
        if (TextUtils.equals(festival, context.getString(R.string.dragon_boat))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 5, 5, false);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_jul_01))
                || TextUtils.equals(festival, context.getString(R.string.solar_calendar_jul_01_gang))) {
            return dateToMillis(year, 7, 1);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_aug_01))) {
            return dateToMillis(year, 8, 1);
        }
        if (TextUtils.equals(festival, context.getString(R.string.qixi))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 7, 7, false);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.zhongyuan))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 7, 15, false);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_sep_03))) {
            return dateToMillis(year, 9, 3);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_sep_10))) {
            return dateToMillis(year, 9, 10);
        }
        if (TextUtils.equals(festival, context.getString(R.string.mid_autumn))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 8, 15, false);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_sep_30))) {
            return dateToMillis(year, 9, 30);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_oct_01))) {
            return dateToMillis(year, 10, 1);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_oct_10_xin_hai))) {
            return dateToMillis(year, 10, 10);
        }
        if (TextUtils.equals(festival, context.getString(R.string.chongyang))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 9, 9, leapMonth == 9);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_oct_10_25))) {
            return dateToMillis(year, 10, 25);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_oct_31))) {
            return dateToMillis(year, 10, 31);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_4th_thu_nov))) {
            // Find the first Thursday of November, the festival is three weeks later
            Calendar calendar = Calendar.getInstance();
            // In 2024, November 1 is a Friday, so the first Thursday is the 7th and 7 + 21 gives
            // November 28.
            calendar.set(year, Calendar.NOVEMBER, 1);
            int firstThursday;
            while (true) {
                if (calendar.get(Calendar.MONTH) != Calendar.NOVEMBER) {
                    firstThursday = 0;
                    break;
                }
                if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
                    firstThursday = calendar.get(Calendar.DAY_OF_MONTH);
                    break;
                }
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            return dateToMillis(year, 11, firstThursday + 21);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_dec_04))) {
            return dateToMillis(year, 12, 4);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_dec_18))) {
            return dateToMillis(year, 12, 18);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_dec_20_ao))) {
            return dateToMillis(year, 12, 20);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_dec_24))) {
            return dateToMillis(year, 12, 24);
        }
        if (TextUtils.equals(festival, context.getString(R.string.solar_calendar_dec_25))) {
            return dateToMillis(year, 12, 25);
        }
        if (TextUtils.equals(festival, context.getString(R.string.laba))) {
            // Laba and the two xiaonian days below use lunar month 12 of year. Like chuxi, they
            // can fall in the next Gregorian year, so the year is taken from the result.
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 12, 8, leapMonth == 12);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.xiaonian_north))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 12, 23, leapMonth == 12);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.xiaonian_south))) {
            int[] solar = LunarCalendarPlus.lunarToSolar(year, 12, 24, leapMonth == 12);
            return dateToMillis(solar[0], solar[1], solar[2]);
        }
        if (TextUtils.equals(festival, context.getString(R.string.lesser_cold))) {
            // Solar terms are indexed 0 to 23 in term order, starting with lesser cold, matching
            // solarTermOffsets. Qingming, which is in festivalNames, resolves here as index 6.
            return getSolarTermTime(year, 0);
        }
        if (TextUtils.equals(festival, context.getString(R.string.greater_cold))) {
            return getSolarTermTime(year, 1);
        }
        if (TextUtils.equals(festival, context.getString(R.string.beginning_of_spring))) {
            return getSolarTermTime(year, 2);
        }
        if (TextUtils.equals(festival, context.getString(R.string.rain_water))) {
            return getSolarTermTime(year, 3);
        }
        if (TextUtils.equals(festival, context.getString(R.string.waking_of_insects))) {
            return getSolarTermTime(year, 4);
        }
        if (TextUtils.equals(festival, context.getString(R.string.spring_equinox))) {
            return getSolarTermTime(year, 5);
        }
        if (TextUtils.equals(festival, context.getString(R.string.qingming))) {
            return getSolarTermTime(year, 6);
        }
        if (TextUtils.equals(festival, context.getString(R.string.grain_rain))) {
            return getSolarTermTime(year, 7);
        }
        if (TextUtils.equals(festival, context.getString(R.string.beginning_of_summer))) {
            return getSolarTermTime(year, 8);
        }
        if (TextUtils.equals(festival, context.getString(R.string.lesser_fullness_of_grain))) {
            return getSolarTermTime(year, 9);
        }
        if (TextUtils.equals(festival, context.getString(R.string.grain_in_beard))) {
            return getSolarTermTime(year, 10);
        }
        if (TextUtils.equals(festival, context.getString(R.string.summer_solstice))) {
            return getSolarTermTime(year, 11);
        }
        if (TextUtils.equals(festival, context.getString(R.string.lesser_heat))) {
            return getSolarTermTime(year, 12);
        }
        if (TextUtils.equals(festival, context.getString(R.string.greater_heat))) {
            return getSolarTermTime(year, 13);
        }
        if (TextUtils.equals(festival, context.getString(R.string.beginning_of_autumn))) {
            return getSolarTermTime(year, 14);
        }
        if (TextUtils.equals(festival, context.getString(R.string.end_of_heat))) {
            return getSolarTermTime(year, 15);
        }
        if (TextUtils.equals(festival, context.getString(R.string.white_dew))) {
            return getSolarTermTime(year, 16);
        }
        if (TextUtils.equals(festival, context.getString(R.string.autumn_equinox))) {
            return getSolarTermTime(year, 17);
        }
        if (TextUtils.equals(festival, context.getString(R.string.cold_dew))) {
            return getSolarTermTime(year, 18);
        }
        if (TextUtils.equals(festival, context.getString(R.string.frosts_descent))) {
            return getSolarTermTime(year, 19);
        }
        if (TextUtils.equals(festival, context.getString(R.string.beginning_of_winter))) {
            return getSolarTermTime(year, 20);
        }
        if (TextUtils.equals(festival, context.getString(R.string.lesser_snow))) {
            return getSolarTermTime(year, 21);
        }
        if (TextUtils.equals(festival, context.getString(R.string.greater_snow))) {
            return getSolarTermTime(year, 22);
        }
        if (TextUtils.equals(festival, context.getString(R.string.winter_solstice))) {
            return getSolarTermTime(year, 23);
        }
        // Unknown names, including the index-0 heading, end here. initFestivalMap checks for this
        // -1 to leave its year loop.
        return -1L;
    }

    /**
     * Returns the instant of solar term index (0 to 23, lesser cold first) in Gregorian year. From
     * 2000 on it defers to SolarTerm after rotating the index. Earlier years use a linear
     * approximation from a base instant, and the table lookup there needs index within 0 to 23.
     */
    public static long getSolarTermTime(int year, int index) {
        int offset;
        if (year >= 2000) {
            // SolarTerm counts the terms starting from the spring equinox
            offset = index - 5;
            // The rotation by five maps index 5 to 0 and 23 to 18. Indexes below 5 wrap by adding
            // 19, so 0 becomes 19 and 4 becomes 23.
            if (offset < 0) {
                offset = index + 19;
            }
            return new SolarTerm().getSolarTermTime(year, offset);
        }
        // Approximate from a base instant in January 1900 and per-term minute offsets
        Calendar calendar = Calendar.getInstance();
        // Base instant is 1900-01-06 02:05:00 in local time; month 0 is January.
        calendar.set(1900, 0, 6, 2, 5, 0);
        long time = calendar.getTime().getTime();
        // Adds a fixed per-year step in milliseconds times the years since 1900, plus the term's
        // minutes times 60000. The sum is computed in double and truncated to long. For example,
        // index 1 adds 21208 minutes, about 14.7 days, to that year's base. The round trip through
        // calendar returns the same millisecond value.
        calendar.setTime(new Date((long) ((year - 1900) * 3.15569259747E10 + solarTermOffsets[index] * 60000L + time)));
        return calendar.getTime().getTime();
    }

    /**
     * Fills festivalMap with the next occurrence of each festivalNames entry from index 1. It also
     * writes each value into EditPadgeActivity.dateTimestamps at the same index, so that array
     * must hold at least festivalNames.size() slots.
     */
    public static void initFestivalMap(Context context) {
        // Runs only when nothing is cached; a non-empty map is left untouched, even if its dates
        // have passed.
        if (festivalMap == null || festivalMap.isEmpty()) {
            festivalMap = new ConcurrentHashMap<String, Long>() {
            };
            // This is the cut-off for upcoming: a festival whose instant equals this value counts
            // as not yet passed.
            long todayTimestamp = ImportantEventWidgetProvider.getTodayZero();
            // Starts at 1 to skip the heading at index 0, which getFestivalTime would answer with
            // -1.
            for (int i = 1; i < festivalNames.size(); i++) {
                // Start from last year and move forward until the festival is not before today
                int year = Calendar.getInstance().get(Calendar.YEAR) - 1;
                // Starting one year back catches lunar festivals of the previous lunar year that
                // land in the current Gregorian year. On 2024-01-15, chuxi of lunar 2023 is
                // 2024-02-09, which a start at 2024 would skip in favour of 2025-01-28.
                String targetFestival = festivalNames.get(i);
                long time;
                // Stops at the first year whose result is not before the cut-off. A -1 result also
                // stops it and leaves -1 in the slot, so an unmatched name ends after one lookup.
                for (time = getFestivalTime(context, year, targetFestival); time != -1L && time < todayTimestamp;
                        time = getFestivalTime(context, year, targetFestival)) {
                    year++;
                }
                // This shared static array is also written by FestivalListLoader at the same
                // indices.
                EditPadgeActivity.dateTimestamps[i] = time;
            }
            for (int i2 = 1; i2 < festivalNames.size(); i2++) {
                // The map is filled from the shared array rather than from a local copy, so after
                // this pass both hold the same values for indices 1 onward.
                festivalMap.put(festivalNames.get(i2), Long.valueOf(EditPadgeActivity.dateTimestamps[i2]));
            }
        }
    }
}
