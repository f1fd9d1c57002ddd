/*
 * When run, turns the stored builder into an AlertDialog and shows it through
 * DialogUtils.safeDialogShow with the host activity. create() is called only at run time, so
 * changes made to the builder before then still take effect.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.app.AlertDialog;

import com.hihonor.calendar.common.utils.DialogUtils;

final class ShowAlertDialogSecondTask implements Runnable {
    final Activity activity;

    final AlertDialog.Builder dialogBuilder;

    ShowAlertDialogSecondTask(Activity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        dialogBuilder = builder;
    }

    @Override
    public final void run() {
        AlertDialog dialog = dialogBuilder.create();
        DialogUtils.safeDialogShow(activity, dialog, true, false);
    }
}
