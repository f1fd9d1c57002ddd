/*
 * Writes values into the calendar preferences through CalendarPrefs.putStringPreference, and each
 * method returns early when the context is null. One stores a fixed calendar moment, as its
 * epoch-millisecond string, under a key the caller chooses. The other copies the secure-settings
 * Android ID under the key "androidId".
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

public final class DeviceIdUtils {
    /**
     * Saves a fixed start timestamp under the given key.
     *
     */
    public static void saveDeviceId(Context context, String key) {
        if (context == null) {
            return;
        }
        // Every field is set explicitly, down to the millisecond, so the stored value depends only
        // on how CalendarTime converts these fields and not on when the method runs.
        CalendarTime startTime = new CalendarTime();
        startTime.setYear(2022);
        startTime.setMonth(8);
        startTime.setMonthDay(12);
        startTime.setHour(0);
        startTime.setMinute(0);
        startTime.setSecond(0);
        startTime.setMillisecond(0);
        long stimpstamp = startTime.toMillis();
        String t = String.valueOf(stimpstamp);
        if (TextUtils.isEmpty(t)) {
            return;
        }
        CalendarPrefs.putStringPreference(context, key, t);
    }

    /**
     * saveAndroidId.
     *
     */
    public static void saveAndroidId(Context context) {
        if (context == null) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        // An empty or null ID leaves any value stored earlier untouched.
        if (TextUtils.isEmpty(androidId)) {
            return;
        }
        CalendarPrefs.putStringPreference(context, "androidId", androidId);
    }

}
