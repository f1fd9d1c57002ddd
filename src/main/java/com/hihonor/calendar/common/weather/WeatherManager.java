package com.hihonor.calendar.common.weather;

import android.app.Activity;

import java.util.HashMap;

/**
 * Process-wide registry that maps each listener to its own WeatherInfoUtils, which keeps that
 * listener's dialog and requested coordinates. The map is a plain HashMap with no locking.
 */
public final class WeatherManager {
    /**
     * Volatile, so the double-checked lock below never hands out a half-built instance.
     */
    private static volatile WeatherManager instance;

    private HashMap<WeatherInfoUtils.WeatherListener, WeatherInfoUtils> sessions = new HashMap<>();

    /**
     * WeatherManager
     */
    private WeatherManager() {

    }

    /**
     * getInstance
     *
     * @return WeatherManager WeatherManager
     */
    public static WeatherManager getInstance() {
        if (instance == null) {
            synchronized (WeatherManager.class) {
                if (instance == null) {
                    instance = new WeatherManager();
                }
            }
        }
        return instance;
    }

    /**
     * dismiss dialog
     *
     * @param activity activity
     * @param listener listener
     */
    public final void dismissDialog(Activity activity, WeatherInfoUtils.WeatherListener listener) {
        if (activity == null) {
            return;
        }
        // A listener never passed to bindService has no entry here, so nothing is dismissed.
        if (sessions.containsKey(listener)) {
            WeatherInfoUtils utils = sessions.get(listener);
            utils.dismissPermissionDialog(activity);
        }
    }

    /**
     * bind the weather service and listen weather data
     *
     * @param listener weather data call back
     */
    public void bindService(WeatherInfoUtils.WeatherListener listener) {
        if (listener == null) {
            return;
        }
        // Both branches call the static bindService, so binding again still triggers a connected
        // callback. Only the first bind creates a session.
        if (sessions.containsKey(listener)) {
            WeatherInfoUtils utils = sessions.get(listener);
            WeatherInfoUtils.bindService(listener);
        } else {
            WeatherInfoUtils utils = new WeatherInfoUtils();
            WeatherInfoUtils.bindService(listener);
            sessions.put(listener, utils);
        }
    }

    /**
     * requestWeather
     *
     * @param activity activity
     * @param listener listener
     * @param latitude latitude
     * @param longitude longitude
     */
    public final void requestWeather(
            Activity activity, WeatherInfoUtils.WeatherListener listener, double latitude, double longitude) {
        if (activity == null) {
            return;
        }
        // Requests for listeners that were never bound are dropped without notice.
        if (sessions.containsKey(listener)) {
            WeatherInfoUtils utils = sessions.get(listener);
            utils.requestWeatherWithAgreement(activity, latitude, longitude);
        }
    }

    /**
     * Remove the listener and unbind the weather service for it
     *
     * @param listener listener
     */
    public void unBindService(WeatherInfoUtils.WeatherListener listener) {
        if (listener == null) {
            return;
        }

        if (sessions == null) {
            return;
        }

        if (sessions.containsKey(listener)) {
            // The session is dropped first. The shared connection is released only once no
            // listener remains.
            WeatherInfoUtils utils = sessions.remove(listener);
            WeatherInfoUtils.unBindService(listener);
        }
    }

}
