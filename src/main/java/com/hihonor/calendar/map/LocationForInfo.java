package com.hihonor.calendar.map;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.mapsdk.EventMapView;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.view.MapSpandTextView;

import java.util.List;

/**
 * Forwards to EventMapView. onSaveInstanceState, onPause, onResume, onDestroy and
 * dismissAllDialog do nothing once the helper is released; the other methods expect it to be
 * present.
 */
public class LocationForInfo {

    private static final String TAG = "LocationForInfo";
    private EventMapView mMapAndWeatherInfoHelper;

    /**
     * LocationForInfo
     *
     * @param activity activity
     * @param viewGroup viewGroup
     * @param helper GetEventInfoHelper
     */
    public LocationForInfo(Activity activity, ViewGroup viewGroup, GetEventInfoHelper helper) {
        init(activity, viewGroup, helper);
    }

    /**
     * Binds the weather service again, after init has already bound it once.
     */
    public void refreshAfterEdit() {
        mMapAndWeatherInfoHelper.connectWeatherService();
    }

    public void onLocationClick(String location) {
        mMapAndWeatherInfoHelper.openMapSearch(location);
    }

    /**
     * init
     *
     * @param activity activity
     * @param viewGroup viewGroup
     * @param helper GetEventInfoHelper
     */
    public void init(Activity activity, ViewGroup viewGroup, GetEventInfoHelper helper) {
        // The event source is set before initWeatherHelper and bindWeatherService, so it is
        // already in place when they run.
        mMapAndWeatherInfoHelper = new EventMapView(activity, viewGroup);
        mMapAndWeatherInfoHelper.setEventTimeProvider(new EventMapView.EventTimeProvider() {
            @Override
            public long getBeginMillis() {
                return getStartMillis();
            }

            public long getStartMillis() {
                return helper.getStartMillis();
            }

            @Override
            public long getEndMillis() {
                return helper.getEndMillis();
            }

            @Override
            public boolean isAllDay() {
                return helper.isAllDay();
            }
        });
        mMapAndWeatherInfoHelper.initWeatherService();
        mMapAndWeatherInfoHelper.connectWeatherService();
    }

    public interface GetEventInfoHelper {
        /**
         * Get the start time(ms) of an event
         *
         * @return the start time(ms) of an event
         */
        long getStartMillis();

        /**
         * Get the end time(ms) of an event
         *
         * @return the end time(ms) of an event
         */
        long getEndMillis();

        /**
         * Get if an event is allDay event
         *
         * @return true if an event is allDay event, otherwise returns false
         */
        boolean isAllDay();
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
        if (mMapAndWeatherInfoHelper != null) {
            mMapAndWeatherInfoHelper.saveMapState(savedInstanceState);
        }
    }

    public void onDestroy() {
        if (mMapAndWeatherInfoHelper != null) {
            mMapAndWeatherInfoHelper.destroyMapView();
        }
        // The field is cleared even when already null, so repeated onDestroy calls are harmless.
        mMapAndWeatherInfoHelper = null;
    }

    public void updateMapAndWeather(Bundle savedInstanceState, String weatherDatas,
            String longitude, String latitude) {
        try {
            // Nothing is updated unless both coordinate strings are non-empty. A
            // NumberFormatException raised while the helper handles them is logged and not
            // rethrown.
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
                mMapAndWeatherInfoHelper.setupMapView(savedInstanceState, weatherDatas,
                        longitude, latitude);
            }
        } catch (NumberFormatException e) {
            Log.w(TAG, "decryptAES mLongitude occur NumberFormatException");
        }
    }

    public void onPause() {
        if (mMapAndWeatherInfoHelper != null) {
            mMapAndWeatherInfoHelper.pauseMap();
        }
    }

    public void onResume() {
        if (mMapAndWeatherInfoHelper != null) {
            mMapAndWeatherInfoHelper.resumeMap();
        }
    }

    public void addLocationItem(List<View> operateList) {
    }

    public void setLocationMargin(int margin) {
        mMapAndWeatherInfoHelper.setCardBottomMargin(margin);
    }

    public void setLocationSpan(MapSpandTextView view, String location) {
        mMapAndWeatherInfoHelper.applyTextSpans(view, location);
    }

    public void dismissAllDialog() {
        if (mMapAndWeatherInfoHelper != null) {
            mMapAndWeatherInfoHelper.dismissDialogs();
        }
    }
}
