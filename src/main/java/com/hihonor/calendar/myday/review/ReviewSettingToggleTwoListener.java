/*
 * Forwards each checked-state change of a switch to the review settings activity's static
 * main-switch handler, along with the activity given at construction.
 */
package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

public final class ReviewSettingToggleTwoListener implements CompoundButton.OnCheckedChangeListener {

    public final ReviewSettingActivity activity;

    public ReviewSettingToggleTwoListener(ReviewSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ReviewSettingActivity.onMainSwitchOn(activity, isChecked);
    }
}
