/*
 * Reads device facts for the subscription code. getDisplayVersion first reads the DISPLAY field of
 * a vendor build class by reflection, falls back to Build.DISPLAY, and strips out spaces.
 * getScaleRatio divides a horizontal margin resolved from the theme by the screen width and
 * returns the ratio as text. The static initializer sets DEFAULT_VALUE to 0 and tries to get a
 * strong SecureRandom, logging if there is none. The methods share no state and can be called in
 * any order.
 */
package subscription.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Get the tool for getting the device information
 *
 */
public final class DeviceUtils {
    public static final int DEFAULT_VALUE;

    /**
     * Get Display version
     * @return version
     */
    public static String getDisplayVersion() {
        String display = "";
        try {
            // Passing null as the target reads a static field. If the class is missing, display
            // stays empty and the Build.DISPLAY fallback below is used.
            Object displayObject = HnUtils.getField(null,
                    Class.forName("com.hihonor.system.BuildEx"), "DISPLAY");

            if (displayObject instanceof String) {
                display = (String) displayObject;
            }
        } catch (ClassNotFoundException e) {
            CalendarLog.logErrorDetail("l", "getBuildExValue illegal exception!");
        }

        // The literal "unknown" is treated as missing, the same as null or empty.
        if (!TextUtils.isEmpty(display) && !"unknown".equals(display)) {
            CalendarLog.logErrorDetail("l", "Get hihonor display success!");
        } else {
            display = Build.DISPLAY;
            if (TextUtils.isEmpty(display)) {
                CalendarLog.logErrorDetail("l", "Get both display failed!");
                // Null is returned only when both the vendor value and Build.DISPLAY are empty.
                return null;
            }
            CalendarLog.logErrorDetail("l", "Get hihonor display failed, get original display success!");
        }

        // The string is trimmed and then every space is removed, so " 9.0 (SP1) " becomes
        // "9.0(SP1)".
        return display.trim().replaceAll(" ", "");
    }

    /**
     * getScaleRatio
     *
     * @return ratio of the horizontal margin to the screen width, or an empty string
     */
    public static String getScaleRatio() {
        Context context = CalendarUtils.getAppContext();
        int actualScreenWidth = 0;
        int actualWidth;
        if (context == null) {
            actualWidth = 0;
        } else {
            TypedValue value = new TypedValue();
            // Theme attribute for the horizontal element margin, with a default dimension as fallback
            context.getTheme().resolveAttribute(33620168, value, true);
            int resourceId = value.resourceId;
            // A resourceId of 0 means the attribute did not resolve to a resource, so the app's
            // own dimension is used instead.
            if (resourceId == 0) {
                actualWidth = context.getResources()
                        .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            } else {
                actualWidth = context.getResources().getDimensionPixelSize(resourceId);
            }
        }
        Context appContext = CalendarUtils.getAppContext();
        if (appContext != null) {
            actualScreenWidth = appContext.getResources().getDisplayMetrics().widthPixels;
        }
        // If either size is 0, an empty string is returned instead of an Infinity or NaN ratio.
        if (actualWidth == 0 || actualScreenWidth == 0) {
            return "";
        }
        // Example: a 54 px margin on a 1080 px wide screen gives "0.05".
        return Float.toString(actualWidth * 1.0f / actualScreenWidth);
    }

    static {
        DEFAULT_VALUE = 0;
        // If no strong algorithm is available, the failure is logged and a default SecureRandom is
        // built instead.
        try {
            SecureRandom.getInstanceStrong();
        } catch (NoSuchAlgorithmException e) {
            CalendarLog.logErrorDetail("l", "NoSuchAlgorithmException");
            new SecureRandom();
        }
    }
}
