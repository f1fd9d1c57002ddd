package com.hihonor.calendar;

import android.content.DialogInterface;

import com.android.calendar.AllInOneActivity;

/**
 * Dismiss listener with no effect: the state it reads is never used.
 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        // Only reads the activity's static state; nothing else happens on dismiss.
        int state = AllInOneActivity.sState;
    }
}
