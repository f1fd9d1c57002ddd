// Stand-in for the UI kit's time source (vendor SDK, served by no registry): the system clock.
package com.hihonor.uikit.hwlunar.utils;

public final class HwCustTime {
    private HwCustTime() {
    }

    public static long getCurrentMillis() {
        return System.currentTimeMillis();
    }
}
