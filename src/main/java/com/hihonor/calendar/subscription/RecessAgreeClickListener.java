/*
 * Handles the positive button of the network dialog. It reports status 154 with true and lets
 * RecessNetworkDialog handle agreement for the activity. It then dismisses the dialog through
 * DialogUtils, which is given the activity as well.
 */
package com.hihonor.calendar.subscription;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DialogUtils;

/**
 * 点击同意
 */
final class RecessAgreeClickListener implements DialogInterface.OnClickListener {
    /**
     * Kept so that both the agreement handler and the dismissal run against the same host
     * activity.
     */
    final Activity activity;

    RecessAgreeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CalendarReporter.reportStatus154(true);
        RecessNetworkDialog.handleAgreeBtn(activity);
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
