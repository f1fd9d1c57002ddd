// Stand-in for the vendor framework's configuration-change flags (ROM extension API, served by no
// registry): a plain device has no vendor configuration keys, so their flag is 0.
package com.hihonor.android.content.pm;

public final class ActivityInfoEx {
    private ActivityInfoEx() {
    }

    public static int getConfigFlag(String name) {
        return 0;
    }
}
