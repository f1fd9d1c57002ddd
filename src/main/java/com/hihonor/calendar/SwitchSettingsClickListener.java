/*
 * Dialog button listener holding four switches and the AllInOneActivity; on click it reads each
 * switch's checked state and AllInOneActivity.sState, then dismisses the dialog through
 * DialogUtils.safeDialogDismiss.
 */
package com.hihonor.calendar;

import android.content.DialogInterface;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.uikit.hwswitch.widget.HwSwitch;

final class SwitchSettingsClickListener implements DialogInterface.OnClickListener {
    final HwSwitch firstSwitch;

    final HwSwitch secondSwitch;

    final HwSwitch thirdSwitch;

    final HwSwitch fourthSwitch;

    final AllInOneActivity activity;

    /**
     * A null switch passed here makes onClick throw NullPointerException before the dialog is
     * dismissed.
     */
    SwitchSettingsClickListener(androidx.core.app.m_2 switchDialogAbs,
        HwSwitch firstSwitch,
        HwSwitch secondSwitch,
        HwSwitch thirdSwitch,
        HwSwitch fourthSwitch,
        AllInOneActivity allInOneActivity) {
        this.firstSwitch = firstSwitch;
        this.secondSwitch = secondSwitch;
        this.thirdSwitch = thirdSwitch;
        this.fourthSwitch = fourthSwitch;
        this.activity = allInOneActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The switch states are read but not stored.
        firstSwitch.isChecked();
        secondSwitch.isChecked();
        thirdSwitch.isChecked();
        fourthSwitch.isChecked();
        int state = AllInOneActivity.sState;
        // Dismissal comes last, after all reads, and uses the activity given at construction.
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
