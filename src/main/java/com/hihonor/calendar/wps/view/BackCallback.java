package com.hihonor.calendar.wps.view;

import android.window.OnBackInvokedCallback;

/**
 * Routes the system back gesture to the authorization page's own back handling.
 */
public final class BackCallback implements OnBackInvokedCallback {
    public final WpsAuthActivity activity;

    public BackCallback(WpsAuthActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBackInvoked() {
        activity.onBackPressed();
    }
}
