/*
 * Routes one dialog click to one of four actions chosen by the kind given at construction. The
 * target is cast to the class that kind expects, so pairing a kind with a target of another class
 * throws ClassCastException on the click.
 */
package com.hihonor.calendar.account;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.task.detail.TaskDetailFragmentBase;
import com.hihonor.calendar.task.taskcreate.TaskCreateActivity;
import com.hihonor.calendar.workcenter.ServiceModeActivity;

public final class DialogClickDispatcher implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Kind 0 only dismisses the dialog through safeDialogDismiss with the
            // AddAccountActivity target.
            case 0:
                {
                    int i = AddAccountActivity.DEFAULT_VALUE;
                    AddAccountActivity activity = (AddAccountActivity) target;
                    DialogUtils.safeDialogDismiss(activity, dialog);
                    return;
                }
            case 1:
                // Kind 1 forwards both the dialog and the clicked index, so the fragment can act
                // on the item that was chosen.
                TaskDetailFragmentBase.onRepeatSelected((TaskDetailFragmentBase) target, dialog, which);
                return;
            case 2:
                TaskCreateActivity.setSaveOnStop((TaskCreateActivity) target);
                return;
            default:
                ServiceModeActivity.restoreCompletionMode((ServiceModeActivity) target);
                return;
        }
    }
}
