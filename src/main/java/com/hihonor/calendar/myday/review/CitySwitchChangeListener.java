/*
 * Relays each checked-state change of a city switch to a static handler on the review settings
 * activity, passing the activity given at construction.
 */
package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

public final class CitySwitchChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final ReviewSettingActivity activity;

    // Constructor
    public CitySwitchChangeListener(ReviewSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ReviewSettingActivity.onCitySwitchChanged(activity, isChecked);
    }
}
