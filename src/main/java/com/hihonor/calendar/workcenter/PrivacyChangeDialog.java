/*
 * Shows the privacy change dialog only when CalDavCardUtils.needsChangeDialog allows it for the
 * activity. The content view is inflated and bound on the calling thread. The builder gets an
 * agree button handled by PrivacyAgreeListener and a discard button handled by
 * DialogConfirmClickListener. It is then handed to PrivacyDialogRunnable, so the dialog is created
 * and shown on the UI thread.
 */
package com.hihonor.calendar.workcenter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.android.calendar.AllInOneActivity;
import com.android.calendar.mapsdk.gaode.DialogConfirmClickListener;
import com.hihonor.calendar.R;
import com.hihonor.calendar.account.CalDavCardUtils;

public final class PrivacyChangeDialog {
    public static void showPrivacyChangeDialog(AllInOneActivity instance) {
        final boolean changeAndNeedDisplay = CalDavCardUtils.needsChangeDialog(instance);
        if (changeAndNeedDisplay) {
            final LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent because setView attaches it to the dialog.
            final View content = inflater.inflate(R.layout.work_center_privacy_change_dialog, null);
            CalDavCardUtils.bindPrivacyChangeContent(instance, content);
            final AlertDialog.Builder builder = new AlertDialog.Builder(instance);
            builder.setTitle(instance.getResources().getString(R.string.privacy_change_title))
                .setView(content)
                .setPositiveButton(instance.getResources().getText(R.string.agree), new PrivacyAgreeListener(instance))
                .setNegativeButton(instance.getResources().getText(R.string.discard_label),
                    new DialogConfirmClickListener(instance, 4));
            instance.runOnUiThread(new PrivacyDialogRunnable(instance, builder));
        }
    }

}
