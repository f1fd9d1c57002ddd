/*
 * Looks ahead day by day from a given date to find the nearest solar term within a 25-day window
 * and describes it as a SolarTermEntity. Each day is turned into a Gregorian date in GMT and fed
 * to LunarCalendar. The term name it reports is matched against resource arrays to get a 1-based
 * index and a description.
 */
package com.hihonor.calendar.subscription.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.calendar.hap.LunarCalendar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.bean.SolarTermEntity;

import java.util.TimeZone;

/**
 * find solarTerm
 *
 */
public final class SolarTermFinder {
    private static final long MILLISECONDS_PER_DAY = 1000L * 60 * 60 * 24;
    public static final TimeZone gmtZone = TimeZone.getTimeZone("GMT");

    /**
     * find next solar term
     *
     * @param time
     * @param context
     * @return SolarTermEntity
     */
    public static SolarTermEntity findNextSolarTerm(Context context, CalendarTime time) {
        CalendarTime calendarTime = new CalendarTime(gmtZone);
        LunarCalendar lunarCalendar = new LunarCalendar(context);
        int tempDay = time.getJulianDay();
        String[] lunarInfoList = new String[25];
        String termStr = "";
        // Days 0 through 24 are checked, the start day included; if none yields a term, the method
        // returns null.
        for (int i = 0; i < 25; i++) {
            calendarTime.setJulianDay(tempDay);
            lunarCalendar.setLunarDate(calendarTime.getYear(), calendarTime.getMonth() + 1, calendarTime.getDay(), 0);
            termStr = lunarCalendar.getChineseInfo();
            if (!TextUtils.isEmpty(termStr)) {
                lunarInfoList[i] = termStr;
            } else {
                lunarInfoList[i] = "";
            }
            termStr = lunarCalendar.getLunarTermForSub();
            // A term string counts only when it differs from the general Chinese info text for
            // that same day.
            if (!TextUtils.isEmpty(termStr) && !termStr.equals(lunarInfoList[i])) {
                if (TextUtils.equals(termStr, context.getString(R.string.qingming))) {
                    termStr = context.getString(R.string.qingming_lunar);
                }
                SolarTermEntity entity = new SolarTermEntity();
                String[] solarTerms = context.getResources().getStringArray(R.array.solar_terms);
                String[] solarTermsDesc = context.getResources().getStringArray(R.array.solar_terms_desc);
                // If the name is not found in solar_terms, the index and description are left
                // unset.
                for (int index = 0; index < solarTerms.length; index++) {
                    if (TextUtils.equals(termStr, solarTerms[index])) {
                        entity.setIndex(index + 1);
                        entity.setDesc(solarTermsDesc[index]);
                        break;
                    }
                }
                // The term time is the start time plus whole days; for example, a term found at i
                // = 3 lies 3 × 86,400,000 = 259,200,000 ms after time.getMillis().
                entity.setTime(MILLISECONDS_PER_DAY * i + time.getMillis());
                entity.setSelectTime(time.getMillis());
                entity.setDistanceDay(i);
                entity.setName(termStr);
                return entity;
            }
            tempDay++;
        }
        return null;
    }

}
