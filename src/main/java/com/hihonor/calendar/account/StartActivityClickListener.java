/*
 * Dialog button listener that launches the captured intent from the captured activity through
 * CalendarHelper2.startActivitySafely, tagged "AddAccountActivity", and then applies a slide
 * animation.
 */
package com.hihonor.calendar.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * StartActivityClickListener
 */
public final class StartActivityClickListener implements DialogInterface.OnClickListener {
    public final AddAccountActivity activity;
    public final Intent intent;

    public StartActivityClickListener(AddAccountActivity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CalendarHelper2.startActivitySafely(activity, "AddAccountActivity", intent);
        // Called after the start request, so the slide-in and slide-out animations apply to that
        // transition.
        activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }
}
