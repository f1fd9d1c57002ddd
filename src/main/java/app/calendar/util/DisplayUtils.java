/*
 * Caches display facts in static fields. Notch and tablet flags come from system properties at
 * class load, and a static block probes foldable support. initialize fills density and the long
 * and short screen sides. The dp conversions and screen getters read those caches, so before
 * initialize density is -1 and both sides are 0. Other helpers clamp a float, close a descriptor
 * quietly, read a cloud config flag and test the fold state.
 */
package app.calendar.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.ParcelFileDescriptor;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.android.calendar.util.HnUtils;
import com.hihonor.android.cust.HwCfgFilePolicy;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.io.IOException;

public final class DisplayUtils {
    /**
     * True when the notch size property holds any non-empty value.
     */
    public static final boolean hasNotch =
            !"".equals(SystemPropertiesEx.get("msc.config.notch_size", ""));
    /**
     * Only the exact value "tablet" counts; a missing property falls back to "default", which
     * gives false.
     */
    private static final boolean isTablet =
            "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    /**
     * Stays -1 until initialize runs, so dpToPx(10) gives -10 before that.
     */
    private static float density = -1.0f;
    private static int screenLong;
    private static int screenShort;
    private static boolean isFoldable = false;

    static {
        try {
            // Looking up the class first turns its absence into a caught ClassNotFoundException,
            // which leaves isFoldable false.
            Class.forName("com.hihonor.android.fsm.HwFoldScreenManagerEx");
            boolean isFoldable2 = HwFoldScreenManagerEx.isFoldable();

            isFoldable = isFoldable2;
            CalendarLog.logInfoDetail("Utils", "Is tahiti product:" + isFoldable2);
        } catch (ClassNotFoundException unused) {
            CalendarLog.logError("Utils", "HwFoldScreenManagerEx ClassNotFoundException:");
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("HwFoldScreenManagerEx Exception:");
            sb.append(e.getClass());
            CalendarLog.logError("Utils", sb.toString());
        }
    }

    /**
     * The upper bound max is checked first. clamp(12, 0, 10) gives 10, and clamp(-3, 0, 10) gives
     * 0.
     */
    public static float clamp(float value, float min, float max) {
        return max < value ? max : min > value ? min : value;
    }

    public static void closeSilently(ParcelFileDescriptor parcelFileDescriptor) {
        if (parcelFileDescriptor != null) {
            try {
                parcelFileDescriptor.close();
            } catch (IOException unused) {
                CalendarLog.logError(
                        "Utils", "ImageLoader.getEditorBitmap close failed, catch IOException");
            }
        }
    }

    public static float getFiftyDp() {
        // 50 dp in pixels, e.g. 150 at density 3.
        return density * 50.0f;
    }

    public static int dpToPx(int dp) {
        // Rounds to the nearest pixel: at density 2.75, 3 dp is 8.25, which becomes 8.
        return Math.round(density * dp);
    }

    public static boolean isCloudModelEnabled() {
        // On V or later the flag is on without reading config. Before that, any exception from the
        // config lookup gives false.
        if (HnUtils.isAtLeastV()) {
            return true;
        }
        try {
            return HwCfgFilePolicy.getCloudCfgBoolValue(
                    "/calendarext/", "calendar_cloud_model_enable", false);
        } catch (Exception unused) {
            CalendarLog.logError("Utils", "error in getCloudCfgBoolValue");
            return false;
        }
    }

    public static int getScreenLong() {
        return screenLong;
    }

    public static int getScreenShort() {
        return screenShort;
    }

    public static boolean isValmeBexExpanded() {
        // Devices not found to be foldable skip the fold manager calls and report not expanded.
        if (!isFoldable) {
            return false;
        }
        try {
            // Both the foldable state and the display mode must equal 1.
            return HwFoldScreenManagerEx.getFoldableState() == 1
                    && HwFoldScreenManagerEx.getDisplayMode() == 1;
        } catch (Resources.NotFoundException unused) {
            CalendarLog.logError("Utils", "HwFoldScreenManagerEx Resources NotFoundException");
            return false;
        } catch (Exception e) {
            StringBuilder sb = new StringBuilder();
            sb.append("HwFoldScreenManagerEx Exception:");
            sb.append(e.getClass());
            CalendarLog.logError("Utils", sb.toString());
            return false;
        }
    }

    public static void initialize(Context context) {
        if (context == null) {
            CalendarLog.logInfoDetail("Utils", "initialize with invalid context.");
            return;
        }
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Object systemService = context.getSystemService("window");
        // If the service is not a WindowManager, the metrics are never filled from the display.
        if (systemService instanceof WindowManager) {
            ((WindowManager) systemService).getDefaultDisplay().getRealMetrics(displayMetrics);
        }
        density = displayMetrics.density;
        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Sides are stored by length rather than orientation: 1080x2400 gives long 2400 and short
        // 1080 in both orientations. A square screen takes the width branch.
        if (height > width) {
            screenLong = height;
            screenShort = width;
            return;
        }
        screenLong = width;
        screenShort = height;
    }
}
