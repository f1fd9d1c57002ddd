/*
 * Forwards each checked change, with its new state, to the review setting activity's static
 * city-switch handler, passing the activity given at construction.
 */
package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

public final class ReviewSettingSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final ReviewSettingActivity activity;

    public ReviewSettingSwitchListener(ReviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ReviewSettingActivity.onCitySwitchToggled(this.activity, isChecked);
    }
}
