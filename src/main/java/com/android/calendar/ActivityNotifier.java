/*
 * Bridges IHwActivityNotifierEx's call callback to one ActivityCallback. After detach clears that
 * callback, later calls do nothing.
 */
package com.android.calendar;

import android.os.Bundle;

import com.hihonor.android.app.IHwActivityNotifierEx;

public final class ActivityNotifier extends IHwActivityNotifierEx {
    private ActivityCallback callback;

    public interface ActivityCallback {
        void onNotified(Bundle extra);
    }

    ActivityNotifier(ActivityCallback activityCallback) {
        this.callback = activityCallback;
    }

    public void detach() {
        callback = null;
    }

    @Override
    public void call(Bundle extra) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if detach runs in between.
        ActivityCallback activityCallback = callback;
        if (activityCallback != null) {
            activityCallback.onNotified(extra);
        }
    }
}
