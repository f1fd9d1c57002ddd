/*
 * Handles the exit button of the location agreement dialog. It stores the agreement status as
 * false, dismisses the dialog against the activity held by owner.activityRef, and turns
 * subscription auto-update off. It then asks the owner to refresh the weather.
 */
package com.android.calendar.mapsdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.DialogUtils;

final class LocationPactExitListener implements DialogInterface.OnClickListener {
    private final EventMapView owner;

    LocationPactExitListener(EventMapView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        GaoDeMapUtils.setLocationPactStatus(owner.context, false);
        DialogUtils.safeDialogDismiss((Activity) owner.activityRef.get(), dialog);
        CalendarHelper2.setSubscriptionAutoUpdate(owner.context, false);
        // The weather refresh is requested last, after the agreement status and auto-update
        // setting have both been stored as off.
        owner.requestWeatherUpdate();
    }
}
