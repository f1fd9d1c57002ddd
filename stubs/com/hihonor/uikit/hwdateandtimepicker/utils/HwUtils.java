// Stand-in for the UI kit picker helpers (vendor SDK, served by no registry).
package com.hihonor.uikit.hwdateandtimepicker.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

public final class HwUtils {
    private HwUtils() {
    }

    public static boolean isTablet(Context context) {
        return context != null && (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isMultiWindowActivity(Activity activity) {
        return activity != null && activity.isInMultiWindowMode();
    }
}
