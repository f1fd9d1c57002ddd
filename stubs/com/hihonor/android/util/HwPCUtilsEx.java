// Stand-in for the vendor framework's desktop/casting mode helpers (ROM extension API, served by
// no registry): a plain phone casts to no car.
package com.hihonor.android.util;

public final class HwPCUtilsEx {
    private HwPCUtilsEx() {
    }

    public static boolean isHonorAutoCastingMode() {
        return false;
    }
}
