/*
 * Dispatches a compound button's checked change to one of three static handlers chosen by the
 * constructor's mode. Mode 0 goes to the review setting activity, 1 to the smart-scan activity,
 * and anything else to PrivacyUtil for the personal service activity. The activity is cast in each
 * branch, so it must match the mode.
 */
package com.hihonor.calendar.myday.review;

import android.app.Activity;
import android.widget.CompoundButton;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.workcenter.PersonalServiceActivity;

public final class ReviewModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final Activity activity;
    public final int mode;

    public ReviewModeCheckListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (mode) {
            case 0:
                ReviewSettingActivity.onMainSwitchToggled(
                        (ReviewSettingActivity)activity, isChecked);
                break;
            case 1:
                SmartScanActivity.setSmartScanEnabled(
                        (SmartScanActivity)activity, isChecked);
                break;
            // Any mode besides 0 and 1 lands here, for example 2 or -1, and the activity must then
            // be a PersonalServiceActivity.
            default:
                PersonalServiceActivity currentActivity = ( PersonalServiceActivity)activity;
                PrivacyUtil.setPersonalInfoAllowed(currentActivity, isChecked);
                break;
        }
    }


}
