package com.android.calendar;

import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.meeting.MeetingData;

import java.text.NumberFormat;
import java.util.regex.Pattern;

/**
 * AppContext
 *
 * The calendar's static helpers (CalendarUtils) under the names some files call them.
 */
public class AppContext extends CalendarUtils {
    public static final Pattern PATTERN = EMAIL_PATTERN;

    public static int initState = 0;

    public static String getTimeZone(Context context, Runnable callback) {
        return getTimeZoneId(context, callback);
    }

    public static String formatNumber(int number) {
        NumberFormat format = NumberFormat.getIntegerInstance();
        format.setGroupingUsed(false);
        return format.format(number);
    }

    /**
     * An all-day time stored in timeZone (UTC) as the same date at local midnight.
     */
    public static long convertAllDayTime(CalendarTime time, long millis, String timeZone) {
        return timeInMillis(time, millis, timeZone);
    }

    public static long convertAllDayToLocal(CalendarTime time, long millis, String timeZone) {
        return timeInMillis(time, millis, timeZone);
    }

    public static boolean isOnSameDay(long time1, long time2, String timeZone) {
        return isSameDayInZone(time1, time2, timeZone);
    }

    public static MeetingData parseMeetingData(CharSequence text, String description, String oldLink,
            long startMillis) {
        return createMeetingData(text, description, oldLink, startMillis);
    }
}
