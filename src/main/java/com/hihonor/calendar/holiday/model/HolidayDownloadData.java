/*
 * Returns the holiday names for one month of a holiday file. Each file's month-to-names map is
 * loaded through ICalHolidayCalendar in the default locale's language and kept in a static cache
 * keyed only by file name. getDownloadHolidayInfo reads the cache and loads the map on a miss.
 * refreshHolidayMap always reloads and replaces the cached map.
 */
package com.hihonor.calendar.holiday.model;

import android.content.Context;

import com.android.calendar.hap.subscription.holidays.ICalHolidayCalendar;
import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * holiday HolidayDownloadData
 */
public class HolidayDownloadData {
    private static final String TAG = "HolidayDownloadData";

    /**
     * keys: fileName
     * values: HashMap<Integer, List<String>>
     */
    private static HashMap<String, HashMap<Integer, List<String>>> sHolidaysFromFile = new HashMap<>();

    private HolidayDownloadData() {
    }

    /**
     * getDownloadHolidayInfo
     *
     * @param context context
     * @param month month
     * @param fileName fileName
     * @return List
     */
    public static ArrayList<String> getDownloadHolidayInfo(Context context, int month, String fileName) {
        ArrayList<String> result = new ArrayList<>();
        if (context == null) {
            Log.debug(TAG, "get downloda holiday fail, context is null");
            return result;
        }
        String language = Locale.getDefault().getLanguage();
        HashMap<Integer, List<String>> cal;
        // A null or empty cached map counts as a miss, so a file that loaded empty is read again
        // on every call.
        if (sHolidaysFromFile.get(fileName) != null && !sHolidaysFromFile.get(fileName).isEmpty()) {
            cal = sHolidaysFromFile.get(fileName);
        } else {
            Log.error(TAG, "getDownloadHolidayInfo sHolidaysFromFile isEmpty");
            cal = new ICalHolidayCalendar(context).getHolidayFromFile(fileName, language);
            // save HolidayMap cache
            sHolidaysFromFile.put(fileName, cal);
        }
        if (cal == null || cal.isEmpty()) {
            return result;
        }
        // A month with no entry gives an empty list. The result is always a new list, so callers
        // can change it without touching the cache.
        List<String> items = cal.get(month);
        if (items != null && !items.isEmpty()) {
            result.addAll(items);
        }
        return result;
    }

    /**
     * refreshHolidayMap, reloads the holiday map cache for the given file
     */
    public static void refreshHolidayMap(Context context, String fileName) {
        // The language is read at call time, so a refresh after a locale change loads names in the
        // new language.
        String language = Locale.getDefault().getLanguage();
        HashMap<Integer, List<String>> cal = new ICalHolidayCalendar(context).getHolidayFromFile(fileName, language);
        // save HolidayMap cache
        sHolidaysFromFile.put(fileName, cal);
        Log.i(TAG, "refresh holiday map end.");
    }
}
