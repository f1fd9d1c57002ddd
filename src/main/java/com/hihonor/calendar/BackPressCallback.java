/*
 * Routes a platform back gesture to the onBackPressed of the activity given at construction,
 * choosing the activity class by mode.
 */
package com.hihonor.calendar;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

import com.hihonor.calendar.welcome.PrivacyWelcomeActivity;

/**
 * Back-invoked callback for CalendarActivity or PrivacyWelcomeActivity.
 */
public final class BackPressCallback implements OnBackInvokedCallback {
    public final int mode;
    public final Activity activity;

    public BackPressCallback(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        Activity parent = activity;
        final int bymsPos = mode;
        // Mode 0 expects a CalendarActivity, and any other mode expects a PrivacyWelcomeActivity.
        // Pairing a mode with the wrong activity throws ClassCastException on the first back
        // gesture.
        switch (bymsPos) {
            case 0:
                ((CalendarActivity) parent).onBackPressed();
                break;
            default:
                int res = PrivacyWelcomeActivity.RESULT_NONE;
                ((PrivacyWelcomeActivity) parent).onBackPressed();
                break;
        }
    }
}
