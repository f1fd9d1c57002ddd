/*
 * Shows the work-center privacy-change dialog only when CalDavAuthManager reports that it is
 * needed. Agreeing records the sync pact status and the protocol version number before dismissing,
 * while discarding only dismisses.
 */
package com.hihonor.calendar.workcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalDavAuthManager;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.PrivacyUtils;

public class WorkCenterUtils {
    public static void showWorkCenterDialog(Activity activity) {
        if (CalDavAuthManager.isNeedShowChangeDialog(activity)) {
            LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog body is inflated with no parent and filled by CalDavAuthManager before
            // the builder uses it.
            View view = factory.inflate(R.layout.work_center_privacy_change_dialog, null);
            CalDavAuthManager.setPrivacyChangeTextValues(view, activity);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(activity.getResources().getString(R.string.privacy_change_title))
                .setView(view).setPositiveButton(activity.getResources().getText(R.string.agree),
                (dialog, which) -> {
                    // The pact status is stored before the protocol version number, and both are
                    // written before the dismiss call.
                    CalDavAuthManager.setSyncPactDialogStatus(activity, true);
                    PrivacyUtils.saveProtocolVersionNumber(activity.getApplicationContext(),
                        "personalProtocolVersionNumber");
                    HnDialogUtils.safeDialogDismiss(activity, dialog);
                }).setNegativeButton(activity.getResources().getText(R.string.discard_label),
                (dialog, which) -> {
                    HnDialogUtils.safeDialogDismiss(activity, dialog);
                });
            // The dialog is built on the caller's thread but shown on the UI thread through
            // runOnUiThread, so the method can be called from a background thread.
            activity.runOnUiThread(new Runnable() {
                @Override public void run() {
                    HnDialogUtils.safeDialogShow(activity, builder.create());
                }
            });
        }
    }
}
