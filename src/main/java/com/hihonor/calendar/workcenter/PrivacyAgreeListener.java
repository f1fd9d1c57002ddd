/*
 * Handles the agree button of the privacy change dialog: it sets the pact-dialog flag through
 * CalDavCardUtils, calls DeviceIdUtils.saveDeviceId with the application context and a protocol
 * version key, then dismisses the dialog through DialogUtils.
 */
package com.hihonor.calendar.workcenter;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.account.CalDavCardUtils;
import com.hihonor.calendar.common.utils.DeviceIdUtils;
import com.hihonor.calendar.common.utils.DialogUtils;

public final class PrivacyAgreeListener implements DialogInterface.OnClickListener {
    public final AllInOneActivity activity;

    public PrivacyAgreeListener(AllInOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        final Activity activity = this.activity;
        CalDavCardUtils.setShowPactDialog(activity, true);
        DeviceIdUtils.saveDeviceId(activity.getApplicationContext(), "personalProtocolVersionNumber");
        // Dismissal comes last, after both values are written.
        DialogUtils.safeDialogDismiss(activity, dialog);
    }
}
