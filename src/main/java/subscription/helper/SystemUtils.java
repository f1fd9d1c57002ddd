package subscription.helper;

import android.content.Context;
import android.content.Intent;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * Opening a network additional tool class.
 *
 */
public final class SystemUtils {
    // Settings action for wireless and network settings
    private static final String ACTION_WIRELESS_SETTINGS = "android.settings.WIRELESS_SETTINGS";

    /**
     * open WlanOrData Settings the method of network.
     *
     * @param context context
     */
    public static void openWifiOrDataSettings(Context context) {
        // A null context only logs a warning, and no settings screen is opened.
        if (context == null) {
            CalendarLog.logWarn("SystemUtils", "openWifiOrDataSettings context is null!");
            return;
        }
        CalendarLog.logInfo("SystemUtils", "openWifiOrDataSettings flags: -1");
        Intent intent = new Intent();
        intent.setAction(ACTION_WIRELESS_SETTINGS);
        intent.putExtra("use_magic_ui", true);
        // Start failures are left to startActivitySafely; this method neither throws nor reports
        // them.
        CalendarHelper2.startActivitySafely(
                context, "n", intent);

    }
}
