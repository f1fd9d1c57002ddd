// Stand-in for the vendor framework's multi-window helper (ROM extension API, served by no
// registry): the app is told it is not in multi-window mode.
package com.hihonor.android.app;

public final class HwMultiWindowEx {
    private HwMultiWindowEx() {
    }

    public static boolean isInMultiWindowMode() {
        return false;
    }
}
