/*
 * Sends the system back gesture, delivered through OnBackInvokedCallback, to the activity's
 * onBackPressed, so both back paths use one handler.
 */
package com.hihonor.calendar.subscription;

import android.window.OnBackInvokedCallback;

/**
 * 返回
 */
public final class SubWebBackInvokedCallback implements OnBackInvokedCallback {
    public final SubWebViewActivity activity;

    public SubWebBackInvokedCallback(SubWebViewActivity subWebViewActivity) {
        activity = subWebViewActivity;
    }

    @Override
    public void onBackInvoked() {
        activity.onBackPressed();
    }
}
