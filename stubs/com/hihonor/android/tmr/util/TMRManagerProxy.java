// Stand-in for the vendor framework's text recognition service (ROM extension API, served by no
// registry): a plain device has no recogniser, so no time, address or phone number is found.
// Match arrays start with their match count.
package com.hihonor.android.tmr.util;

import java.util.Date;

public final class TMRManagerProxy {
    private TMRManagerProxy() {
    }

    public static int[] getTime(String text) {
        return new int[] {0};
    }

    public static int[] getAddress(String text) {
        return new int[] {0};
    }

    public static int[] getMatchedPhoneNumber(String text, String country) {
        return new int[] {0};
    }

    public static Date[] convertDate(String text, long now) {
        return null;
    }
}
