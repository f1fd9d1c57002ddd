/*
 * Derives a protocol version from a fixed privacy-statement update time and records it, along with
 * the device's Android ID, in shared preferences. getTimeInMillis builds that instant through
 * CustTime from the year, month and day constants at midnight. getDayTimeForMillion formats it as
 * a localized date, and saveProtocolVersionNumber stores its millisecond value as text under the
 * caller's key.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.util.Formatter;
import java.util.Locale;

/**
 * 保存的协议版本号是隐私声明更新时间的毫秒数
 *
 */
public final class PrivacyUtils {
    public static final String PERSONAL_PROTOCOL_VERSION_NAME = "personalProtocolVersionNumber";

    public static final String MAP_PROTOCOL_VERSION_NAME = "mapProtocolVersionNumber";

    /**
     * 隐私声明更新的时间
     */
    private static final int UPDATE_TIME_YEAR = 2022;

    private static final int UPDATE_TIME_MONTH = 8;

    private static final int UPDATE_TIME_DAY = 12;

    private static final int TIME_STRING_MAX_LENGTH = 50;

    private static final String ANDROID_ID = "androidId";

    public static final String KEY_SHOW_SYNC_PACT_DIALOG = "show_sync_pact_dialog";

    public static final String KEY_SHOW_SYNC_PACT_DIALOG_II = "show_sync_pact_dialog_2";

    public static final String KEY_SHOW_SYNC_DIALOG = "preferences_sync_dialog";

    private PrivacyUtils() {

    }

    /**
     * Hour, minute, second and millisecond are zeroed, so the value names the start of the update
     * day.
     */
    private static long getTimeInMillis() {
        CustTime custTime = new CustTime();
        custTime.setYear(UPDATE_TIME_YEAR);
        custTime.setMonth(UPDATE_TIME_MONTH);
        custTime.setMonthDay(UPDATE_TIME_DAY);
        custTime.setHour(0);
        custTime.setMinute(0);
        custTime.setSecond(0);
        custTime.setMillsecond(0);
        return custTime.getTimeInMillis();
    }

    public static String getDayTimeForMillion(Context context) {
        if (context == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(TIME_STRING_MAX_LENGTH);
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        // Start and end are the same instant, so a single date with year is produced in the
        // default locale rather than a range; the builder is sized to the expected string length.
        return DateUtils.formatDateRange(
            context, formatter, getTimeInMillis(), getTimeInMillis(),
           DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR, null)
            .toString();
    }

    /**
     * 保存版本号
     */
    public static void saveProtocolVersionNumber(Context context, String versionNameKey) {
        if (context == null) {
            return;
        }
        String versionInfo = String.valueOf(getTimeInMillis());
        if (TextUtils.isEmpty(versionInfo)) {
            return;
        }
        // Stored as a decimal string of the milliseconds under the key the caller chooses, for
        // example PERSONAL_PROTOCOL_VERSION_NAME or MAP_PROTOCOL_VERSION_NAME.
        CommonUtils.setSharedPreference(context, versionNameKey, versionInfo);
    }

    /**
     * 保存androidID
     */
    public static void saveAndroidId(Context context) {
        if (context == null) {
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An empty or missing ID is not saved, which leaves any earlier stored value in place.
        if (TextUtils.isEmpty(androidId)) {
            return;
        }
        CommonUtils.setSharedPreference(context, ANDROID_ID, androidId);
    }
}
