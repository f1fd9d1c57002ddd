/*
 * Opens the system wireless settings screen from any context, optionally replacing the launch
 * intent's flags.
 */
package com.hihonor.calendar.subscription.helper;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

/**
 * SystemUtils
 */
public final class SystemUtils {
    private static final String TAG = SystemUtils.class.getSimpleName();
    private static final String USE_MAGIC_UI = "use_magic_ui";
    /**
     * Sentinel meaning no flags were requested; any other value, including 0, replaces the
     * intent's flags through setFlags.
     */
    private static final int FLAG_DEFAULT = -1;

    private SystemUtils() {

    }

    /**
     * 打开设置WLAN的界面
     */
    public static void openWifiOrDataSettings(Context context) {
        openWifiOrDataSettings(context, FLAG_DEFAULT);
    }

    /**
     * 打开设置WLAN的界面
     *
     * @param flag 启动该activity的flag
     */
    public static void openWifiOrDataSettings(Context context, int flag) {
        // A null context is only logged; nothing is launched.
        if (context == null) {
            Log.w(TAG, "openWifiOrDataSettings context is null!");
        } else {
            Log.i(TAG, "openWifiOrDataSettings flags: " + flag);
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            intent.putExtra(USE_MAGIC_UI, true);
            if (flag != FLAG_DEFAULT) {
                intent.setFlags(flag);
            }
            // The launch is delegated to CommonUtils.safeStartActivity, which is passed this
            // class's tag.
            CommonUtils.safeStartActivity(context, intent, TAG);
        }
    }
}
