/*
 * Returns the holiday strings for one month of a holiday file and caches each file's parsed month
 * map in a static map. getDownloadHolidays parses the file only when its cached entry is null or
 * empty. refreshHolidayCache re-parses the file and replaces the entry unconditionally. Both parse
 * with the default locale's language, and the cache is keyed by file alone, so a later locale
 * change is not reflected until a refresh.
 */
package holiday;

import android.content.Context;

import com.android.calendar.hap.subscription.holidays.ICalHolidayCalendar;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class HolidayDownloadData {

    /**
     * Keyed by holiday file name, and each value maps a month number to that month's holiday
     * strings.
     */
    private static HashMap<String, HashMap<Integer, List<String>>> holidayCache = new HashMap<>();

    /**
     * 获取指定月份的下载假期
     */
    public static ArrayList<String> getDownloadHolidays(Context context, int toMonth, String holidayFile) {
        ArrayList<String> holidayList = new ArrayList<>();
        if (context == null) {
            CalendarLog.logDebugPrefixed("HolidayDownloadData", "get downloda holiday fail, context is null");
            // Callers always get a list back, possibly empty, and never null.
            return holidayList;
        }
        String language = Locale.getDefault().getLanguage();
        HashMap<Integer, List<String>> holidays = null;
        // A null or empty cached map triggers a re-parse, so a file that yields nothing is parsed
        // again on every call.
        if (holidayCache.get(holidayFile) == null || holidayCache.get(holidayFile).isEmpty()) {
            CalendarLog.logErrorDetail("HolidayDownloadData", "getDownloadHolidayInfo sHolidaysFromFile isEmpty");
            holidays = new ICalHolidayCalendar(context).getHolidayFromFile(holidayFile, language);
            holidayCache.put(holidayFile, holidays);
        } else {
            holidays = holidayCache.get(holidayFile);
        }
        if (holidays == null || holidays.isEmpty()) {
            return holidayList;
        }
        // The month lookup uses toMonth as the map key, and a missing month gives an empty result.
        List<String> holidayDays = holidays.get(toMonth);
        if (holidayDays == null || holidayDays.isEmpty()) {
            return holidayList;
        }
        // Entries are copied into a new list, so callers can modify it without touching the cache.
        holidayList.addAll(holidayDays);
        return holidayList;
    }

    /**
     * 刷新假期缓存
     */
    public static void refreshHolidayCache(Context context, String holidayFile) {
        String language = Locale.getDefault().getLanguage();
        HashMap<Integer, List<String>> holidays = new ICalHolidayCalendar(context).getHolidayFromFile(holidayFile, language);
        holidayCache.put(holidayFile, holidays);
        CalendarLog.logInfo("HolidayDownloadData", "refresh holiday map end.");
    }
}
