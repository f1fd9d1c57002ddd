/*
 * Handles agreement to the location pact. It records the consent and its time, saves device
 * identifiers, closes the dialog, and then tells the permission callback.
 */
package com.hihonor.calendar.map;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.DeviceIdUtils;

final class PactAgreeClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final LocationPermissionUtils.PermissionCallback listener;

    PactAgreeClickListener(Activity activity, LocationPermissionUtils.PermissionCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        CalendarLog.logFunctionName("creatLocationPactDialog");
        Activity activityBinder = activity;
        GaoDeMapUtils.setLocationPactStatus(activityBinder, true);
        // The agreement time is stored as a string of epoch milliseconds.
        CalendarHelper2.putStringPreference(activityBinder, "user_allow_location_service_time",
                String.valueOf(System.currentTimeMillis()));
        DeviceIdUtils.saveDeviceId(activityBinder, "mapProtocolVersionNumber");
        DeviceIdUtils.saveAndroidId(activityBinder);
        // A finishing activity skips the dismiss, but the callback still runs.
        if (!activityBinder.isFinishing()) {
            dialog.dismiss();
        }
        // The callback must be non-null; it is whatever the dialog held when it was shown.
        listener.onDismissed();
    }
}
