/*
 * Dialog button handler whose action is picked by the type code fixed at construction, acting on
 * the activity it was given.
 */
package com.hihonor.calendar.privacy;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final Activity activity;

    public DialogClickListener(Activity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Activity activity = this.activity;
        // Type 0 only dismisses the dialog through the guarded helper; every other type casts the
        // activity to TaskCreateActivity, so those types must be built with that activity or the
        // click throws ClassCastException.
        switch (type) {
            case 0:
                DialogUtils.safeDialogDismiss(activity, dialog);
                return;
            default:
                TaskCreateActivity.restoreRecordingAfterResume((TaskCreateActivity) activity);
                return;
        }
    }
}
