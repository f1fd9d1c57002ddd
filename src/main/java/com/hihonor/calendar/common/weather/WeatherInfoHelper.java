/*
 * Keeps one process-wide registry, reached through getInstance, that pairs each WeatherListener
 * with its own WeatherInfoUtils. bindService creates and stores a WeatherInfoUtils the first time
 * a listener is seen and binds the stored one again on later calls. unBindService drops the pair
 * and unbinds it. The permission request and dialog dismissal look the listener up in the same
 * map, so they do nothing unless bindService has run for that listener and unBindService has not.
 */
package com.hihonor.calendar.common.weather;

import android.app.Activity;

import com.hihonor.calendar.common.weather.WeatherInfoUtils.WeatherListener;

import java.util.HashMap;

public class WeatherInfoHelper {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static WeatherInfoHelper sWeatherInfoHelper;
    private HashMap<WeatherListener, WeatherInfoUtils> mWeatherInfoUtils;

    private WeatherInfoHelper() {
        mWeatherInfoUtils = new HashMap<>();
    }

    public static WeatherInfoHelper getInstance() {
        if (sWeatherInfoHelper == null) {
            synchronized (WeatherInfoHelper.class) {
                if (sWeatherInfoHelper == null) {
                    sWeatherInfoHelper = new WeatherInfoHelper();
                }
            }
        }
        return sWeatherInfoHelper;
    }

    public void bindService(WeatherListener iWeatherConnectionCallback) {
        if (iWeatherConnectionCallback == null) {
            return;
        }
        WeatherInfoUtils weatherInfoUtil;
        // Binding the same listener twice reuses its existing WeatherInfoUtils instead of creating
        // a second one.
        if (mWeatherInfoUtils.containsKey(iWeatherConnectionCallback)) {
            weatherInfoUtil = mWeatherInfoUtils.get(iWeatherConnectionCallback);
            weatherInfoUtil.bindService(iWeatherConnectionCallback);
        } else {
            weatherInfoUtil = new WeatherInfoUtils();
            weatherInfoUtil.bindService(iWeatherConnectionCallback);
            mWeatherInfoUtils.put(iWeatherConnectionCallback, weatherInfoUtil);
        }
    }

    public void unBindService(WeatherListener iWeatherConnectionCallback) {
        if (iWeatherConnectionCallback == null || mWeatherInfoUtils == null) {
            return;
        }
        if (mWeatherInfoUtils.containsKey(iWeatherConnectionCallback)){
            // remove returns the mapped WeatherInfoUtils, so the entry is gone before unbinding; a
            // later call with the same listener returns without effect.
            WeatherInfoUtils weatherInfoUtil = mWeatherInfoUtils.remove(iWeatherConnectionCallback);
            weatherInfoUtil.unBindService(iWeatherConnectionCallback);
        }
    }

    /**
     * Check Weather read permissions.
     *
     * @param context               Activity context
     * @param iWeatherConnectionCallback             the Interface callback
     * @param latitude the city latitude
     * @param longitude the city longitude
     * @param showNoticeDialog Whether to display the weather permission dialog
     */
    public void grantGetWeatherInfoPermission(Activity context, WeatherListener iWeatherConnectionCallback, double latitude,
                                              double longitude, boolean showNoticeDialog) {
        // A null listener also stops here, since bindService returns early on null and never
        // stores it as a key.
        if (context == null || !mWeatherInfoUtils.containsKey(iWeatherConnectionCallback)){
            return;
        }
        WeatherInfoUtils weatherInfoUtil = mWeatherInfoUtils.get(iWeatherConnectionCallback);
        weatherInfoUtil.requestWeatherWithAgreement(context, latitude, longitude);
    }

    public void disMissDialog(Activity context, WeatherListener iWeatherConnectionCallback){
        if (context == null || !mWeatherInfoUtils.containsKey(iWeatherConnectionCallback)){
            return;
        }
        WeatherInfoUtils weatherInfoUtil = mWeatherInfoUtils.get(iWeatherConnectionCallback);
        weatherInfoUtil.dismissPermissionDialog(context);
    }
}
