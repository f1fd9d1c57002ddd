/*
 * Wraps an EventMapView that shows an event location with weather, and forwards activity lifecycle
 * calls to it. The constructor builds the view, supplies event times from the listener through an
 * adapter, and initialises and connects the weather service; start() connects it again later.
 * After destroy() the delegate is null. The guarded lifecycle calls then do nothing, but
 * setKeyword, start, setZoom, highlightText and decryptLocation use the delegate directly and need
 * a live controller.
 */
package com.hihonor.calendar.map;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.android.calendar.mapsdk.EventMapView;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.view.MapSpandTextView;

public final class LocationMapController {
    private EventMapView mapDelegate;

    /**
     * ctor
     *
     * @param activity Activity
     * @param container ViewGroup
     * @param listener MapStateListener
     */
    public LocationMapController(Activity activity, ViewGroup container, MapStateListener listener) {
        mapDelegate = new EventMapView(activity, container);
        final EventMapView.EventTimeProvider timeProvider = new EventTimeProviderAdapter(listener);
        mapDelegate.setEventTimeProvider(timeProvider);
        mapDelegate.initWeatherService();
        mapDelegate.connectWeatherService();
    }

    public void pause() {
        if (mapDelegate != null) {
            mapDelegate.dismissDialogs();
        }
    }

    public void destroy() {
        if (mapDelegate != null) {
            mapDelegate.destroyMapView();
        }
        // Nulling the delegate turns the later guarded calls into no-ops and drops this object's
        // reference to the map view.
        mapDelegate = null;
    }

    public void setKeyword(String address) {
        mapDelegate.openMapSearch(address);
    }

    public void resume() {
        if (mapDelegate != null) {
            mapDelegate.resumeMap();
        }
    }

    public void stop() {
        if (mapDelegate != null) {
            mapDelegate.pauseMap();
        }
    }

    public void saveState(Bundle bundle) {
        if (mapDelegate != null) {
            mapDelegate.saveMapState(bundle);
        }
    }

    public void start() {
        mapDelegate.connectWeatherService();
    }

    public void setZoom(int bottom) {
        mapDelegate.setCardBottomMargin(bottom);
    }

    public void highlightText(MapSpandTextView detailView, String keyword) {
        mapDelegate.applyTextSpans(detailView, keyword);
    }

    /**
     * Sets up the map only when both coordinate strings are non-empty; the delegate takes
     * longitude before latitude. A NumberFormatException from setup is logged and swallowed.
     */
    public void decryptLocation(Bundle bundle, String title, String longitudeTobeDecrypt, String latitudeTobeDecrypt) {
        try {
            if (!TextUtils.isEmpty(latitudeTobeDecrypt) && !TextUtils.isEmpty(longitudeTobeDecrypt)) {
                mapDelegate.setupMapView(bundle, title, longitudeTobeDecrypt, latitudeTobeDecrypt);
            }
        } catch (NumberFormatException e) {
            CalendarLog.logWarn("LocationForInfo", "decryptAES mLongitude occur NumberFormatException");
        }
    }

    /**
     * Supplies the event state the map needs: whether it is ready, and the start and end times.
     */
    public interface MapStateListener {
        boolean isReady();

        long getStartTime();

        long getEndTime();
    }
}
