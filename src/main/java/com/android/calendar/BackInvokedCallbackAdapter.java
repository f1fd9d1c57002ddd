/*
 * Routes a platform back-gesture callback to one of two activities, chosen by the kind given at
 * construction.
 */
package com.android.calendar;

import android.app.Activity;
import android.window.OnBackInvokedCallback;

import com.android.calendar.alerts.AlertActivity;

public final class BackInvokedCallbackAdapter implements OnBackInvokedCallback {
    public final int kind;
    public final Activity activity;

    public BackInvokedCallbackAdapter(Activity activity, int action) {
        this.kind = action;
        this.activity = activity;
    }

    @Override
    public final void onBackInvoked() {
        Activity target = this.activity;
        // Kind 0 needs the activity to be a DescriptionActivity and replays onBackPressed. Any
        // other kind needs an AlertActivity, or the cast throws ClassCastException.
        switch (kind) {
            case 0: {
                int i = DescriptionActivity.NO_FLAG;
                ((DescriptionActivity) target).onBackPressed();
                return;
            }
            default: {
                AlertActivity.handleBackInvoked((AlertActivity) target);
                return;
            }
        }
    }
}
