/*
 * Receives HttpDns report events and only writes them to the log: the full value map at debug
 * level and the event name at info level.
 */
package com.hihonor.adsdk.base.net.dns;

import java.util.Map;

import adsdk.net.ReportEvent;
import com.hihonor.adsdk.common.log.AdLogger;

/**
 * dns httpDns request data reporter
 */
public class HnDnsDataReporter {

    private static final String TAG = "HnDnsDataReporter";

    public void onEvent(ReportEvent eventType, Map<String, Object> eventValue) {
        AdLogger.debug(TAG, (Object) (eventType + ":" + eventValue.toString()));
        AdLogger.info(TAG, "eventType: " + eventType.name());
    }
}
