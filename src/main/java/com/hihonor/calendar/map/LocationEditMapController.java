/*
 * Wraps a MapWeatherEditHelper as a thin facade for the location edit screen. The constructor
 * builds the helper and registers the listener, wrapped in a MapStateAdapter, as its callback, and
 * each public method forwards to one helper call. Destroy clears the helper, so it must be the
 * last call: only start, searchAt and setTitle check for the cleared field.
 */
package com.hihonor.calendar.map;

import android.app.Activity;
import android.content.Intent;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.android.calendar.mapsdk.MapWeatherEditHelper;

import java.util.ArrayList;

public final class LocationEditMapController {
    /**
     * Set in the constructor and nulled by destroy; every method other than start, searchAt and
     * setTitle dereferences it without a check.
     */
    private MapWeatherEditHelper mapDelegate;

    /**
     * ctor
     *
     * @param activity Activity
     * @param manager  InputMethodManager
     * @param listener MapStateListener
     */
    public LocationEditMapController(Activity activity, InputMethodManager manager, MapStateListener listener) {
        mapDelegate = new MapWeatherEditHelper(activity, manager);
        // The listener reaches the helper only through this adapter; this class never calls the
        // listener itself.
        final MapWeatherEditHelper.EditHost timeProvider = new MapStateAdapter(listener);
        mapDelegate.setCallback(timeProvider);
    }

    public void addTextWatcher(TextWatcher watcher) {
        mapDelegate.addTextWatcher(watcher);
    }

    /**
     * Forwards to the helper's location-click handler rather than tearing anything down;
     * mapDelegate is kept, unlike in destroy.
     */
    public void stop() {
        mapDelegate.onLocationClick();
    }

    public double getLatitude() {
        return mapDelegate.getLatitude();
    }

    public String getAddress() {
        return mapDelegate.getLocationText();
    }

    public double getLongitude() {
        return mapDelegate.getLongitude();
    }

    /**
     * pause
     */
    public void pause() {
        mapDelegate.hideKeyboard();
    }

    public void attachViews(ViewGroup addressText, ViewGroup hintText) {
        mapDelegate.bindViews(addressText, hintText);
    }

    public boolean isActive() {
        return mapDelegate.hasChinaAddress();
    }

    public void handleIntent(Intent intent) {
        mapDelegate.onActivityResult(intent);
    }


    /**
     * Unbinds the weather service first, since that call needs the helper reference that the next
     * line clears.
     */
    public void destroy() {
        mapDelegate.unbindWeatherService();
        mapDelegate = null;
    }

    public void start() {
        if (mapDelegate != null) {
            mapDelegate.clickChinaAddress();
        }
    }

    public void refresh() {
        mapDelegate.restoreLocation();
    }

    public void setAddress(String address) {
        mapDelegate.setLocationAddress(address);
    }

    /**
     * The runnable is only registered as the helper's change listener here, not run; removeTask
     * likewise registers its runnable as the dismiss listener.
     */
    public void postTask(Runnable task) {
        mapDelegate.setOnChangedListener(task);
    }

    public void removeTask(Runnable task) {
        mapDelegate.setDismissListener(task);
    }

    public void setKeyword(String location) {
        mapDelegate.setChinaTitle(location);
    }

    public void searchAt(String address, double latitude, double longitude) {
        if (mapDelegate != null) {
            mapDelegate.setLocation(address, latitude, longitude);
        }
    }

    public void showResults(String address, ArrayList items) {
        mapDelegate.setSuggestions(address, items);
    }

    public void setTitle(String address) {
        if (mapDelegate != null) {
            mapDelegate.setLocationText(address);
        }
    }


    public interface MapStateListener {
        boolean isReady();

        long getStartTime();

        long getEndTime();

        void onRefresh();

        void onDismiss();

    }
}
