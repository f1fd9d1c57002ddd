/*
 * Handles the negative button of the contacts declaration dialog. It stores show_contact_dialog as
 * false so the add button shows the declaration again rather than requesting directly, then
 * dismisses the dialog through DialogUtils with the owning activity.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.hihonor.calendar.common.utils.DialogUtils;

final class CancelContactDialogListener implements DialogInterface.OnClickListener {
    final private SharedPreferences.Editor editor;

    final private Activity activity;

    CancelContactDialogListener(SharedPreferences.Editor editor, Activity activity) {
        this.editor = editor;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        editor.putBoolean("show_contact_dialog", false);
        editor.apply();
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
