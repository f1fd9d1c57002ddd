/*
 * Builds per-region tables of fixed-date holiday names and answers one lookup by key and day
 * value. getLocalSolarHolidays picks a table from the configured locale's language and country and
 * the Taiwan customization flag. It fills that table through addRegionalHolidays,
 * addCommonHolidays and chains of b_2.f calls, then reads the list stored under inputCalSolarMonth
 * and turns each qualifying entry's string resource into text. The mainland table lives in the
 * static cachedChinaHolidays, is built by fillChinaHolidays only while empty and is rebuilt only
 * through reload; every other table is built fresh on each call.
 */
package holiday;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.appcompat.widget.b_2;

import com.android.calendar.hap.subscription.holidays.HolidayCountryHelper;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class HolidayLocalData {

    public static final int DEFAULT_VALUE = 0;

    /**
     * Mainland table shared by every CN lookup; an empty map means it has not been built yet,
     * which is how fillChinaHolidays decides whether to fill it. It is a raw HashMap from int key
     * to a List of DayHoliday, so the lookup has to cast.
     */
    private static HashMap cachedChinaHolidays = new HashMap();

    /**
     * Returns display strings for one lookup. The list is empty on a null context or resources, on
     * an unmatched locale, or when nothing is stored under inputCalSolarMonth. The map is keyed by
     * inputCalSolarMonth, while inputCalSolarDay only filters entries inside the list found.
     */
    public static ArrayList<String> getLocalSolarHolidays(Context context, int inputCalSolarDay, int inputCalSolarMonth) {
        ArrayList<String> result = new ArrayList<>();
        // A null context yields an empty, non-null list, so callers can iterate without a null
        // check.
        if (null == context) {
            CalendarLog.logDebugPrefixed("HolidayLocalData", "get local solar holiday fail, context is null.");
            return result;
        }
        Resources resources = context.getResources();
        if (null == resources) {
            CalendarLog.logDebugPrefixed("HolidayLocalData","resources is null.");
            return result;
        }

        Configuration config = resources.getConfiguration();
        String lang = config.locale.getLanguage();
        String country = config.locale.getCountry();
        // This is only the initial capacity of the per-call map; the map grows past 30 entries as
        // needed.
        int SOLAR_CALENDAR_KEY_MAP_SIZE = 30;
        HashMap dateHolidayMaps = new HashMap(SOLAR_CALENDAR_KEY_MAP_SIZE);

        // The Taiwan customization with Chinese language is tested first, so it wins over every
        // country check below and yields only the single entry at key 101.
        if (HnUtils.isCustTW() && "zh".equals(lang)) { // 台湾版 元旦节假日
            dateHolidayMaps.put(101, Arrays.asList(new DayHoliday(0, R.string.solar_calendar_jan_01)));
        } else if ("CN".equals(country)) { //中国内地
            // Ensures the shared table is built, then uses that same map object rather than a
            // copy, so the lookup below reads the cache directly.
            fillChinaHolidays();
            dateHolidayMaps = cachedChinaHolidays;
        } else if ("MO".equals(country) && "zh".equals(lang)) {
            // Macau starts from the regional entries, adds the common set, then adds its own. Each
            // b_2.f result becomes the key argument of the next call, and the last result is the
            // key for the closing put.
            addRegionalHolidays(dateHolidayMaps);
            addCommonHolidays(dateHolidayMaps);
            // 澳门特有节日
            int commonKey1 = b_2.f(new DayHoliday[]{new DayHoliday(1949, R.string.solar_calendar_mar_29)},
                    dateHolidayMaps, 504, 910);
            int commonKey2 = b_2.f(new DayHoliday[]{new DayHoliday(1985, R.string.solar_calendar_sep_28)},
                    dateHolidayMaps, commonKey1, 1220);
            dateHolidayMaps.put(commonKey2, Arrays.asList(new DayHoliday(1999, R.string.solar_calendar_dec_20)));
        } else if ("HK".equals(country) && "zh".equals(lang)) {
            // Hong Kong shares the regional and common entries with Macau and adds one entry
            // directly at 701.
            addRegionalHolidays(dateHolidayMaps);
            addCommonHolidays(dateHolidayMaps);
            // 香港特有节日
            dateHolidayMaps.put(701, Arrays.asList(new DayHoliday(1997, R.string.solar_calendar_jul_01_hk)));
        } else if ("zh".equals(lang) && "TW".equals(country)) {
            // Taiwan by country uses only the common set, without the regional entries, followed
            // by a chain of eight b_2.f calls.
            addCommonHolidays(dateHolidayMaps);
            // 台湾省特有节日
            int commonKey1 = b_2.f(new DayHoliday[]{new DayHoliday(1979, R.string.solar_calendar_mar_12_fan)},
                    dateHolidayMaps, 312, 401);
            int commonKey2 = b_2.f(new DayHoliday[]{new DayHoliday(1564, R.string.solar_calendar_apr_01_fan)},
                    dateHolidayMaps, commonKey1, 1144);
            int commonKey3 = b_2.f(new DayHoliday[]{new DayHoliday(1941, R.string.solar_calendar_4th_thu_nov_fan)},
                    dateHolidayMaps, commonKey2, 329);
            int commonKey4 = b_2.f(new DayHoliday[]{new DayHoliday(1944, R.string.solar_calendar_mar_29)},
                    dateHolidayMaps, commonKey3, 808);
            int commonKey5 = b_2.f(new DayHoliday[]{new DayHoliday(1946, R.string.solar_calendar_aug_08)},
                    dateHolidayMaps, commonKey4, 928);
            int commonKey6 = b_2.f(new DayHoliday[]{new DayHoliday(1952, R.string.solar_calendar_sep_28)},
                    dateHolidayMaps, commonKey5, 1010);
            int commonKey7 = b_2.f(new DayHoliday[]{new DayHoliday(1911, R.string.solar_calendar_oct_10)},
                    dateHolidayMaps, commonKey6, 404);
            int commonKey8 = b_2.f(new DayHoliday[]{new DayHoliday(0, R.string.solar_calendar_apr_04)},
                    dateHolidayMaps, commonKey7, 228);
            dateHolidayMaps.put(commonKey8, Arrays.asList(new DayHoliday(0, R.string.solar_calendar_feb_28)));
        } else {
            // The map stays empty here, so the result is an empty list.
            CalendarLog.logDebugPrefixed("HolidayLocalData", "No need to show local festivals by default.");
        }

        // Keys are boxed Integers, so inputCalSolarMonth must equal a stored int key exactly for
        // anything to be found.
        List<DayHoliday> holidayCalendarList = (List<DayHoliday>) dateHolidayMaps.get(inputCalSolarMonth);
        if (null != holidayCalendarList) {
            for(DayHoliday dayHoliday : holidayCalendarList) {
                // Null entries and entries without a string resource are skipped rather than
                // passed to getString.
                if (dayHoliday == null || dayHoliday.getValue() == null) {
                    continue;
                }
                // This is inputCalSolarDay minus the entry's getDay(), and an entry is shown when
                // the difference is zero or more. For example, with inputCalSolarDay 2000, an
                // entry whose getDay() is 1949 gives 51 and is shown, while one at 2014 gives -14
                // and is dropped. Entries with getDay() 0 pass for any non-negative input.
                int gregorianYearDiff = inputCalSolarDay - dayHoliday.getDay();

                if (gregorianYearDiff >= 0) {
                    result.add(resources.getString(dayHoliday.getValue()));
                }
            }
        }
        return result;
    }

    /**
     * Builds the mainland table into cachedChinaHolidays only when it is empty, so a second call
     * does nothing until reload clears it. isFilterChina is read once per build. When it is set,
     * the 401 through 1225 chain is left out and a single entry goes under 1224, and a later
     * change of the flag takes effect only after reload.
     */
    @SuppressWarnings("unchecked")
    private static void fillChinaHolidays() {
        HashMap dateHolidayMaps = cachedChinaHolidays;
        if (!dateHolidayMaps.isEmpty()) {
            return;
        }
        boolean isChinaFilter = HolidayCountryHelper.getInstance().isFilterChina();

        // Each b_2.f call gets an entry array, the target map and a key, and its returned int is
        // passed as the key argument of the next call. The chain must keep its order, or arrays
        // get paired with different keys.
        int commonKey = b_2.f(new DayHoliday[]{new DayHoliday(1937, R.string.solar_calendar_jul_07)},
                dateHolidayMaps, 707, 918);
        int commonKey1 = b_2.f(new DayHoliday[]{new DayHoliday(1931, R.string.solar_calendar_sep_18)},
                dateHolidayMaps, commonKey, 1213);
        int commonKey2 = b_2.f(new DayHoliday[]{new DayHoliday(2014, R.string.solar_calendar_dec_13)},
                dateHolidayMaps, commonKey1, 110);
        int commonKey3 = b_2.f(new DayHoliday[]{new DayHoliday(2021, R.string.solar_calendar_jan_10)},
                dateHolidayMaps, commonKey2, 101);
        int commonKey4 = b_2.f(new DayHoliday[]{new DayHoliday(0, R.string.solar_calendar_jan_01)},
                dateHolidayMaps, commonKey3, 312);
        int commonKey5 = b_2.f(new DayHoliday[]{new DayHoliday(1979, R.string.solar_calendar_mar_12)},
                dateHolidayMaps, commonKey4, 315);
        int commonKey6 = b_2.f(new DayHoliday[]{new DayHoliday(1983, R.string.solar_calendar_mar_15)},
                dateHolidayMaps, commonKey5, 701);
        // This call passes two entries in one array.
        int commonKey6b = b_2.f(new DayHoliday[]{new DayHoliday(1938, R.string.solar_calendar_jul_01)
            , new DayHoliday(1997, R.string.solar_calendar_jul_01_gang)}, dateHolidayMaps, commonKey6, 801);
        // The chain ends with a direct put under the last returned key.
        dateHolidayMaps.put(commonKey6b, Arrays.asList(new DayHoliday(1933, R.string.solar_calendar_aug_01)));

        if (!isChinaFilter) {
            // This chain, used only when not filtering, starts again from the literal 401 instead
            // of a previous result.
            int commonKey7 = b_2.f(new DayHoliday[]{new DayHoliday(1564, R.string.solar_calendar_apr_01)},
                    dateHolidayMaps, 401, 1031);
            int commonKey8 = b_2.f(new DayHoliday[]{new DayHoliday(0, R.string.solar_calendar_oct_31)},
                    dateHolidayMaps, commonKey7, 1144);
            int commonKey9 = b_2.f(new DayHoliday[]{new DayHoliday(1941, R.string.solar_calendar_4th_thu_nov)},
                    dateHolidayMaps, commonKey8, 1224);
            int commonKey10 = b_2.f(new DayHoliday[]{new DayHoliday(0, R.string.solar_calendar_dec_24),
                    new DayHoliday(1950, R.string.solar_calendar_dec_24_2)}, dateHolidayMaps, commonKey9, 214);
            int commonKey11 = b_2.f(new DayHoliday[]{new DayHoliday(270, R.string.solar_calendar_feb_14)},
                    dateHolidayMaps, commonKey10, 532);
            int commonKey12 = b_2.f(new DayHoliday[]{new DayHoliday(1908, R.string.solar_calendar_2nd_sunday_may)},
                    dateHolidayMaps, commonKey11, 633);
            int commonKey12b = b_2.f(new DayHoliday[]{new DayHoliday(1910, R.string.solar_calendar_3rd_sunday_june)},
                    dateHolidayMaps, commonKey12, 1225);
            dateHolidayMaps.put(commonKey12b,
                    Arrays.asList(new DayHoliday(336, R.string.solar_calendar_dec_25)));
        } else {
            // In the filtered build, only the second of the two Dec 24 entries from the unfiltered
            // chain is put, directly under 1224.
            dateHolidayMaps.put(1224, Arrays.asList(new DayHoliday(1950, R.string.solar_calendar_dec_24_2)));
        }
        // A new chain starting at 308 runs after either branch, so these entries are present
        // whatever the flag is.
        int commonKey13 = b_2.f(new DayHoliday[]{new DayHoliday(1924, R.string.solar_calendar_mar_8)},
                dateHolidayMaps, 308, 501);
        int commonKey14 = b_2.f(new DayHoliday[]{new DayHoliday(1890, R.string.solar_calendar_may_01)},
                dateHolidayMaps, commonKey13, 504);
        int commonKey15 = b_2.f(new DayHoliday[]{new DayHoliday(1949, R.string.solar_calendar_may_04)},
                dateHolidayMaps, commonKey14, 601);
        int commonKey16 = b_2.f(new DayHoliday[]{new DayHoliday(1949, R.string.solar_calendar_jun_01)},
                dateHolidayMaps, commonKey15, 910);
        int commonKey17 = b_2.f(new DayHoliday[]{new DayHoliday(1985, R.string.solar_calendar_sep_10)},
                dateHolidayMaps, commonKey16, 1001);
        int commonKey18 = b_2.f(new DayHoliday[]{new DayHoliday(1949, R.string.solar_calendar_oct_01)},
                dateHolidayMaps, commonKey17, 207);
        int commonKey19 = b_2.f(new DayHoliday[]{new DayHoliday(1923, R.string.solar_calendar_feb_7)},
                dateHolidayMaps, commonKey18, 422);
        int commonKey20 = b_2.f(new DayHoliday[]{new DayHoliday(1970, R.string.solar_calendar_apr_22)},
                dateHolidayMaps, commonKey19, 423);
        int commonKey21 = b_2.f(new DayHoliday[]{new DayHoliday(1995, R.string.solar_calendar_apr_23)},
                dateHolidayMaps, commonKey20, 530);
        int commonKey21b = b_2.f(new DayHoliday[]{new DayHoliday(1925, R.string.solar_calendar_may_30)},
                dateHolidayMaps, commonKey21, 903);
        dateHolidayMaps.put(commonKey21b,
                Arrays.asList(new DayHoliday(1945, R.string.solar_calendar_sep_03)));
        // A third independent chain starts from 930 and runs to the end of the method.
        int commonKey22 = b_2.f(new DayHoliday[]{new DayHoliday(2014, R.string.solar_calendar_sep_30)},
                dateHolidayMaps, 930, 1010);
        int commonKey23 = b_2.f(new DayHoliday[]{new DayHoliday(1911, R.string.solar_calendar_oct_10_xin_hai)},
                dateHolidayMaps, commonKey22, 1025);
        int commonKey24 = b_2.f(new DayHoliday[]{new DayHoliday(2025, R.string.solar_calendar_oct_10_25_2),
                new DayHoliday(1950, R.string.solar_calendar_oct_10_25)}, dateHolidayMaps, commonKey23, 1204);
        int commonKey25 = b_2.f(new DayHoliday[]{new DayHoliday(1982, R.string.solar_calendar_dec_04)},
                dateHolidayMaps, commonKey24, 1218);
        int commonKey26 = b_2.f(new DayHoliday[]{new DayHoliday(1978, R.string.solar_calendar_dec_18)},
                dateHolidayMaps, commonKey25, 1220);
        int commonKey27 = b_2.f(new DayHoliday[]{new DayHoliday(1999, R.string.solar_calendar_dec_20_ao)},
                dateHolidayMaps, commonKey26, 815);
        int commonKey28 = b_2.f(new DayHoliday[]{new DayHoliday(1945, R.string.solar_calendar_aug_15)},
                dateHolidayMaps, commonKey27, 626);
        dateHolidayMaps.put(commonKey28,
                Arrays.asList(new DayHoliday(1987, R.string.solar_calendar_jun_26)));
    }

    /**
     * Clears the shared table and rebuilds it, which is the only way to pick up a changed
     * isFilterChina value. Later CN lookups read the rebuilt map, since they hold the same object.
     */
    public static void reload() {
        cachedChinaHolidays.clear();
        fillChinaHolidays();
    }

    /**
     * Adds the entries shared by the Macau, Hong Kong and Taiwan branches to the given map through
     * one b_2.f chain ending in a put. It changes its argument in place and returns nothing.
     */
    @SuppressWarnings("unchecked")
    private static void addCommonHolidays(HashMap dateHolidayMaps) {
        // 三者共同特有节日
        int commonKey = b_2.f(new DayHoliday[]{new DayHoliday(0, R.string.solar_calendar_jan_01)},
                dateHolidayMaps, 101, 214);
        int commonKey1 = b_2.f(new DayHoliday[]{new DayHoliday(270, R.string.solar_calendar_feb_14_fan)},
                dateHolidayMaps, commonKey, 308);
        int commonKey2 = b_2.f(new DayHoliday[]{new DayHoliday(1924, R.string.solar_calendar_mar_8_fan)},
                dateHolidayMaps, commonKey1, 501);
        int commonKey3 = b_2.f(new DayHoliday[]{new DayHoliday(1890, R.string.solar_calendar_may_01_fan)},
                dateHolidayMaps, commonKey2, 532);
        int commonKey4 = b_2.f(new DayHoliday[]{new DayHoliday(0, R.string.solar_calendar_2nd_sunday_may_fan)},
                dateHolidayMaps, commonKey3, 1225);
        dateHolidayMaps.put(commonKey4,
                Arrays.asList(new DayHoliday(336, R.string.solar_calendar_dec_25_fan)));
    }

    /**
     * Adds the entries shared only by the Macau and Hong Kong branches, both of which call it
     * before addCommonHolidays.
     */
    @SuppressWarnings("unchecked")
    private static void addRegionalHolidays(HashMap dateHolidayMaps) {
        int commonKey = b_2.f(new DayHoliday[]{new DayHoliday(1910, R.string.solar_calendar_aug_08)},
                dateHolidayMaps, 633, 601);
        int commonKey1 = b_2.f(new DayHoliday[]{new DayHoliday(1949, R.string.solar_calendar_jun_01_fan)},
                dateHolidayMaps, commonKey, 1001);
        dateHolidayMaps.put(commonKey1,
                Arrays.asList(new DayHoliday(1949, R.string.solar_calendar_oct_01_fan)));
    }
}
