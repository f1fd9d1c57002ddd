/*
 * Static helpers that move between epoch millis, Calendar or CalendarTime values and formatted
 * date strings, plus drawable tinting and a reflective date formatter with a fallback. No state is
 * shared between calls, and each method builds its own Calendar or SimpleDateFormat. The app's
 * configured zone from CalendarUtils.getTimeZoneId drives convertLocalTime, convertTimeZoneTime,
 * isSameDay and getDaysBetween, while the other Calendar-based methods use the JVM default zone.
 * The "yyyy.MM.dd-yyyy.MM.dd" strings built by getCurrentMonthRangeIncludeYear and
 * getLastMonthRangeIncludeYear are the input format that convertDateRange parses back into a
 * yyyyMM number.
 */
package com.android.calendar.util;

import app.database.StringUtils2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import androidx.constraintlayout.motion.widget.q_2;

import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.CalendarLog;

import app.common.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

/**
 * 时间工具类
 */
public class TimeUtils {

    private static final String TAG = "TimeUtils";
    /**
     * HOUR_IN_MILLIS is 3,600,000, DAY_IN_MILLIS is 86,400,000, HALF_DAY_IN_MILLIS is 43,200,000
     * and DAY_IN_SECOND is 86,400.
     */
    public static final long HOUR_IN_MILLIS = 60 * 60 * 1000;
    public static final long DAY_IN_MILLIS = HOUR_IN_MILLIS * 24L;
    public static final long HALF_DAY_IN_MILLIS = DAY_IN_MILLIS / 2;
    public static final long MILLIS = 1000;
    public static final long MINUITE_IN_MILLIS = 60 * MILLIS;
    public static final long DAY_IN_SECOND = DAY_IN_MILLIS / MILLIS;
    /**
     * Returned by getJulianDay(String) when the date string has the wrong length, is null or holds
     * non-numeric fields.
     */
    private static final int INVALID_VALUE = -1;

    /** 中国时区 */
    private static final String TIMEZONE_SHANGHAI = "Asia/Shanghai";
    /** 贝鲁特时区 */
    private static final String TIMEZONE_BEIRUT = "Asia/Beirut";
    public final static String YEAR = "year";
    public final static String MONTH = "month";
    public final static String DAY = "day";
    public final static String HOURS = "hours";
    public final static String MINUTE = "minutes";

    public final static String SET_TIME_START = "set_time_start";
    public final static String SET_TIME_END = "set_time_end";
    public final static String IS_LUNAR_TIME = "is_lunar_time";

    public final static String ACTION_WHICH_TIME = "action_which_time";
    public final static String DATE_DATA = "date_data";
    /**
     * These index windows slice a fixed 10-character "yyyy-MM-dd" string: for "2024-03-15" they
     * give year [0,4) "2024", month [5,7) "03" and day [8,10) "15". The separators at positions 4
     * and 7 are never checked.
     */
    private static final int SERVER_DATA_DAY_START_INDEX = 8;
    private static final int SERVER_DATA_MONTH_START_INDEX = 5;
    private static final int SERVER_DATA_YEAR_START_INDEX = 0;
    private static final int SERVER_DATA_YEAR_END_INDEX = 4;
    private static final int SERVER_DATA_MONTH_END_INDEX = 7;
    private static final int SERVER_DATA_MONTH_OFFSET = 1;
    private static final int SERVER_DATA_DAY_END_INDEX = 10;
    private static final int SERVER_DATA_MAX_LENGTH = 10;

    /**
     * 把 yyyy.MM.dd-yyyy.MM.dd 格式的日期范围转为 yyyyMM，起止月份不同时返回0
     * @param yearMonth
     * @return
     */
    public static int convertDateRange(String yearMonth) {
        // Only the start year is used and only the months are compared. For example,
        // "2024.03.01-2024.03.31" gives 202403, while "2024.03.01-2024.04.30" gives 0. Input
        // without a "-" fails at split[1], and that exception is caught, so the method returns 0.
        try {
            String[] split = yearMonth.split("-");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            Date startTime = simpleDateFormat.parse(split[0]);
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(startTime);
            int startYear = startCalendar.get(Calendar.YEAR);
            int startMonth = startCalendar.get(Calendar.MONTH) + 1;

            Date endTime = simpleDateFormat.parse(split[1]);
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(endTime);
            int endMonth = endCalendar.get(Calendar.MONTH) + 1;
            if(endMonth == startMonth ){
                return Integer.parseInt(String.format("%d%02d", startYear, startMonth));
            }else{
                return 0;
            }
        } catch (Exception e) {
            CalendarLog.error(TAG, "convertDateRange error.");
            return 0;
        }
    }

    /**
     * The month is Calendar's zero-based value, so 2 means March. Seconds and milliseconds are not
     * set and keep the current instant's values.
     */
    public static long getMillis(int year, int month, int date, int hoursOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DATE, date);
        calendar.set(Calendar.HOUR_OF_DAY, hoursOfDay);
        calendar.set(Calendar.MINUTE, minute);
        return calendar.getTimeInMillis();
    }

    public static void getColorfulDrawable(Context context, int colorfulId){
        if(context == null){
            return;
        }
        // A main color of 0 means no override, so the drawable keeps its resource tint.
        int color =  CalendarHelper2.getMainColor(context, TAG);
        Drawable bg_blank_day =context.getResources().getDrawable(colorfulId);
        if(color != 0){
            bg_blank_day.setTint(color);
        }
    }

    public static Drawable getColorfulDrawable(Context context, int resDrawable, int color) {
        if (context == null) {
            return null;
        }
        // When the main color is 0, the caller's color is applied instead, so the returned
        // drawable is tinted in every non-null case.
        int mainColor = CalendarHelper2.getMainColor(context, TAG);
        Drawable drawable = context.getResources().getDrawable(resDrawable);
        if (mainColor != 0) {
            drawable.setTint(mainColor);
        } else {
            drawable.setTint(color);
        }
        return drawable;
    }
    /**
     * 根据rrule获取周x
     *
     * @param rrule
     * @return
     */
    public static String getBydayByRRule(String rrule) {
        // Null or empty input gives "".
        if (TextUtils.isEmpty(rrule)) {
            return "";
        }

        String[] split = rrule.split(";");
        // The scan runs from the last ";" part backwards, so a later BYDAY entry wins.
        // "FREQ=WEEKLY;BYDAY=MO,WE" returns "MO,WE".
        for (int i = split.length - 1; i >= 0; i--) {
            if (split[i].startsWith("BYDAY=")) {
                return split[i].replace("BYDAY=", "");
            }
        }
        return "";
    }

    /**
     * Shifts millis by the app zone's raw offset minus Shanghai's raw offset. With an app zone of
     * UTC, 8 hours are subtracted. convertTimeZoneTime applies the opposite shift. Only raw
     * offsets are used, so daylight-saving changes do not affect the result.
     */
    public static long convertLocalTime(long millis) {
        TimeZone locationTimeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null));
        int utcOff = locationTimeZone.getRawOffset();
        TimeZone sourceTimeZone = TimeZone.getTimeZone("Asia/Shanghai");
        utcOff = utcOff - sourceTimeZone.getRawOffset();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MILLISECOND, utcOff);
        return calendar.getTimeInMillis();
    }

    /**
     * Adds Shanghai's raw offset minus the app zone's raw offset, which undoes convertLocalTime.
     * With an app zone of UTC, 8 hours are added.
     */
    public static long convertTimeZoneTime(long millis) {
        TimeZone locationTimeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null));
        int utcOff = TimeZone.getTimeZone("Asia/Shanghai").getRawOffset();
        utcOff = utcOff - locationTimeZone.getRawOffset();
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MILLISECOND, utcOff);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns null both for empty input and when parsing fails, so callers must check for null.
     */
    public static Date getParseDate(String day) {
        if (TextUtils.isEmpty(day)) {
            return null;
        }
        Date data = null;
        try {
            data = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(day);
        } catch (ParseException e) {
            CalendarLog.logError("TimeUtils", "getParseDate ParseException");
        }
        return data;
    }

    /**
     * The string is read in the default time zone, for example "2024-03-15 09:30". Empty input or
     * a parse failure returns 0, which cannot be told apart from the epoch itself.
     */
    public static long dateToTimeStamp(String date) {
        if (TextUtils.isEmpty(date)) {
            CalendarLog.warn(TAG, "dateToTimeStamp date is empty");
            return 0;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",Locale.getDefault(Locale.Category.FORMAT));
        try {
            Date parseDate = simpleDateFormat.parse(date);
            Objects.requireNonNull(parseDate);
            return parseDate.getTime();
        } catch (ParseException e) {
            CalendarLog.error(TAG, "date to timeStamp error: ParseException");
            return 0;
        }
    }

    /**
     * 贝鲁特时区下时间无效时，向前回退日期直到有效，再补回回退的天数
     * @param calendarTime
     */
    public static void remkTime(CalendarTime calendarTime){
        // In Beirut, toMillis returns -1 for a local time that does not exist. The loop steps the
        // month day back until the time becomes valid, then sets the value forward by count whole
        // days from there. One step back adds 86,400,000 ms.
        if (calendarTime != null) {
            TimeZone timeZone = calendarTime.getTimeZone();
            String id = timeZone.getID();
            if (TIMEZONE_BEIRUT.equals(id)) {
                int count = 0;
                while (calendarTime.toMillis() == -1L) {
                    count ++;
                    calendarTime.setMonthDay(calendarTime.getMonthDay() - 1);
                }
                if (count > 0) {
                    calendarTime.reset();
                    calendarTime.set(DAY_IN_MILLIS * count + calendarTime.toMillis());
                }
            }
        }
    }

    /**
     * Delegates to CalendarTime.getJulianDay with the same arguments.
     */
    public static int getJulianDay(long startMillis, long endMillis) {
        return CalendarTime.getJulianDay(startMillis, endMillis);
    }

    public static int getJulianDay(String mDate) {
        int RuleDay = INVALID_VALUE;
        // Only strings of exactly 10 characters are parsed. Null or any other length falls through
        // to -1.
        if (mDate != null  && mDate.length() == SERVER_DATA_MAX_LENGTH) {
            CalendarTime startDate = new CalendarTime();
            String year = mDate.substring(SERVER_DATA_YEAR_START_INDEX, SERVER_DATA_YEAR_END_INDEX);
            String month = mDate.substring(SERVER_DATA_MONTH_START_INDEX, SERVER_DATA_MONTH_END_INDEX);
            String day = mDate.substring(SERVER_DATA_DAY_START_INDEX, SERVER_DATA_DAY_END_INDEX);
            try {
                startDate.setYear(Integer.parseInt(year));
                // The month is converted to zero-based, so "03" becomes 2.
                startDate.setMonth(Integer.parseInt(month) - SERVER_DATA_MONTH_OFFSET);
                startDate.setMonthDay(Integer.parseInt(day));
                RuleDay = startDate.toJulianDay();
            } catch (NumberFormatException e) {
                return INVALID_VALUE;
            }
        }
        return RuleDay;
    }

    /**
     * Sets the day to 1, then to the month's actual maximum. In February 2024 this yields
     * "2024.02.01-2024.02.29", a string that convertDateRange turns into 202402.
     */
    public static String getCurrentMonthRangeIncludeYear() {
        android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
        calendar.set(android.icu.util.Calendar.DAY_OF_MONTH, 1);
        Date startDate = calendar.getTime();
        calendar.set(android.icu.util.Calendar.DAY_OF_MONTH, calendar.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH));
        Date endDate = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return StringUtils2.concat(dateFormat.format(startDate), "-", dateFormat.format(endDate));
    }

    /**
     * The same range as above but without the year, for example "02.01-02.29".
     */
    public static String getCurrentMonthRange() {
        android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
        calendar.set(android.icu.util.Calendar.DAY_OF_MONTH, 1);
        Date startDate = calendar.getTime();
        calendar.set(android.icu.util.Calendar.DAY_OF_MONTH, calendar.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH));
        Date endDate = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM.dd", Locale.getDefault());
        return StringUtils2.concat(dateFormat.format(startDate), "-", dateFormat.format(endDate));
    }

    /**
     * The current year and month as a number, for example 202403.
     */
    public static int getCurrentYearMonth() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        String yearMonth = dateFormat.format(new Date());
        return Integer.parseInt(yearMonth);
    }

    public static boolean isSameDay(long timePast, long timeNow) {
        // Both instants are compared by year and day-of-year in the app's configured zone, not the
        // JVM default.
        TimeZone timeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null));
        Calendar pastCalendar = Calendar.getInstance(timeZone);
        pastCalendar.setTimeInMillis(timePast);
        Calendar nowCalendar = Calendar.getInstance(timeZone);
        nowCalendar.setTimeInMillis(timeNow);
        return pastCalendar.get(Calendar.YEAR) == nowCalendar.get(Calendar.YEAR)
                && pastCalendar.get(Calendar.DAY_OF_YEAR) == nowCalendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Counts whole-day steps from one instant until it is no longer before the other, so partial
     * days round up. For example, early on day 1 at 10:00 and late on day 3 at 09:00 gives day 2
     * at 10:00, then day 3 at 10:00, which is 2. The result is negative when late precedes early,
     * and 0 on the same calendar day.
     */
    public static int getDaysBetween(long early, long late) {
        TimeZone timeZone = TimeZone.getTimeZone(CalendarUtils.getTimeZoneId(CalendarUtils.getAppContext(), null));
        Calendar earlyCalendar = Calendar.getInstance(timeZone);
        earlyCalendar.setTimeInMillis(early);
        Calendar lateCalendar = Calendar.getInstance(timeZone);
        lateCalendar.setTimeInMillis(late);

        boolean isSameDay = isSameDay(earlyCalendar.getTimeInMillis(), lateCalendar.getTimeInMillis());
        if (isSameDay) {
            return 0;
        }

        int days = 0;
        if (lateCalendar.before(earlyCalendar)) {
            while (lateCalendar.before(earlyCalendar)) {
                lateCalendar.add(Calendar.DATE, 1);
                days++;
            }
            days = -days;
        } else {
            while (earlyCalendar.before(lateCalendar)) {
                earlyCalendar.add(Calendar.DATE, 1);
                days++;
            }
        }
        return days;
    }

    public static String millsToYMD(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(millis));
    }

    public static String millsToMD(long millis) {
        // Uses a fixed pattern with literal month and day characters and the default locale.
        return new SimpleDateFormat("MM月dd日").format(new Date(millis));
    }

    public static String millsToHHmm(long millis) {
        Date date = new Date(millis);
        // When the system setting is 12-hour, the locale's short time format from DateFormat is
        // used. Otherwise a fixed 24-hour "HH:mm" is used.
        if (is12HourFormat(CalendarUtils.getAppContext())) {
            String format = DateFormat.getTimeFormat(CalendarUtils.getAppContext()).format(date);
            q_2.f("millsToHHmm format:", format, TAG);
            return format;
        } else {
            return new SimpleDateFormat("HH:mm").format(date);
        }
    }

    public static String millsToMDHHmm(long millis) {
        // The month and day part uses the same pattern as millsToMD, and the time part follows the
        // 12/24-hour choice of millsToHHmm.
        return new SimpleDateFormat("MM月dd日").format(new Date(millis)) + " " + millsToHHmm(millis);
    }

    public static boolean isCurrentYear(long fbCreateTime){
        Date date = new Date();
        // A value of zero or below is replaced by now, so it always counts as the current year.
        if(fbCreateTime>0){
            date = new Date(fbCreateTime);
        }

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar currentCalendar = Calendar.getInstance();
        date = new Date();
        currentCalendar.setTime(date);
        return dateCalendar.get(Calendar.YEAR) == currentCalendar.get(Calendar.YEAR);
    }

    public static boolean isCurrentYear(CalendarTime calendarTime) {
        CalendarTime currentCalendar = new CalendarTime();
        // Null returns false. Otherwise the year is compared with that of a freshly constructed
        // CalendarTime.
        return calendarTime != null
                && calendarTime.getYear() == currentCalendar.getYear();
    }

    public static String formatDateTime(Context context, long millis, int flags) {
        // A null context is replaced by the application context before either formatter is called.
        if (context == null) {
            // 使用默认上下文
            context = CommonUtils.getAppContext();
        }
        String result = null;
        try {
            // Looks up formatChinaDateTime(Context, long, int) by name through reflection on a new
            // instance. Each failure is only logged, and result stays null.
            Class<?> cls = Class.forName("com.hihonor.android.text.format.DateUtilsEx");
            Object dateutilsObject = cls.newInstance();
            Method formatDateTime = dateutilsObject.getClass().getMethod("formatChinaDateTime",
                    Context.class, long.class, int.class);
            result =  (String) formatDateTime.invoke(dateutilsObject, context, millis, flags);
        } catch (ClassNotFoundException e) {
            CalendarLog.error("NotePadDateUtils", "formatDateTime , ClassNotFoundException");
        } catch (InstantiationException e) {
            CalendarLog.error("NotePadDateUtils", "formatDateTime , InstantiationException");
        } catch (NoSuchMethodException e) {
            CalendarLog.error("NotePadDateUtils", "formatDateTime , NoSuchMethodException");
        } catch (IllegalAccessException e) {
            CalendarLog.error("NotePadDateUtils", "formatDateTime , IllegalAccessException");
        } catch (IllegalArgumentException e) {
            CalendarLog.error("NotePadDateUtils", "formatDateTime , IllegalArgumentException");
        } catch (InvocationTargetException e) {
            CalendarLog.error("NotePadDateUtils", "formatDateTime , InvocationTargetException");
        }
        // A null result, from a failure or from the method itself, falls back to the standard
        // DateUtils.formatDateTime with the same flags.
        if (result == null) {
            return DateUtils.formatDateTime(context, millis, flags);
        }
        return result;
    }

    public static boolean is12HourFormat(Context context) {
        if (context == null) {
            CalendarLog.logWarning(TAG, "is24HourFormat context is null,return");
            return false;
        }
        // Returns true only when the system setting equals "12". An unset setting (null) or "24"
        // means 24-hour.
        String pattern = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        return TextUtils.equals(pattern, "12");
    }

    public static long getCurrentGMTOff(Context context) {
        // Offset of the app's configured zone, as reported by CalendarTime.
        CalendarTime ct = new CalendarTime(CalendarUtils.getTimeZoneId(context, null));
        return ct.getGmtOffset();
    }

    public static String getLastMonthRangeIncludeYear() {
        // Moves back one month before setting day 1. From March 31, the month step lands on the
        // clamped last day of February, and setting day 1 then gives "yyyy.02.01-yyyy.02.29" in a
        // leap year.
        android.icu.util.Calendar calendar = android.icu.util.Calendar.getInstance();
        calendar.add(android.icu.util.Calendar.MONTH, - 1);
        calendar.set(android.icu.util.Calendar.DAY_OF_MONTH, 1);
        Date startDate = calendar.getTime();
        calendar.set(android.icu.util.Calendar.DAY_OF_MONTH, calendar.getActualMaximum(android.icu.util.Calendar.DAY_OF_MONTH));
        Date endDate = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        return StringUtils2.concat(dateFormat.format(startDate), "-", dateFormat.format(endDate));
    }

    /**
     * Crosses year boundaries, so January 2024 gives 202312.
     */
    public static int getLastYearMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
        String yearMonth = dateFormat.format(calendar.getTime());
        return Integer.parseInt(yearMonth);
    }

    public static long getLastDayOfLastMonthTimestamp() {
        Calendar calendar = Calendar.getInstance();

        // 获取当前日期的上个月
        calendar.add(Calendar.MONTH, -1);

        // 获取上个月的最后一天
        int lastDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // 设置日历为上个月的最后一天
        calendar.set(Calendar.DAY_OF_MONTH, lastDayOfMonth);
        // Pins the time to 23:59:59.999 in the default zone, which is the last millisecond of that
        // day.
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);

        return calendar.getTimeInMillis();
    }
}
