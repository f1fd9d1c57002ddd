/*
 * Handles the accept button of the location agreement dialog. It passes the dialog and the
 * coordinates captured at construction to EventMapView.onLocationPactAgreed, then turns on
 * subscription auto-update.
 */
package com.android.calendar.mapsdk;

import android.content.DialogInterface;

import com.hihonor.calendar.common.utils.CalendarHelper2;

final class LocationPactAcceptListener implements DialogInterface.OnClickListener {
    private final EventMapView owner;
    private final double latitude;

    private final double longitude;

    LocationPactAcceptListener(EventMapView owner, double latitude, double longitude) {
        this.owner = owner;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EventMapView.onLocationPactAgreed(owner, dialog, latitude, longitude);
        // Auto-update is switched on only after the agreement routine has been given the dialog
        // and coordinates, so accepting always enables it.
        CalendarHelper2.setSubscriptionAutoUpdate(owner.context, true);
    }
}
