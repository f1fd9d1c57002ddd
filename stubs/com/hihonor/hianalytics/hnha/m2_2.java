// Stand-in for the analytics SDK (not served): the SDK's error log.
package com.hihonor.hianalytics.hnha;

public final class m2_2 {
    private m2_2() {
    }

    public static void g(String tag, String msg) {
        ChipClickListener.error(tag, msg);
    }
}
