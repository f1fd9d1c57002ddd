/*
 * On a dialog click, sets the pact dialog flag to true through CalDavCardUtils, passes
 * personalProtocolVersionNumber to DeviceIdUtils.saveDeviceId with the application context, then
 * asks HihonorCloudManager for the service list with the stored listener. The dialog is not
 * dismissed here.
 */
package com.hihonor.calendar.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.DeviceIdUtils;
import com.hihonor.calendar.intelligent.HihonorCloudManager;

public final class ServiceListAgreeListener implements DialogInterface.OnClickListener {

    public final HihonorCloudManager.OnServiceListListener listener;
    public final Activity activity;

    public ServiceListAgreeListener(
            Activity activity, HihonorCloudManager.OnServiceListListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        CalDavCardUtils.setShowPactDialog(activity, true);
        DeviceIdUtils.saveDeviceId(activity.getApplicationContext(), "personalProtocolVersionNumber");
        HihonorCloudManager.getInstance(activity).getServiceList(listener);
    }
}
