/*
 * Forwards each platform notification bundle to the callback given at construction until
 * clearCallback detaches it; later notifications are then ignored.
 */
package com.android.calendar;

import android.os.Bundle;

import com.hihonor.android.app.IHwActivityNotifierEx;

/**
 * CalendarActivityNotifier
 */
public class CalendarActivityNotifier extends IHwActivityNotifierEx {
    private ActivityNotifierCallback mCallback;

    CalendarActivityNotifier(ActivityNotifierCallback mCallback) {
        super();
        this.mCallback = mCallback;
    }

    @Override
    public void call(Bundle bundle) {
        // The callback may be null here, either after clearCallback or when null was passed in.
        if (mCallback != null) {
            mCallback.onCall(bundle);
        }
    }

    /**
     * clear CallBack
     */
    public void clearCallback() {
        mCallback = null;
    }

    /**
     * ActivityNotifierCallback
     */
    public interface ActivityNotifierCallback {
        /**
         * onCall
         *
         * @param bundle bundle
         */
        void onCall(Bundle bundle);
    }
}
