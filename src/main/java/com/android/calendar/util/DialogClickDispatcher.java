/*
 * Routes a dialog button press by the integer mode fixed at construction. Mode 0 hands the dialog
 * and button to CustomPermissionDialog's handler, 1 invokes a PrivacyUtil.ClickCallback, 2 calls
 * ReviewSettingActivity.confirmMainTurnOff, and any other value goes to TaskCreateActivity's
 * recording-cancel handler.
 */
package com.android.calendar.util;

import android.content.DialogInterface;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.myday.review.ReviewSettingActivity;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;

/**
 * Dialog click listener that forwards the click to a target chosen by {@code mode}.
 */
public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int mode;

    public final Object target;

    public DialogClickDispatcher(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        int mode = this.mode;
        Object target = this.target;
        // The target must be the type its mode expects, or the cast throws ClassCastException when
        // the button is clicked.
        switch (mode) {
            case 0:
                CustomPermissionDialog.onDialogButtonClick((CustomPermissionDialog) target, dialogInterface, which);
                return;
            case 1:
                ((PrivacyUtil.ClickCallback) target).onClick();
                return;
            case 2:
                ReviewSettingActivity.confirmMainTurnOff((ReviewSettingActivity) target);
                return;
            // Every mode other than 0, 1 and 2 lands here, and it passes the dialog on as well.
            default:
                TaskCreateActivity.onRecordingCancelConfirmed(
                        (TaskCreateActivity) target, dialogInterface);
                return;
        }
    }
}
