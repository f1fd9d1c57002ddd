// Stand-in for the vendor framework's display size helper (ROM extension API, served by no
// registry): a plain screen has no curved sides, so the safe insets are empty.
package com.hihonor.android.view;

import android.graphics.Rect;

public final class ExtDisplaySizeUtilEx {
    private ExtDisplaySizeUtilEx() {
    }

    public static Rect getDisplaySafeInsets() {
        return new Rect();
    }
}
