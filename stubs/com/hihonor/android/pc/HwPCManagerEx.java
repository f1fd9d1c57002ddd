// Stand-in for the vendor framework's PC/casting manager (ROM extension API, served by no
// registry): a plain phone is in no casting mode.
package com.hihonor.android.pc;

public final class HwPCManagerEx {
    private HwPCManagerEx() {
    }

    public static boolean isYourPhoneMode() {
        return false;
    }

    public static boolean isAsynCastMode() {
        return false;
    }

    public static String getAsynCastApp() {
        return "";
    }
}
