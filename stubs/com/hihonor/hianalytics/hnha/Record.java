// Stand-in for the analytics SDK (not served): a record of the SDK's own statistics.
package com.hihonor.hianalytics.hnha;

public class Record {
    /** The log line that joins a record and the ad request it came from. */
    public static Object buildRecord(Record record, AdRequestEvent event) {
        return "record=" + record + ",event=" + event;
    }
}
