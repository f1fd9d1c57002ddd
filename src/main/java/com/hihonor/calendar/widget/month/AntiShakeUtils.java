/*
 * Debounces clicks per view by storing the last accepted click time in the view's tag under
 * R.id.view_last_click_time. A click within one second of the last accepted one is reported as
 * invalid and leaves the stored time unchanged.
 */
package com.hihonor.calendar.widget.month;

import android.view.View;

import com.hihonor.calendar.R;

public class AntiShakeUtils {
    // 点击时间间隔
    private static final long INTERNAL_TIME = 1000;

    protected static boolean isInvalidClick(View view) {
        return isInvalidClick(view, INTERNAL_TIME);
    }

    private static boolean isInvalidClick(View view, long timeInterval) {
        if (view == null) {
            return false;
        }
        long currTime = System.currentTimeMillis();
        Object tag = view.getTag(R.id.view_last_click_time);
        if (tag == null) {
            view.setTag(R.id.view_last_click_time, currTime);
            return false;
        } else {
            long lastClickTime = (tag instanceof Long) ? (long) tag : 0L;
            long interval = currTime - lastClickTime;
            // 小于0是防止手动调整时间导致的异常
            boolean invalid = interval > 0 && interval < timeInterval;
            if (!invalid) {
                view.setTag(R.id.view_last_click_time, currTime);
            }
            return invalid;
        }
    }

}
