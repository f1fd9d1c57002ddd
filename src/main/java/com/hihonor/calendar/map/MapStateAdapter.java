/*
 * Adapts a LocationEditMapController.MapStateListener to the EditHost interface of the weather
 * edit helper by forwarding each call. isAllDay reports the delegate's isReady, and the time
 * getters pass straight through. onLocationRequested becomes onRefresh, and setBusy becomes
 * onDismiss.
 */
package com.hihonor.calendar.map;

import com.android.calendar.mapsdk.MapWeatherEditHelper;

final class MapStateAdapter implements MapWeatherEditHelper.EditHost {
    final LocationEditMapController.MapStateListener delegate;

    MapStateAdapter(LocationEditMapController.MapStateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAllDay() {
        return delegate.isReady();
    }

    @Override
    public long getStartTime() {
        return getBeginMillis();
    }

    public long getBeginMillis() {
        return delegate.getStartTime();
    }

    @Override
    public long getEndTime() {
        return getEndMillis();
    }

    public long getEndMillis() {
        return delegate.getEndTime();
    }

    @Override
    public void onLocationRequested() {
        onRefresh();
    }

    public void onRefresh() {
        delegate.onRefresh();
    }

    @Override
    public void setBusy(boolean dismissed) {
        onDismiss(dismissed);
    }

    /**
     * The flag is accepted but goes no further, because the delegate's onDismiss takes no
     * argument.
     */
    public void onDismiss(boolean dismissed) {
        delegate.onDismiss();
    }
}
