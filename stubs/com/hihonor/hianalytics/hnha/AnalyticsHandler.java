// Stand-in for the analytics SDK (not served): handles the SDK's messages, described in its log.
package com.hihonor.hianalytics.hnha;

public class AnalyticsHandler {
    public static String process(AnalyticsHandler handler, String msg) {
        return "handle " + msg;
    }
}
