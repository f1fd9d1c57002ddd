/*
 * Handles the negative button of the network dialog. It reports status 154 with false and lets
 * RecessNetworkDialog handle the refusal for the activity. It then dismisses the dialog through
 * DialogUtils with that activity.
 */
package com.hihonor.calendar.subscription;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DialogUtils;

/**
 * 点击取消
 */
final class RecessCancelClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept so that both the cancel handler and the dismissal run against the same host activity.
     */
    final Activity activity;

    RecessCancelClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CalendarReporter.reportStatus154(false);
        RecessNetworkDialog.handleCancelBtn(activity);
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
