/*
 * Routes a compound button's checked-state change to one of two static handlers, chosen by the
 * mode fixed at construction. The stored activity is cast to the type that handler expects.
 */
package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.workcenter.ServiceModeActivity;

public final class CalendarCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final CalendarActivity activity;
    public final int mode;

    public CalendarCheckListener(CalendarActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                ReviewSettingActivity.onNoteSwitchToggled(
                        (ReviewSettingActivity)activity, isChecked);
                break;
            // Any mode other than 0 takes this branch, so the activity must then be a
            // ServiceModeActivity or the cast throws ClassCastException.
            default:
                ServiceModeActivity currentActivity = (ServiceModeActivity)activity;
                ServiceModeActivity.onServiceSwitchChanged(currentActivity, isChecked);
                break;
        }
    }


}
