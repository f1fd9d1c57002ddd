// Stand-in for the vendor framework's intent extension (ROM extension API, served by no
// registry). Vendor flags have no meaning to a plain device, so they are not set.
package com.hihonor.android.content;

import android.content.Intent;

public final class IntentExEx {
    /** Lets a broadcast reach receivers of apps in the background. */
    private static final int FLAG_RECEIVER_INCLUDE_BACKGROUND = 0x01000000;

    private IntentExEx() {
    }

    public static void addHwFlags(Intent intent, int flags) {
    }

    public static int getFlagReceiverIncludeBackground() {
        return FLAG_RECEIVER_INCLUDE_BACKGROUND;
    }
}
