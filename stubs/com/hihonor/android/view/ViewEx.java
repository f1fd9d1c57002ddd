// Stand-in for the vendor framework's view extension (ROM extension API, served by no registry).
package com.hihonor.android.view;

import android.view.HapticFeedbackConstants;
import android.view.View;

public final class ViewEx {
    private ViewEx() {
    }

    public static void setMenuBlurEnabled(View view, boolean enabled) {
    }

    /** A plain device has one haptic level: a virtual key press. */
    public static boolean performHwHapticFeedback(View view, int level, int minLevel) {
        return view != null && view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
