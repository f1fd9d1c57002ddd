/*
 * Stand-in for com.calrorix.scene.time.TimeParser of the SMS parsing SDK (not served by any
 * registry): the first date/time expression of a text as epoch milliseconds, or -1. Relative
 * parts are resolved against the given reference, else currentTimeStamp, else now.
 */
package com.calrorix.scene.time;

import com.calrorix.scene.extract.ExtractedTime;
import com.calrorix.scene.extract.TimeExtractor;

import java.util.List;

public class TimeParser {
    public static long currentTimeStamp;

    public static long parse(String text, long referenceMillis) {
        long reference = referenceMillis > 0 ? referenceMillis
                : currentTimeStamp > 0 ? currentTimeStamp : System.currentTimeMillis();
        List<ExtractedTime> times = TimeExtractor.engine.extract(text, reference, 0);
        return times.isEmpty() ? -1 : times.get(0).timeStamp;
    }
}
