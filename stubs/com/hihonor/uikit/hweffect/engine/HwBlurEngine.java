// Stand-in for the UI kit blur engine (vendor SDK, served by no registry). A plain device has no
// blur engine, so blur gives no bitmap and callers keep their own fallback.
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Bitmap;

public final class HwBlurEngine {
    private HwBlurEngine() {
    }

    public static Bitmap blur(Bitmap source, int radius, int sampling) {
        return null;
    }
}
