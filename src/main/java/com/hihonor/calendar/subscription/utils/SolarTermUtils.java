package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.Utils;
import com.android.calendar.hap.LunarCalendar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.subscription.bean.SolarTermEntity;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * solar term utils
 *
 */
public class SolarTermUtils {
    private static final String TAG = "SolarTermUtils";

    /**
     * Upper bound on how many days, starting with the given day itself, are scanned for a solar
     * term; if none is found in that window the caller gets null.
     */
    private static final int QUERY_DAY_COUNT = 25;

    public static final TimeZone STANDARD_TIMEZONE = TimeZone.getTimeZone("GMT");

    /**
     * get Next Solar Term By current time
     *
     * @param context  context
     * @param timeInMs the time in ms
     * @return the next solar term entity, or null if none is found
     */
    public static SolarTermEntity getNextSolarTerm(Context context, long timeInMs) {

        // The millisecond value is read in GMT, so the Julian day used for the scan is the GMT
        // calendar day.
        CustTime customTime = new CustTime(STANDARD_TIMEZONE);
        customTime.set(timeInMs);
        return getNextSolarTerm(context, customTime);
    }

    /**
     * get Next Solar Term By current time
     *
     * @param context    context
     * @param customTime the custom time
     * @return the next solar term entity, or null if none is found
     */
    public static SolarTermEntity getNextSolarTerm(Context context, CustTime customTime) {
        CustTime time = new CustTime(STANDARD_TIMEZONE);
        LunarCalendar lunarCalen = new LunarCalendar(context);
        // Index 0 of the scan is this day, so a term that falls on the given day is returned with
        // a distance of 0.
        int queryDay = customTime.getJulianDay();
        String[] lunarDays = new String[QUERY_DAY_COUNT];
        for (int i = 0; i < QUERY_DAY_COUNT; i++) {
            time.setJulianDay(queryDay);
            lunarCalen.setLunarDate(time.getYear(), time.getMonth() + 1, time.getMonthDay(), 0);
            String lunarDay = lunarCalen.getChineseInfo();
            if (!TextUtils.isEmpty(lunarDay)) {
                lunarDays[i] = lunarDay;
            } else {
                lunarDays[i] = "";
            }

            String todayLunarTerm = lunarCalen.getLunarTermForSub();
            // A term only counts when it differs from the day's Chinese info text; a day whose
            // info already equals the term name is skipped.
            if (!TextUtils.isEmpty(todayLunarTerm) && !todayLunarTerm.equals(lunarDays[i])) {
                // The lookup in solar_terms is by name, so the qingming label is swapped for the
                // qingming_lunar label before both the index lookup and the stored name.
                if (TextUtils.equals(todayLunarTerm, context.getString(R.string.qingming))) {
                    todayLunarTerm = context.getString(R.string.qingming_lunar);
                }
                SolarTermEntity solarTermEntity = new SolarTermEntity();
                getSolarIndex(context, todayLunarTerm, solarTermEntity);
                // Keeps the time of day of the selected time and adds whole days; for example i =
                // 3 adds 259,200,000 ms.
                solarTermEntity.setTime(customTime.getTimeInMillis() + i * 86400000L);
                solarTermEntity.setSelectTime(customTime.getTimeInMillis());
                solarTermEntity.setDistanceDay(i);
                solarTermEntity.setName(todayLunarTerm);
                return solarTermEntity;
            }
            queryDay++;
        }
        return null;
    }

    /**
     * Sets a 1-based index and the matching description; if the name is not in solar_terms, both
     * are left unset. solar_terms_desc must be at least as long as solar_terms.
     */
    private static void getSolarIndex(Context context, String solarTerm, SolarTermEntity solarTermEntity) {
        String[] mArry = context.getResources().getStringArray(R.array.solar_terms);
        String[] descArry = context.getResources().getStringArray(R.array.solar_terms_desc);
        for (int i = 0; i < mArry.length; i++) {
            if (TextUtils.equals(solarTerm, mArry[i])) {
                solarTermEntity.setIndex(i + 1);
                solarTermEntity.setDesc(descArry[i]);
                break;
            }
        }
    }

    /**
     * get the Qing Ming Time
     *
     * @param context context
     * @param year    year
     * @return the julian day of Qing Ming in April of the year, or 0 if not found
     */
    public static int getQingMingTime(Context context, int year) {
        LunarCalendar lunarCalen = new LunarCalendar(context);
        CustTime customTime = new CustTime(Utils.getTimeZone(context, null));
        customTime.setYear(year);
        // Months are 0-based here, so 3 is April; hence the +1 when passing the month to the lunar
        // calendar.
        customTime.setMonth(3);
        customTime.setMonthDay(1);
        // Days in April of that year, so the loop covers the whole month.
        int totalDays = customTime.getActualMaximum(Calendar.DATE);
        String qingming = context.getString(R.string.qingming_lunar);
        for (int i = 0; i < totalDays; i++) {
            lunarCalen.setLunarDate(year, customTime.getMonth() + 1, customTime.getMonthDay(), 0);
            String lunarTerm = lunarCalen.getLunarTermForSub();
            if (lunarTerm != null && TextUtils.equals(lunarTerm, qingming)) {
                return customTime.getJulianDay();
            }
            customTime.add(Calendar.DATE, 1);
        }
        return 0;
    }
}
