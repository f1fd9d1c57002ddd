/*
 * Adapts a MapStateListener to the map view's EventTimeProvider, forwarding each query straight to
 * the delegate with nothing cached; the all-day flag is answered by the listener's isReady result.
 */
package com.hihonor.calendar.map;

import com.android.calendar.mapsdk.EventMapView;

final class EventTimeProviderAdapter implements EventMapView.EventTimeProvider {
    final LocationMapController.MapStateListener delegate;

    EventTimeProviderAdapter(LocationMapController.MapStateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAllDay() {
        return delegate.isReady();
    }

    @Override
    public long getBeginMillis() {
        return delegate.getStartTime();
    }

    @Override
    public long getEndMillis() {
        return delegate.getEndTime();
    }
}
