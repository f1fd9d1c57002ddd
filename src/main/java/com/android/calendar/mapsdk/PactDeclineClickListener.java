/*
 * Dialog button handler that records a refusal of the location agreement. It reports an event,
 * sets the pact status and the has_allow_location_pact preference to false, stores the current
 * time, and saves the device and Android ids. Then it dismisses the dialog and finishes the
 * activity.
 */
package com.android.calendar.mapsdk;

import android.content.DialogInterface;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.DeviceIdUtils;

class PactDeclineClickListener implements DialogInterface.OnClickListener {
    final LocationPactActivity activity;

    PactDeclineClickListener(LocationPactActivity locationPactActivity) {
        activity = locationPactActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        CalendarReporter.reportEvent241();
        LocationPactActivity locationPactActivity = activity;
        GaoDeMapUtils.setLocationPactStatus(locationPactActivity.getApplicationContext(), false);
        CalendarPrefs.putBooleanPreference(locationPactActivity.getApplicationContext(),
                "has_allow_location_pact", false);
        // The time is System.currentTimeMillis() written as a decimal string through
        // String.valueOf, so any reader must parse it back to a long.
        CalendarPrefs.putStringPreference(activity.getApplicationContext(),
                "user_cancel_agree_location_service_time", String.valueOf(System.currentTimeMillis()));
        DeviceIdUtils.saveDeviceId(activity.getApplicationContext(),
                "mapProtocolVersionNumber");
        DeviceIdUtils.saveAndroidId(activity.getApplicationContext());
        // The dialog is dismissed before finish() so it is not left attached to the window of an
        // activity that is going away.
        dialogInterface.dismiss();
        activity.finish();
    }
}
