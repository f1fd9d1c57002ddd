/*
 * Pairs with the other feedback toggle. Checking unchecks the given toggle, shows the container
 * and sets the type to 2. Unchecking hides the container and sets the type to -1.
 */
package com.android.calendar;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.hihonor.uikit.hwtoggle.widget.HwToggleButton;

final class ToggleVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    final FeedBackFragment fragment;
    final HwToggleButton toggle;
    final LinearLayout container;

    ToggleVisibilityListener(FeedBackFragment feedBackFragment, HwToggleButton hwToggleButton, LinearLayout linearLayout) {
        this.fragment = feedBackFragment;
        this.toggle = hwToggleButton;
        this.container = linearLayout;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        FeedBackFragment feedBackFragment = this.fragment;
        LinearLayout linearLayout = this.container;
        if (isChecked) {
            // If the other toggle's listener resets the type when it is unchecked, setting 2 after
            // this call keeps 2 as the final value.
            this.toggle.setChecked(false);
            linearLayout.setVisibility(0);
            FeedBackFragment.setType(feedBackFragment, 2);
        } else {
            // Visibility 8 is GONE, so the hidden container takes no layout space.
            linearLayout.setVisibility(8);
            FeedBackFragment.setType(feedBackFragment, -1);
        }
    }
}
