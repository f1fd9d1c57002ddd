/*
 * Forwards each checked change, with its new state, to the review setting activity's static
 * spend-switch handler, passing the activity given at construction.
 */
package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

public final class ReviewSettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final ReviewSettingActivity activity;

    public ReviewSettingToggleListener(ReviewSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ReviewSettingActivity.onSpendSwitchChanged(this.activity, isChecked);
    }
}
