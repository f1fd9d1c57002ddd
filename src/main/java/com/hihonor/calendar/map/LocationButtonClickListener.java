package com.hihonor.calendar.map;

import android.view.View;

public final class LocationButtonClickListener implements View.OnClickListener {
    public final GaoMapViewWrapper mapWrapper;

    public LocationButtonClickListener(GaoMapViewWrapper wrapper) {
        this.mapWrapper = wrapper;
    }

    @Override
    public final void onClick(View v) {
        // Passing null moves the camera to the last known location. Nothing happens until a
        // location has been set.
        if (v == this.mapWrapper.locationButton) {
            this.mapWrapper.moveToLocation(null, true);
        }
    }
}
