/*
 * Routes a dialog button press to a handler chosen by the kind code fixed at construction, casting
 * the stored target to the type that handler expects. Kind 0 is the privacy change notice's
 * positive button, which PrivacyChangeUtils wires to PrivacyChangeUtils.onAgree. Kind 1 and the
 * default branch dismiss the dialog against their activity, kind 2 closes a folder-create screen,
 * and kind 3 calls a privacy listener.
 */
package com.android.calendar.mapsdk.gaode;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.account.AddAccountActivity;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.task.taskfolderedit.FolderCreateActivity;
import com.hihonor.calendar.welcome.PrivacyChangeDialog;

/**
 * Shared dialog click listener; {@code kind} selects which dialog it serves.
 */
public final class DialogConfirmClickListener implements DialogInterface.OnClickListener {

    /**
     * Selects the branch in onClick; any value other than 0 to 3 falls to the default branch,
     * which casts target to AllInOneActivity.
     */
    public final int kind;
    /**
     * Must be an instance of the type the chosen kind casts to, or onClick throws
     * ClassCastException.
     */
    public final Object target;

    public DialogConfirmClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Object target = this.target;

        switch (kind) {
            case 0:
                PrivacyChangeUtils.onAgree((Activity) target, dialog, which);
                return;
            case 1:
                AddAccountActivity addAccountActivity = (AddAccountActivity) target;
                DialogUtils.safeDialogDismiss(addAccountActivity, dialog);
                return;
            case 2:
                FolderCreateActivity.closeActivity((FolderCreateActivity) target);
                return;
            case 3:
                // The change notice's agree button: onDisagree is the listener method that stores
                // the consent.
                ((PrivacyChangeDialog.PrivacyChangeListener) target).onDisagree();
                return;
            default:
                DialogUtils.safeDialogDismiss((AllInOneActivity) target, dialog);
        }
    }
}
