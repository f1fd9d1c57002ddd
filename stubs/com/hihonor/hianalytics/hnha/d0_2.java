// Stand-in for the analytics SDK (not served): an app's report channel, described in the SDK's log.
package com.hihonor.hianalytics.hnha;

public class d0_2 {
    private final String tag;

    public d0_2(String tag) {
        this.tag = tag;
    }

    public static String e(d0_2 channel, String msg) {
        return "channel=" + channel.tag + ",onReport " + msg;
    }
}
