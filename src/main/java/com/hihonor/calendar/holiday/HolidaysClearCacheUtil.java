package com.hihonor.calendar.holiday;

import android.content.Context;

/**
 * holiday HolidaysClearCacheUtil
 */
public class HolidaysClearCacheUtil {
    /**
     * HolidaysClearCacheUtil
     *
     * @param context context
     */
    public HolidaysClearCacheUtil(Context context) {
    }

    /**
     * clearHolidaysData
     *
     * @param selectedCountrys selectedCountrys
     */
    public void clearHolidaysData(String selectedCountrys) {
    }
}
