// Stand-in for the vendor framework's notch helpers (ROM extension API, served by no registry): a
// plain screen has no notch.
package com.hihonor.android.util;

public final class HwNotchSizeUtil {
    private HwNotchSizeUtil() {
    }

    public static boolean hasNotchInScreen() {
        return false;
    }

    public static boolean hasNotchInScreen(int displayMode) {
        return false;
    }

    /** {width, height} of the notch in pixels. */
    public static int[] getNotchSize() {
        return new int[] {0, 0};
    }

    public static int[] getNotchSize(int displayMode) {
        return new int[] {0, 0};
    }
}
