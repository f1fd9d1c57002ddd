/*
 * Handles the refuse button of the location agreement dialog. It stores the agreement status as
 * false and requests a weather refresh. Unlike the exit handler, it leaves subscription
 * auto-update unchanged.
 */
package com.android.calendar.mapsdk;

import android.app.Activity;
import android.content.DialogInterface;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.calendar.common.utils.DialogUtils;

final class LocationPactRefuseListener implements DialogInterface.OnClickListener {
    private final EventMapView owner;

    LocationPactRefuseListener(EventMapView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i) {
        GaoDeMapUtils.setLocationPactStatus(owner.context, false);
        // Here the weather refresh is requested before the dialog is dismissed.
        owner.requestWeatherUpdate();
        DialogUtils.safeDialogDismiss((Activity) owner.activityRef.get(), dialog);
    }
}
