// Stand-in for the vendor framework's cutout helpers (ROM extension API, served by no registry):
// a plain screen has no cutout; whether a navigation bar shows follows the platform resource.
package com.hihonor.android.widget;

import android.content.Context;
import android.content.res.Resources;

public final class HwCutoutUtil {
    private HwCutoutUtil() {
    }

    public static boolean getDisplayCutoutStatus(Context context) {
        return false;
    }

    public static boolean isNavigationBarExist(Context context) {
        Resources resources = context == null ? Resources.getSystem() : context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id != 0 && resources.getBoolean(id);
    }
}
