// Stand-in for the vendor framework's blur engine (ROM extension API, served by no registry). A
// plain device has no blur engine, so blur gives no bitmap and callers keep their own fallback.
package com.hihonor.android.widget.effect.engine;

import android.graphics.Bitmap;

public final class HwBlurEngine {
    private HwBlurEngine() {
    }

    public static Bitmap blur(Bitmap source, int radius, int sampling) {
        return null;
    }
}
