/*
 * Static date checks and formatting for millisecond timestamps. The tomorrow and year checks
 * compare calendar fields in the default time zone against the current clock, treating a
 * non-positive time as now. formatDateTime tries a vendor formatter by reflection and falls back
 * to the platform DateUtils with the same flags. No state is kept between calls.
 */
package com.hihonor.calendar.task.common.util;

import android.content.Context;
import android.text.format.DateUtils;

import com.android.calendar.Utils;
import com.hihonor.calendar.common.utils.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 *
 */
public class NotePadDateUtils {
    /**
     * isOutOfTime
     *
     * @param dueTime dueTime
     * @return 是否超时
     */
    public static boolean isOutOfTime(long dueTime) {
        // A due time exactly equal to now is not overdue; anything earlier is.
        return dueTime - System.currentTimeMillis() < 0;
    }

    /**
     * is today
     *
     * @param time time
     * @return 返回一个布尔值
     */
    public static boolean isTheDateToday(long time) {
        return DateUtils.isToday(time);
    }

    /**
     * is tomorrow
     *
     * @param time time
     * @return 返回一个布尔值
     */
    public static boolean isTomorrow(long time) {
        Date handleDate;
        // A time of 0 or less becomes now, which is never in tomorrow, so such input returns
        // false.
        if (time > 0) {
            handleDate = new Date(time);
        } else {
            handleDate = new Date();
        }
        Calendar handleCalendar = Calendar.getInstance();
        handleCalendar.setTime(handleDate);
        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        // 以明天的日期比较，跨年时也成立
        currentCalendar.add(Calendar.DAY_OF_YEAR, 1);
        // Matching both YEAR and DAY_OF_YEAR against today plus one day covers the year boundary.
        // On the last day of a year, tomorrow has the next year and day 1, and only times in that
        // day match both fields.
        int handleYear = handleCalendar.get(Calendar.YEAR);
        final int tomorrowYear = currentCalendar.get(Calendar.YEAR);
        int handleDay = handleCalendar.get(Calendar.DAY_OF_YEAR);
        int tomorrowDay = currentCalendar.get(Calendar.DAY_OF_YEAR);
        return handleYear == tomorrowYear && handleDay == tomorrowDay;
    }

    /**
     * is current year
     *
     * @param time time
     * @return 返回一个布尔值
     */
    public static boolean isCurrentYear(long time) {
        Date handleDate;
        // A non-positive time falls back to now, so it always counts as the current year.
        if (time > 0) {
            handleDate = new Date(time);
        } else {
            handleDate = new Date();
        }
        Calendar handleCalendar = Calendar.getInstance();
        handleCalendar.setTime(handleDate);
        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        int handleYear = handleCalendar.get(Calendar.YEAR);
        final int currentYear = currentCalendar.get(Calendar.YEAR);
        return handleYear == currentYear;
    }

    /**
     * is after current year
     *
     * @param time time
     * @return 返回一个布尔值
     */
    public static boolean isAfterYear(long time) {
        Date handleDate;
        if (time > 0) {
            // A non-positive time means now, which is never after the current year.
            handleDate = new Date(time);
        } else {
            handleDate = new Date();
        }
        Calendar handleCalendar = Calendar.getInstance();
        handleCalendar.setTime(handleDate);
        Date currentDate = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentDate);
        int handleYear = handleCalendar.get(Calendar.YEAR);
        final int currentYear = currentCalendar.get(Calendar.YEAR);
        // Only the year is compared: any time in a later year counts, while a later date in the
        // same year does not.
        return handleYear > currentYear;
    }

    /**
     * formatDateTime
     *
     * @param context   context
     * @param timestamp 时间
     * @param flag      type
     * @return 日期的String
     */
    public static String formatDateTime(Context context, long timestamp, int flag) {
        Context contenCurrent = context;
        if (contenCurrent == null) {
            // A null context is replaced by the application context, so both the vendor call and
            // the fallback receive one.
            contenCurrent = Utils.getAppContext();
        }
        String result = null;
        try {
            Class mapcontrolerClass;
            mapcontrolerClass = Class.forName("com.hihonor.android.text.format.DateUtilsEx");
            // A new formatter instance is made on each call, and formatChinaDateTime is then given
            // the same context, timestamp and flags.
            Object mapclass = mapcontrolerClass.newInstance();
            Method method = mapclass.getClass().getMethod("formatChinaDateTime", Context.class,
                    long.class, int.class);
            Object result1 = method.invoke(mapclass, contenCurrent, timestamp, flag);
            result = (String) result1;
        } catch (ClassNotFoundException e) {
            Log.e("NotePadDateUtils", "formatDateTime , ClassNotFoundException");
        } catch (InstantiationException e) {
            Log.e("NotePadDateUtils", "formatDateTime , InstantiationException");
        } catch (NoSuchMethodException e) {
            Log.e("NotePadDateUtils", "formatDateTime , NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.e("NotePadDateUtils", "formatDateTime , IllegalAccessException");
        } catch (IllegalArgumentException e) {
            Log.e("NotePadDateUtils", "formatDateTime , IllegalArgumentException");
        } catch (InvocationTargetException e) {
            Log.e("NotePadDateUtils", "formatDateTime , InvocationTargetException");
        }
        // Any logged failure, or a null string from the vendor method, falls back to the platform
        // formatter; otherwise the vendor string is returned.
        return result == null ? DateUtils.formatDateTime(contenCurrent, timestamp, flag) : result;
    }
}
