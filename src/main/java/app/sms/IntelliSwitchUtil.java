/*
 * Reads an on/off switch from Android settings and reports both whether it is on and the raw
 * integer found. getSwitchStatus picks the System, Secure or Global table from the type string,
 * or, for assistant keys, reads a JSON setting through getAssistantAgreement. A stored value equal
 * to the OPEN ordinal (1) counts as enabled, and -1 marks a missing or unreadable setting.
 */
package app.sms;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.android.os.UserHandleEx;

import org.json.JSONException;
import org.json.JSONObject;

public final class IntelliSwitchUtil {
    public static SwitchStatus getSwitchStatus(Context context, String key, String type) {
        boolean enabled = false;
        int value = -1;
        if (context == null) {
            Log.e("IntelliSwitchUtil", key + "get status, context is null");
            return new SwitchStatus(false, -1);
        }
        try {
            // The type is tested before the key, so an assistant key is still read from System or
            // Secure when the type says so; type must not be null, since only SecurityException is
            // caught.
            if (type.contains("system")) {
                value = Settings.System.getInt(context.getContentResolver(), key, -1);
            } else if (type.contains("secure")) {
                value = Settings.Secure.getInt(context.getContentResolver(), key, -1);
            } else if (key.contains("yoyoassistantsettings")) {
                value = getAssistantAgreement(context);
            } else {
                value = Settings.Global.getInt(context.getContentResolver(), key, -1);
            }
            // Only 1 enables: a stored 2 gives enabled false with value 2, and a missing key gives
            // false with -1.
            if (value == SwitchState.OPEN.ordinal()) {
                enabled = true;
            }
        } catch (SecurityException e) {
            Log.e("IntelliSwitchUtil", key + "get status, SecurityException: " + e.getMessage());
        }
        return new SwitchStatus(enabled, value);
    }

    private static int getAssistantAgreement(Context context) {
        // The JSON lives in a Global setting whose name ends with the current user id, so each
        // user has its own agreement state.
        String settingKey = "yoyoassistantsettings_" + UserHandleEx.myUserId();
        JSONObject settingJson = null;
        try {
            String settingValue = Settings.Global.getString(context.getContentResolver(), settingKey);
            Log.i("IntelliSwitchUtil", "assistant settings key:" + settingKey + ", str:" + settingValue);
            if (!TextUtils.isEmpty(settingValue)) {
                settingJson = new JSONObject(settingValue);
            }
        } catch (JSONException e) {
            Log.e("IntelliSwitchUtil", "parse setting err");
        }
        // An empty setting and a JSON parse failure both leave settingJson null and give -1, the
        // same result as a missing status_agreement field.
        if (settingJson == null) {
            Log.i("IntelliSwitchUtil", "setting file not exit");
            return -1;
        }
        int optInt = settingJson.optInt("status_agreement", -1);
        Log.i("IntelliSwitchUtil", "agreementState:" + optInt);
        return optInt;
    }

    public enum SwitchState {
        CLOSE,
        OPEN
    }

    /**
     * Mutable result of getSwitchStatus; value keeps the raw setting so a caller can tell a
     * missing key (-1) from an explicit off (0).
     */
    public static final class SwitchStatus {
        public boolean enabled;
        public int value;

        public SwitchStatus(boolean enabled, int value) {
            this.enabled = enabled;
            this.value = value;
        }

        @Override
        public final String toString() {
            return "SettingSwitchStatus{isEnabled=" + this.enabled + ", value=" + this.value + '}';
        }
    }
}
