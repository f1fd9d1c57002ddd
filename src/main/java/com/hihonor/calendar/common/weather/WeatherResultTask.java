/*
 * Runnable that delivers one service result, the city name and request data, to each non-null
 * listener registered in WeatherInfoUtils when it runs; the callback stub queues it on the thread
 * pool.
 */
package com.hihonor.calendar.common.weather;

import com.hihonor.android.totemweather.aidl.RequestData;

final class WeatherResultTask implements Runnable {
    final String cityName;

    final RequestData data;

    /**
     * WeatherResultTask
     *
     * @param cityName city name
     * @param data data
     */
    WeatherResultTask(String cityName, RequestData data) {
        this.cityName = cityName;
        this.data = data;
    }

    @Override
    public final void run() {
        for (WeatherInfoUtils.WeatherListener listener : WeatherInfoUtils.listeners) {
            if (listener == null) {
                continue;
            }
            listener.onWeatherData(cityName, data);
        }
    }
}
