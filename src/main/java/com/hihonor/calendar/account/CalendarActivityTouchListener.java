/*
 * Sends touches to one of two activities based on the touchMode fixed at construction. Mode 0
 * hands the event to the password-field handler of the login activity and returns its answer. Any
 * other mode passes it to BoomActivity.handleTouch and always reports it consumed.
 */
package com.hihonor.calendar.account;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.boom.BoomActivity;

public final class CalendarActivityTouchListener implements View.OnTouchListener {
    public final int touchMode;
    public final CalendarActivity activity;

    public CalendarActivityTouchListener(CalendarActivity activity, int touchMode) {
        this.touchMode = touchMode;
        this.activity = activity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        int i = touchMode;
        CalendarActivity activity = this.activity;
        switch (i) {
            case 0:
                // The activity is cast to the subclass that matches the mode, so a mode-0 listener
                // must be built with a CalDavICloudLoginActivity or the cast throws
                // ClassCastException.
                return CalDavICloudLoginActivity.onPasswordDrawableTouch((CalDavICloudLoginActivity) activity, event);
            default:
                BoomActivity.handleTouch((BoomActivity) activity, event);
                return true;
        }
    }
}
