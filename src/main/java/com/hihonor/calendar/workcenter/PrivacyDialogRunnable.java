/*
 * Runs on the activity's UI thread, posted by PrivacyChangeDialog, where it creates the dialog
 * from the prepared builder and shows it with the activity through DialogUtils.safeDialogShow.
 */
package com.hihonor.calendar.workcenter;

import android.app.AlertDialog;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.common.utils.DialogUtils;

final class PrivacyDialogRunnable implements Runnable {
    final AlertDialog.Builder builder;
    final AllInOneActivity activity;

    PrivacyDialogRunnable(AllInOneActivity activity, AlertDialog.Builder builder) {
        this.activity = activity;
        this.builder = builder;
    }

    @Override
    public final void run() {
        final AlertDialog dialog = builder.create();
        DialogUtils.safeDialogShow(activity, dialog, true, false);
    }
}
