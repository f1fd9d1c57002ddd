/*
 * Routes a compound button's checked-state change to one of two static handlers, chosen by the
 * mode fixed at construction, and casts the stored target to the type that handler expects.
 */
package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

import com.hihonor.calendar.myday.view.DatePickerDialog;

public final class ReviewSettingToggleDispatcher implements CompoundButton.OnCheckedChangeListener {
    /**
     * Must be a ReviewSettingActivity when mode is 0 and a DatePickerDialog otherwise, or the cast
     * throws ClassCastException.
     */
    public final Object target;
    public final int mode;

    public ReviewSettingToggleDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Mode 0 forwards to the activity, any other mode to the dialog
        switch (mode) {
            case 0:
                ReviewSettingActivity.onSpendSwitchToggled((ReviewSettingActivity) target, isChecked);
                break;
            default:
                DatePickerDialog.setLunarMode((DatePickerDialog) target, isChecked);
                break;
        }
    }
}
