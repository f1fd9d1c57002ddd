/*
 * Reads on/off switch values from the Android Settings tables (Global, System and Secure) and
 * returns them as a boolean plus the raw stored int. Values are compared with the ordinal of OPEN
 * in SettingStatusCode, so only a stored 1 counts as on. A stored 0, or the -1 default for a
 * missing key, counts as off. For one kind of key, the value comes from a per-user JSON string in
 * Global settings instead. Two helpers slice path strings: one takes a fixed character range, and
 * the other takes the text after the last slash.
 */
package com.hihonor.calendar.message.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.os.UserHandleEx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * IntelliSwitchUtil 智能开关总工具类
 */
public class IntelliSwitchUtil {
    private static final String TAG = "IntelliSwitchUtil";
    private static final String TABLE_SYSTEM = "system";
    private static final String TABLE_SECURE = "secure";
    public static final String INTELLI_ABILITY_ENABLED = "intelliability_enabled";
    private static final String KEY_STATUS_AGREEMENT = "status_agreement";
    /**
     * Returned when the per-user JSON is absent, empty, unparsable or lacks the field. It equals
     * the -1 default that getSwitchStatusHasValue uses for missing keys, so both cases look alike
     * to callers.
     */
    private static final int AGREEMENT_NOT_EXIST = -1;

    // status code of intelli-settings
    public enum SettingStatusCode {
        CLOSE,
        OPEN,
    }

    /**
     * getIntelliSwitchStatus
     *
     * @param context context
     * @return true as open, or false
     */
    public static boolean getIntelliSwitchStatus(Context context) {
        if (context == null) {
            Log.e(TAG, "context is null");
            return false;
        }
        boolean isEnabled = false;
        try {
            // A missing key defaults to CLOSE (0). Only a stored 1 gives true, so a stored 2 also
            // reads as off.
            isEnabled = Settings.Global.getInt(
                    context.getContentResolver(), INTELLI_ABILITY_ENABLED, SettingStatusCode.CLOSE.ordinal())
                == SettingStatusCode.OPEN.ordinal();
        } catch (SecurityException e) {
            Log.e(TAG, "SecurityException: " + e.getMessage());
        }
        return isEnabled;
    }

    /**
     * 获取数据库中当前功能值及是否开启
     * @param context context
     * @param path key
     * @param tableName table name
     * @return value
     */
    public static SettingSwitchStatus getSwitchStatusHasValue(Context context, String path, String tableName) {
        if (context == null) {
            Log.e(TAG, path + "get status, context is null");
            return new SettingSwitchStatus(false,
                -1);
        }
        boolean isEnabled = false;
        int value = -1;
        try {
            // The table is matched with contains, and "system" is tested before "secure". Any
            // other name falls through to Global.
            if (tableName.contains(TABLE_SYSTEM)) {
                value = Settings.System.getInt(context.getContentResolver(), path, -1);
            } else if (tableName.contains(TABLE_SECURE)) {
                value = Settings.Secure.getInt(context.getContentResolver(), path, -1);
            } else {
                // Within Global, a path containing this text is read from a JSON setting rather
                // than an int key.
                if (path.contains("yoyoassistantsettings")) {
                    value = isYoyoAgreementOn(context);
                } else {
                    value = Settings.Global.getInt(context.getContentResolver(), path, -1);
                }
            }
            // The raw value is kept beside the flag, so callers can tell a missing key (-1) from
            // one that is set off (0).
            isEnabled = value == SettingStatusCode.OPEN.ordinal();
        } catch (SecurityException e) {
            // If the read throws, value stays -1 and isEnabled stays false.
            Log.e(TAG, path + "get status, SecurityException: " + e.getMessage());
        }
        return new SettingSwitchStatus(isEnabled, value);
    }

    private static int isYoyoAgreementOn(Context context) {
        int userId = UserHandleEx.myUserId();
        // The key is per user: user 0 gives "yoyoassistantsettings_0".
        String key = "yoyoassistantsettings_" + userId;
        JSONObject jSettings = null;
        try {
            String str = Settings.Global.getString(context.getContentResolver(), key);
            Log.i(TAG, "assistant settings key:" +  key + ", str:" + str);
            // A null or empty string leaves jSettings null, the same result as a parse error.
            if (!TextUtils.isEmpty(str)) {
                jSettings = new JSONObject(str);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parse setting err");
        }
        if (jSettings == null) {
            Log.i(TAG, "setting file not exit");
            return AGREEMENT_NOT_EXIST;
        }

        // optInt falls back to AGREEMENT_NOT_EXIST when the field is absent or cannot be read as a
        // number.
        int agreementState = jSettings.optInt(KEY_STATUS_AGREEMENT, AGREEMENT_NOT_EXIST);
        Log.i(TAG, "agreementState:" + agreementState);
        return agreementState;
    }

    /**
     * 智能开关状态数据
     */
    public static class SettingSwitchStatus {
        /**
         * 智能开关状态
         */
        public boolean isEnabled;

        /**
         * 智能开关数据库中的值
         */
        public int value;

        public SettingSwitchStatus(boolean isEnabled, int value) {
            this.isEnabled = isEnabled;
            this.value = value;
        }

        @Override
        public String toString() {
            return "SettingSwitchStatus{" +
                "isEnabled=" + isEnabled +
                ", value=" + value +
                '}';
        }
    }

    /**
     * getTableName
     *
     * @param path path which has table name
     * @return table name
     */
    public static String getTableName(String path) {
        String tableName = "";
        // Returns the six characters at indices 19 through 24. A path shorter than 25 characters
        // throws StringIndexOutOfBoundsException.
        int startIndex = 19;
        int endIndex = 25;
        tableName = path.substring(startIndex, endIndex);
        return tableName;
    }

    /**
     * get setting item name from URI path
     *
     * @param path URI path
     * @return setting item name
     */
    public static String getSettingItemName(String path) {
        // With no slash, lastIndexOf gives -1 and the whole path comes back. A trailing slash
        // gives "".
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }
}
