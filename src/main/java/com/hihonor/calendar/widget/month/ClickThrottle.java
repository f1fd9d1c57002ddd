/*
 * Debounces clicks per view by keeping the last accepted click time as a view tag. A click 1 to
 * 999 ms after it counts as repeated, and only accepted clicks refresh the tag, so a burst is
 * timed from its first click.
 */
package com.hihonor.calendar.widget.month;

import android.view.View;

import com.hihonor.calendar.R;

public final class ClickThrottle {
    protected static boolean isRepeatedClick(View v) {
        boolean isInvalid = false;
        if (v != null) {
            long cur = System.currentTimeMillis();
            // the last click time is kept as a tag on the view
            Object lastClickTimeObj = v.getTag(R.id.view_last_click_time);
            if (lastClickTimeObj == null) {
                v.setTag(R.id.view_last_click_time, cur);
            } else {
                long lastClickTime = 0L;
                // A tag that is not a Long leaves lastClickTime at 0, which gives a huge delta, so
                // the click is accepted.
                if (lastClickTimeObj instanceof Long) {
                    lastClickTime = (long) lastClickTimeObj;
                }
                long timeDelta = cur - lastClickTime;
                // clicks within 1000 ms count as one
                if (timeDelta > 0 && timeDelta < 1000) {
                    isInvalid = true;
                }
                if (!isInvalid) {
                    v.setTag(R.id.view_last_click_time, cur);
                }
            }
        }
        return isInvalid;
    }
}
