// Stand-in for the analytics SDK (not served): the periodic flush of stored events. The collection server can't be had, so a
// flush sends nothing.
package com.hihonor.hianalytics.hnha;

public class HianalyticsReporter {
    public void flushEvents() {
        ChipClickListener.info("HianalyticsReporter", "flush: no collection server");
    }
}
