package com.android.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Formatter;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The app's time zone: the device zone, or the "home" zone chosen in settings
 * (preferences_home_tz_enabled / preferences_home_tz in com.android.calendar_preferences).
 * Written from its caller CalendarUtils (like AOSP Utils.TimeZoneUtils).
 */
public final class TimeZoneHelper {
    static final String SHARED_PREFS_NAME = "com.android.calendar_preferences";
    static final String KEY_HOME_TZ_ENABLED = "preferences_home_tz_enabled";
    static final String KEY_HOME_TZ = "preferences_home_tz";

    private TimeZoneHelper() {
    }

    /** Keeps the chosen zone and formats date ranges in it. */
    public static final class MainThreadHandler {
        private final StringBuilder builder = new StringBuilder(50);
        private final Formatter formatter = new Formatter(builder, Locale.getDefault());
        private volatile boolean firstRead = true;
        private volatile boolean useHomeTz;
        private volatile String homeTz = TimeZone.getDefault().getID();

        public MainThreadHandler() {
        }

        private void read(Context context) {
            if (context == null) {
                return;
            }
            SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
            useHomeTz = prefs.getBoolean(KEY_HOME_TZ_ENABLED, false);
            homeTz = prefs.getString(KEY_HOME_TZ, TimeZone.getDefault().getID());
            firstRead = false;
        }

        /**
         * The zone to show times in. The callback, if given, is kept (ActivityLaunchChecker.CallbackQueue)
         * and run on the main thread when the home zone changes.
         */
        public String getTimeZoneId(Context context, Runnable callback) {
            synchronized (this) {
                if (firstRead) {
                    read(context);
                }
            }
            if (callback != null) {
                ActivityLaunchChecker.CallbackQueue.add(callback);
            }
            return useHomeTz && !TextUtils.isEmpty(homeTz) ? homeTz : TimeZone.getDefault().getID();
        }

        /** Sets the home zone (the caller has already stored whether it is enabled). */
        public void setHomeTimeZone(Context context, String timeZone) {
            if (TextUtils.isEmpty(timeZone)) {
                timeZone = TimeZone.getDefault().getID();
            }
            boolean changed;
            synchronized (this) {
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE);
                    useHomeTz = prefs.getBoolean(KEY_HOME_TZ_ENABLED, false);
                    prefs.edit().putString(KEY_HOME_TZ, timeZone).apply();
                    firstRead = false;
                }
                changed = !timeZone.equals(homeTz);
                homeTz = timeZone;
            }
            if (changed) {
                ActivityLaunchChecker.CallbackQueue.runAll();
            }
        }

        /** Formats a range in the app's time zone (flags as for DateUtils.formatDateRange). */
        public String formatRange(Context context, long startMillis, long endMillis, int flags) {
            String zone;
            if ((flags & DateUtils.FORMAT_UTC) != 0) {
                zone = "UTC";
            } else {
                zone = getTimeZoneId(context, null);
            }
            return formatRangeInZone(context, startMillis, endMillis, flags, zone);
        }

        /** Formats a range in the given zone, with the default date/time flags. */
        public String formatRangeInZone(Context context, long startMillis, long endMillis, String timeZone) {
            int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
            if (context != null && android.text.format.DateFormat.is24HourFormat(context)) {
                flags |= DateUtils.FORMAT_24HOUR;
            }
            return formatRangeInZone(context, startMillis, endMillis, flags, timeZone);
        }

        public String formatRangeInZone(Context context, long startMillis, long endMillis, int flags, String zone) {
            synchronized (builder) {
                builder.setLength(0);
                return DateUtils.formatDateRange(context, formatter, startMillis, endMillis, flags, zone).toString();
            }
        }
    }
}
