/*
 * Fills in a missing start or end time for an event being imported, using its other bound and an
 * RFC 5545 duration string, and treats any value at or below zero as missing. Both methods return
 * a value that is already present unchanged. Otherwise they parse the duration with Duration,
 * reject results that run the wrong way, and log each failure under the caller's tag.
 */
package com.hihonor.calendar.event.importexport;

import android.text.TextUtils;

import com.android.calendarcommon2.DateException;
import com.android.calendarcommon2.Duration;
import com.hihonor.calendar.common.utils.Log;

/**
 * Import events Utils
 */
public class ImportEventsUtils {

    /**
     * Lower bound for a usable time: values above it count as present, values at or below it as
     * missing.
     */
    private static final long MIN_MILLIONS = 0L;

    /**
     * get event start millions by duration
     * @param startMillions dtStart
     * @param endMillions dtEnd
     * @param duration duration
     * @param tag log tag
     * @return start Millions
     */
    public static long getStartMillis(final long startMillions, final long endMillions,
        String duration, String tag) {
        long start = startMillions;
        long end = endMillions;
        if (start > MIN_MILLIONS) {
            return start;
        }
        Log.info(tag, "get start millions by duration.");
        if (!TextUtils.isEmpty(duration)) {
            try {
                Duration duration2 = new Duration();
                duration2.parse(duration);
                // Example: start 0, end 10,000,000 and "PT1H" (3,600,000 ms) give 6,400,000. A
                // negative duration such as "-PT1H" yields a value above end and is rejected.
                long millis = end - duration2.getMillis();
                if (millis < MIN_MILLIONS || millis > end) {
                    Log.info(tag, "Invalid duration string: " + duration);
                } else {
                    start = millis;
                }
            } catch (DateException e) {
                Log.error(tag, "StartMillis DateException Error parsing duration string " + duration);
            }
        }
        // When no start could be derived, the passed end is returned instead of the start.
        if (start <= MIN_MILLIONS) {
            Log.info(tag, "start millions is still invalid.");
        } else {
            end = start;
        }
        return end;
    }

    /**
     * get event end millions by duration
     * @param startMillions dtStart
     * @param endMillions dtEnd
     * @param duration duration
     * @param tag log tag
     * @return endMillions
     */
    public static long getEndMillis(final long startMillions, final long endMillions,
        String duration, String tag) {
        long start = startMillions;
        long end = endMillions;
        if (end > MIN_MILLIONS) {
            return end;
        }
        Log.info(tag, "get end millions by duration.");
        if (!TextUtils.isEmpty(duration)) {
            try {
                Duration duration2 = new Duration();
                duration2.parse(duration);
                long millis = duration2.getMillis() + start;
                // A negative duration makes the sum smaller than start and leaves end unset; start
                // 6,400,000 plus "PT1H" gives 10,000,000.
                if (millis < start) {
                    Log.warning(tag, "Invalid duration string: " + duration);
                } else {
                    end = millis;
                }
            } catch (DateException e) {
                Log.error(tag, "EndMillis DateException Error parsing duration string " + duration);
            }
        }
        // If no end was derived, the passed start comes back instead.
        if (end <= MIN_MILLIONS) {
            Log.info(tag, "end millions is still invalid.");
        } else {
            start = end;
        }
        return start;
    }
}
