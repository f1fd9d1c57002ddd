/*
 * Defers creating and showing an AlertDialog until run. At that point create() is called on the
 * stored builder, and the dialog goes to DialogUtils.safeDialogShow with the activity and the
 * flags true and false.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.app.AlertDialog;

import com.hihonor.calendar.common.utils.DialogUtils;

final class ShowAlertDialogTask implements Runnable {
    final Activity activity;

    final AlertDialog.Builder dialogBuilder;

    ShowAlertDialogTask(Activity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.dialogBuilder = builder;
    }

    @Override
    public final void run() {
        AlertDialog dialog = dialogBuilder.create();
        DialogUtils.safeDialogShow(activity, dialog, true, false);
    }
}
