package com.hihonor.calendar.map;

import com.android.calendar.mapsdk.MapWeatherEditHelper;

final class MapStateAdapter implements MapWeatherEditHelper.EditHost {
    final MapViewWrapper2.MapStateListener delegate;

    MapStateAdapter(MapViewWrapper2.MapStateListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isAllDay() {
        return delegate.isReady();
    }

    @Override
    public long getStartTime() {
        return delegate.getStartTime();
    }

    @Override
    public long getEndTime() {
        return delegate.getEndTime();
    }

    @Override
    public void onLocationRequested() {
        delegate.onRefresh();
    }

    @Override
    public void setBusy(boolean dismissed) {
        delegate.onDismiss();
    }
}
