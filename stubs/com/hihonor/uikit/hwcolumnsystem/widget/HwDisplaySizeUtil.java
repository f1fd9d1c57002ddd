// Stand-in for the UI kit display size helper (vendor SDK, served by no registry): a plain
// screen has no curved sides, so the safe insets are empty.
package com.hihonor.uikit.hwcolumnsystem.widget;

import android.graphics.Rect;

public final class HwDisplaySizeUtil {
    private HwDisplaySizeUtil() {
    }

    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
