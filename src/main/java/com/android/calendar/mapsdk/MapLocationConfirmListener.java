/*
 * Handles the confirm button of a map location dialog by passing the dialog and the captured
 * coordinates to EventMapView.onLocationPactAgreed. Unlike the accept handler, it leaves
 * subscription auto-update unchanged.
 */
package com.android.calendar.mapsdk;

import android.content.DialogInterface;

final class MapLocationConfirmListener implements DialogInterface.OnClickListener {
    private final double latitude;
    private final double longitude;

    private final EventMapView owner;

    MapLocationConfirmListener(EventMapView owner, double latitude, double longitude) {
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventMapView.onLocationPactAgreed(owner, dialog, latitude, longitude);
    }
}
