/*
 * On a long click, calls markLoginInProgress on the held activity and returns false, so the
 * View.OnLongClickListener contract leaves the event unconsumed.
 */
package com.hihonor.calendar.account;

import android.view.View;

public final class CalDavICloudLongClickListener implements View.OnLongClickListener {
    public final CalDavICloudLoginActivity activity;

    public CalDavICloudLongClickListener(CalDavICloudLoginActivity activity) {
        this.activity = activity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        CalDavICloudLoginActivity.markLoginInProgress(activity);
        return false;
    }
}
