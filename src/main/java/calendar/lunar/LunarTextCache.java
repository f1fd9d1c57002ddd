/*
 * Static cache of lunar-calendar text loaded from resources. It holds month-name arrays keyed by a
 * year's leap month, day-of-month names, and lunar year labels from 1910 up to the current year.
 * formatLunarDate builds month-and-day text, and for years from 1910 onward it adds a year label
 * and the solar date. Every resource load reads the static application Context, so setContext must
 * run first. initLunarNames and initYearAndWeek set it, and formatLunarDate sets it only when
 * month names are missing. Only formatLunarDate locks on the class.
 */
package calendar.lunar;

import android.content.Context;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.view.ContextThemeWrapper;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.hap.LunarDate;
import com.hihonor.calendar.R;

import java.util.Calendar;
import java.util.HashMap;

public final class LunarTextCache {
    private static Context context = null;
    private static String[] dayNames = null;
    private static HashMap monthNameCache = new HashMap();
    private static String[] monthNames = null;
    /**
     * Read once when the class loads; field 1 of Calendar is YEAR.
     */
    public static int currentYear = Calendar.getInstance().get(1);
    private static String[] yearNames = null;
    private static final int[] yearStartTable = {1902, 1904, 1902, 1904, 1905, 1902, 1904, 1902, 1907, 1902, 1902, 1902};

    /**
     * An index at or beyond the table length returns 1904, so getLunarYearStart(8) gives 1907 and
     * getLunarYearStart(12) gives 1904. A negative index throws.
     */
    public static int getLunarYearStart(int year) {
        int[] iArr = yearStartTable;
        if (year >= iArr.length) {
            return 1904;
        }
        return iArr[year];
    }

    public static String formatLunarDate(Context context2, LunarDate lunarDate) {
        String[] tempMonthNames;
        if (context2 == null || lunarDate == null) {
            return "";
        }
        int lunarYear = lunarDate.lunarYear;
        int tempMonth = lunarDate.lunarMonth;
        int tempDayOfMonth = lunarDate.lunarDay;
        // Lunar years before 1910 get only month and day text, with no year label or solar date.
        boolean isShowYear = lunarYear >= 1910;
        int leapMonth = LunarDate.getLeapMonthOfLunar(lunarYear);
        // The lock guards the shared monthNames field that this method writes; the clone gives the
        // caller its own copy to index.
        synchronized (LunarTextCache.class) {
            HashMap monthNameMap = monthNameCache;
            monthNames = (String[]) monthNameMap.get(Integer.valueOf(leapMonth));
            if (monthNames == null) {
                setContext(context2);
                cacheMonthNames();
                monthNames = (String[]) monthNameMap.get(Integer.valueOf(leapMonth));
            }
            tempMonthNames = (String[]) monthNames.clone();
        }
        String[] tempDayOfMonthNames = getLunarDayNames();
        // Months after the leap month and the leap month itself are shifted by one in the month name array
        if ((leapMonth <= 0 || tempMonth <= leapMonth) && !lunarDate.lunarLeapMonth) {
            // Worked example with leapMonth 4: an ordinary month 3 becomes index 2 and an ordinary
            // month 4 becomes 3. The leap month 4 stays at index 4, and month 5 stays at index 5
            // because it comes after the leap month.
            tempMonth--;
        }
        StringBuilder lunarDateText = new StringBuilder();
        lunarDateText.append(tempMonthNames[tempMonth]);
        // Lunar days are 1-based, so day 1 maps to array index 0.
        lunarDateText.append(tempDayOfMonthNames[tempDayOfMonth - 1]);
        if (!isShowYear) {
            return lunarDateText.toString();
        }
        lunarDateText.insert(0, context2.getResources().getQuantityString(R.plurals.lunar_year_text, lunarYear, Integer.valueOf(lunarYear)));
        // These calls modify the passed LunarDate by computing its solar fields, which
        // getTimeMillis then reads.
        lunarDate.lunarDate2SolarDate(false);
        lunarDate.solarToMillis();
        return q_2.c(" ", DateUtils.formatDateTime(context2, lunarDate.getTimeMillis(), 10), lunarDateText);
    }

    public static String[] getLunarDayNames() {
        if (dayNames == null) {
            dayNames = context.getResources().getStringArray(R.array.lunar_day_of_month);
        }
        return (String[]) dayNames.clone();
    }

    /**
     * Passing 0 means the current Gregorian year. Unlike the other getters, this returns the
     * cached array itself rather than a copy, and it needs the context to be set already if the
     * cache is empty.
     */
    public static String[] getMonthNames(int lunarYear) {
        int tempLunarYear = lunarYear;
        if (lunarYear == 0) {
            tempLunarYear = Calendar.getInstance().get(1);
        }
        int leapMonth = LunarDate.getLeapMonthOfLunar(tempLunarYear);
        HashMap monthNameMap = monthNameCache;
        String[] tempMonthNames = (String[]) monthNameMap.get(Integer.valueOf(leapMonth));
        if (tempMonthNames == null) {
            cacheMonthNames();
            return (String[]) monthNameMap.get(Integer.valueOf(leapMonth));
        }
        return tempMonthNames;
    }

    public static String[] getYearNames() {
        if (yearNames == null) {
            cacheYearNames();
        }
        return (String[]) yearNames.clone();
    }

    /**
     * The order matters: the context is set first, then year, month and day names are loaded, so
     * the closing getMonthNames call finds its array in the cache.
     */
    public static void initLunarNames(ContextThemeWrapper ctw, int lYear) {
        setContext(ctw);
        initYearAndWeek(ctw);
        cacheMonthNames();
        dayNames = context.getResources().getStringArray(R.array.lunar_day_of_month);
        getMonthNames(lYear);
    }

    /**
     * Keys 0 to 12 are the possible leapMonth values, with 0 meaning a year without a leap month.
     */
    private static void cacheMonthNames() {
        HashMap monthNameMap = monthNameCache;
        monthNameMap.put(0, context.getResources().getStringArray(R.array.lunar_basic_month));
        monthNameMap.put(1, context.getResources().getStringArray(R.array.lunar_one_month));
        monthNameMap.put(2, context.getResources().getStringArray(R.array.lunar_two_month));
        monthNameMap.put(3, context.getResources().getStringArray(R.array.lunar_three_month));
        monthNameMap.put(4, context.getResources().getStringArray(R.array.lunar_four_month));
        monthNameMap.put(5, context.getResources().getStringArray(R.array.lunar_five_month));
        monthNameMap.put(6, context.getResources().getStringArray(R.array.lunar_six_month));
        monthNameMap.put(7, context.getResources().getStringArray(R.array.lunar_seven_month));
        monthNameMap.put(8, context.getResources().getStringArray(R.array.lunar_eight_month));
        monthNameMap.put(9, context.getResources().getStringArray(R.array.lunar_nine_month));
        monthNameMap.put(10, context.getResources().getStringArray(R.array.lunar_ten_month));
        monthNameMap.put(11, context.getResources().getStringArray(R.array.lunar_eleven_month));
        monthNameMap.put(12, context.getResources().getStringArray(R.array.lunar_twelve_month));
    }

    /**
     * Example: if currentYear is 1912, length is 3 and the array has 4 slots, holding labels for
     * 1910, 1911 and 1912 and "----" at index 3.
     */
    private static void cacheYearNames() {
        int i;
        Resources r = context.getResources();
        int length = currentYear - 1909;
        int len = currentYear - 1908;
        yearNames = new String[len];
        for (i = 0; i < length; i++) {
            String[] strArr = yearNames;
            int year = i + 1910;
            strArr[i] = r.getQuantityString(R.plurals.lunar_year_text, year, Integer.valueOf(year));
        }
        yearNames[length] = "----";
    }

    public static void initYearAndWeek(Context context2) {
        setContext(context2);
        cacheYearNames();
    }

    /**
     * A null context is ignored and the previous one is kept. The application context is stored
     * instead of the passed one, so the static field does not hold the given context itself.
     */
    private static void setContext(Context context2) {
        if (context2 != null) {
            context = context2.getApplicationContext();
        }
    }
}
