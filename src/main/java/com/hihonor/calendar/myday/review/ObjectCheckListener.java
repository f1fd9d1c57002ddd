/*
 * Routes a compound button's checked change to one of two static handlers, chosen by the mode
 * fixed at construction. The untyped target is cast to the type that handler expects.
 */
package com.hihonor.calendar.myday.review;

import android.widget.CompoundButton;

import app.ui.privacy.PrivacyDialog;

public final class ObjectCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final Object target;

    public final int mode;

    public ObjectCheckListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                ReviewSettingActivity.onNoteSwitchChanged(
                        (ReviewSettingActivity)target, isChecked);
                break;
            // Every mode other than 0 treats target as a PrivacyDialog, so any other target throws
            // ClassCastException.
            default:
                PrivacyDialog.saveAgreement(
                        (PrivacyDialog)target, isChecked);
                break;
        }
    }


}
