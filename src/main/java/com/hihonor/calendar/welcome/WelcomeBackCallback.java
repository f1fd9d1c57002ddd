/*
 * Sends a system back gesture from the back-invoked callback API to the welcome activity's
 * onBackPressed, so both routes share one back path.
 */
package com.hihonor.calendar.welcome;

import android.window.OnBackInvokedCallback;

public final class WelcomeBackCallback implements OnBackInvokedCallback {

    public WelcomeBackCallback(WelcomeActivity activity) {
        this.activity = activity;
    }

    private final WelcomeActivity activity;

    @Override
    public void onBackInvoked() {
        activity.onBackPressed();
    }
}
