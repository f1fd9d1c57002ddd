package com.android.calendar;

import android.content.DialogInterface;

import com.hihonor.calendar.myday.review.ReviewSettingActivity;
import com.hihonor.calendar.ocr.screenshot.smart.SmartScanActivity;
import com.hihonor.calendar.task.detail.helper.TaskReminderHelper;

/**
 * Button of three dialogs; kind 1 turns off the month review's city card, kind 2 (the smart scan's
 * refused privacy notice) closes the scan, any other kind confirms a to-do's custom reminder time.
 */
public final class CustomTimeConfirmListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final int kind;

    public CustomTimeConfirmListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 1:
                ReviewSettingActivity.confirmCityTurnOff((ReviewSettingActivity) target);
                return;
            case 2:
                ((SmartScanActivity) target).finish();
                return;
            default:
                TaskReminderHelper.ReminderEditor.onCustomTimeConfirmed((TaskReminderHelper.ReminderEditor) target);
                return;
        }
    }
}
