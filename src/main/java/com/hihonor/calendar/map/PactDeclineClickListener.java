package com.hihonor.calendar.map;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;

/**
 * Handles the decline button of the location pact dialog.
 */
final class PactDeclineClickListener implements DialogInterface.OnClickListener {
    final Activity activity;
    final LocationPermissionUtils.PermissionCallback callback;

    PactDeclineClickListener(Activity activity, LocationPermissionUtils.PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The declined status is stored and reported before the dialog closes and the callback
        // runs.
        GaoDeMapUtils.setLocationPactStatus(activity, false);
        CalendarReporter.reportStatus154(false);
        dialogInterface.dismiss();
        callback.onDismissed();
    }
}
