// Stand-in for the vendor framework's picture denoiser (ROM extension API, served by no registry):
// a plain device has none.
package com.hihonor.android.hwpicaveragenoises;

import android.graphics.Bitmap;

public class HwPicAverageNoises {
    public static boolean isAverageNoiseSupported() {
        return false;
    }

    public static Bitmap jniNoiseBitmap(Bitmap bitmap) {
        return bitmap;
    }
}
