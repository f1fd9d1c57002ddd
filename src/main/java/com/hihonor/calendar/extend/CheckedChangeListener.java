/*
 * Routes a switch's checked change to one of three screens. The type picks the branch, and because
 * each branch casts activity, it also fixes which CalendarActivity subclass must be passed in.
 */
package com.hihonor.calendar.extend;

import android.widget.CompoundButton;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.myday.review.ReviewSettingActivity;
import com.hihonor.calendar.workcenter.ServiceModeActivity;

/**
 * CheckedChangeListener.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final CalendarActivity activity;

    public CheckedChangeListener(CalendarActivity argActivity, int type) {
        this.type = type;
        this.activity = argActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Pairing rule: type 0 needs an ExtendServicesActivity and 1 a ReviewSettingActivity. Any
        // other value, such as 2 or -1, needs a ServiceModeActivity, otherwise the cast throws
        // ClassCastException when the switch changes.
        switch (type) {
            case 0:
                ExtendServicesActivity.applyPersonalServiceChoice((ExtendServicesActivity) activity,
                        isChecked);
                break;
            case 1:
                ReviewSettingActivity.onCollectionSwitchToggled((ReviewSettingActivity) activity,
                        isChecked);
                break;
            default:
                ServiceModeActivity.showPersonalDialog((ServiceModeActivity) activity, isChecked);
                break;
        }
    }
}
