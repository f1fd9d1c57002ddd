/*
 * When run, shows a short toast of the stored string resource id against the stored activity.
 * Toast.makeText resolves the id, so it must name a string resource.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.widget.Toast;

final class ShowToastRunnable implements Runnable {
    final Activity activity;

    final int messageResId;

    ShowToastRunnable(Activity activity, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, messageResId, Toast.LENGTH_SHORT).show();
    }
}
