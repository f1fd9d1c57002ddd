/*
 * Makes two feedback toggles mutually exclusive. Checking this one unchecks the other toggle and
 * sets the feedback type to 1. Unchecking sets the type back to -1, which the submit check treats
 * as not chosen.
 */
package com.android.calendar;

import android.widget.CompoundButton;

import com.hihonor.uikit.hwtoggle.widget.HwToggleButton;

final class ToggleCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FeedBackFragment fragment;
    final HwToggleButton toggle;

    ToggleCheckedChangeListener(FeedBackFragment feedBackFragment, HwToggleButton hwToggleButton) {
        this.fragment = feedBackFragment;
        this.toggle = hwToggleButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeedBackFragment feedBackFragment = this.fragment;
        if (isChecked) {
            this.toggle.setChecked(false);
            FeedBackFragment.setType(feedBackFragment, 1);
        } else {
            FeedBackFragment.setType(feedBackFragment, -1);
        }
    }
}
