package com.hihonor.calendar.map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.calendar.mapsdk.MapAndWeatherEditHelper;

import java.util.List;

/**
 * Thin adapter over MapAndWeatherEditHelper. Every public method forwards to it, and the
 * constructor wires the caller's EditEventInterface in as its event source.
 */
public class LocationForEdit {

    private MapAndWeatherEditHelper mMapAndWeatherEditHelper;

    /**
     * LocationForEdit
     *
     * @param activity activity
     * @param imm InputMethodManager
     * @param helper EditEventInterface
     */
    public LocationForEdit(Activity activity, InputMethodManager imm,
            EditEventInterface helper) {
        // The helper exists from construction on, so any method may be called right after the
        // constructor and up to onDestroy.
        init(activity, imm, helper);
    }

    private void init(Activity activity, InputMethodManager imm, EditEventInterface helper) {
        mMapAndWeatherEditHelper = new MapAndWeatherEditHelper(activity, imm);
        // Each callback reads helper at call time and copies nothing here. The map side therefore
        // always sees the event's current start, end and all-day state, and save or suggest-list
        // requests reach the caller immediately.
        mMapAndWeatherEditHelper.setEditEventHelper(new MapAndWeatherEditHelper.EditEventHelper() {
            @Override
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

            @Override
            public void setIsSaveEventWhenFinish(boolean isSave) {
                helper.setIsSaveEventWhenFinish(isSave);
            }

            @Override
            public void closeSuggestList() {
                helper.closeSuggestList();
            }
        });
    }

    public void hideSoftAndClearFocus() {
        mMapAndWeatherEditHelper.hideSoftAndClearFocus();
    }

    /**
     * initLocationView
     *
     * @param locationContainer locationContainer
     * @param suggestLocationsGridView suggestLocationsGridView
     */
    public void initLocationView(ViewGroup locationContainer, ViewGroup suggestLocationsGridView) {
        mMapAndWeatherEditHelper.initLocationView(locationContainer, suggestLocationsGridView);
    }

    public void setAnalyseLocation(String analyseLocation) {
        mMapAndWeatherEditHelper.setAnalyseLocation(analyseLocation);
    }

    public void setSuggestedLocations(List<Bundle> suggestedLocations, String analyseLocation) {
        mMapAndWeatherEditHelper.setSuggestedLocations(suggestedLocations, analyseLocation);
    }

    public void setLocationTitle(String location) {
        mMapAndWeatherEditHelper.setLocationTitle(location);
    }

    public boolean onActivityLocationResult(Intent data) {
        return mMapAndWeatherEditHelper.onActivityLocationResult(data);
    }

    public void createMapView() {
        mMapAndWeatherEditHelper.createMapView();
    }

    public String getLocation() {
        return mMapAndWeatherEditHelper.getLocation();
    }

    public boolean isSuggestedLocation() {
        return mMapAndWeatherEditHelper.isSuggestedLocation();
    }

    /**
     * Coordinates come straight from the helper; this class keeps no copy of them.
     */
    public double getLongitude() {
        return mMapAndWeatherEditHelper.getLongitude();
    }

    public double getLatitude() {
        return mMapAndWeatherEditHelper.getLatitude();
    }

    /**
     * setModelUpdateView
     *
     * @param location location
     * @param longitude longitude
     * @param latitude latitude
     */
    public void setModelUpdateView(String location, double longitude, double latitude) {
        mMapAndWeatherEditHelper.setModelUpdateView(location, longitude, latitude);
    }

    /**
     * This releases the helper and leaves the field null. Of the forwarding methods, only
     * updateLocationAndMap checks for that, so every other method must be called before onDestroy.
     */
    public void onDestroy() {
        mMapAndWeatherEditHelper.onDestroy();
        mMapAndWeatherEditHelper = null;
    }

    public void onResume() {
        mMapAndWeatherEditHelper.onResume();
    }

    public void addLocationItem(List<View> operateList) {
        mMapAndWeatherEditHelper.addLocationItem(operateList);
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mMapAndWeatherEditHelper.addTextChangedListener(textWatcher);
    }

    /**
     * updateLocationAndMap
     *
     * @param text text
     */
    public void updateLocationAndMap(String text) {
        // The null check lets this be called after onDestroy; it then does nothing.
        if (mMapAndWeatherEditHelper != null) {
            mMapAndWeatherEditHelper.updateLocationAndMap(text);
        }
    }

    public void onLocationItemClick() {
        mMapAndWeatherEditHelper.onLocationItemClick();
    }

    public void setLatLonChangeListener(Runnable runnable) {
        mMapAndWeatherEditHelper.setLatLonChangeListener(runnable);
    }

    public void setLocationCancelListener(Runnable runnable) {
        mMapAndWeatherEditHelper.setLocationCancelListener(runnable);
    }

    /**
     * Get EditInterface to read or reset information of event read by GetEventInfoHelper
     */
    public interface EditEventInterface {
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

        /**
         * Set the status of saving the event when finishing this activity
         * true: need to save event; false: no need to save
         */
        void setIsSaveEventWhenFinish(boolean save);

        /**
         * Close location suggest list
         */
        void closeSuggestList();
    }

}
