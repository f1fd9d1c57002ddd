/*
 * Mutable data holder for one weather result: a summary, the city it belongs to and a list of
 * forecast items. Nothing here fetches or parses data. Callers fill it through setters and read it
 * through getters, and the nested CityInfo and ForecastItem are holders of the same kind. No
 * method is synchronized.
 */
package com.hihonor.calendar.common.weather;

import java.util.ArrayList;
import java.util.List;

public final class WeatherInfo {

    private String summary;

    private WeatherInfo.CityInfo cityinfo;

    /**
     * Stored as a raw ArrayList. getForecasts returns this same list typed as List<ForecastItem>,
     * so callers iterate exactly what setForecasts received, and changes made through the returned
     * list show up here.
     */
    private ArrayList forecasts;

    public final WeatherInfo.CityInfo getCityinfo() {
        return cityinfo;
    }

    public final String getSummary() {
        return summary;
    }

    public final List<ForecastItem> getForecasts() {
        return forecasts;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public final void setForecasts(ArrayList forecasts) {
        this.forecasts = forecasts;
    }

    public void setCityinfo(CityInfo mcityinfo) {
        this.cityinfo = mcityinfo;
    }

    /**
     * Identifies the city of a result by an id and a display name; both stay null until set.
     */
    public static final class CityInfo {

        private String id;

        private String name;

        public final String getName() {
            return name;
        }

        public final String getId() {
            return id;
        }

        public final void setName(String name) {
            this.name = name;
        }

        public final void setId(String id) {
            this.id = id;
        }

    }

    /**
     * Readings for one forecast entry. Every field is set on its own, so an item can be partly
     * filled, and getters return whatever was last stored.
     */
    public static final class ForecastItem {

        /**
         * Starts at -300 rather than 0, so an item whose index was never set can be told apart
         * from a real zero reading; pm25 starts at the same value.
         */
        private int airQualityIndex = -300;

        /**
         * Starts empty rather than null, so callers can use it without a null check unless
         * setAirQualityLevel is given null.
         */
        private String airQualityLevel = "";

        private long observationTime;

        private int pm25 = -300;

        private int humidity;

        private int uvIndex;

        private String description;

        private String weatherIcon;

        /**
         * Unlike the air-quality fields, the temperatures default to 0, which reads the same as a
         * real zero reading.
         */
        private int temperature;

        private int tempHigh;

        private int tempLow;

        private long sunriseTime;

        private long sunsetTime;

        /**
         * Items start valid and not expired. markInvalid and markExpired move these flags one way
         * only and no method resets them, so a flagged item stays flagged.
         */
        private boolean valid = true;

        private boolean expired = false;

        public final int getAirQualityIndex() {
            return airQualityIndex;
        }

        public final void setAirQualityIndex(int airQualityIndex) {
            this.airQualityIndex = airQualityIndex;
        }

        public final int getTemperature() {
            return temperature;
        }

        public final String getWeatherIcon() {
            return weatherIcon;
        }

        public final int getTempHigh() {
            return tempHigh;
        }

        public final int getTempLow() {
            return tempLow;
        }

        public final int getUvIndex() {
            return uvIndex;
        }

        public final String getAirQualityLevel() {
            return airQualityLevel;
        }

        public final long getObservationTime() {
            return observationTime;
        }

        public final long getSunriseTime() {
            return sunriseTime;
        }

        public final long getSunsetTime() {
            return sunsetTime;
        }

        public final int getPm25() {
            return pm25;
        }

        public boolean isExpired() {
            return expired;
        }

        public boolean isValid() {
            return valid;
        }

        public int getHumidity() {
            return humidity;
        }

        public String getDescription() {
            return description;
        }

        public void setTemperature(int temperature) {
            this.temperature = temperature;
        }

        public void setWeatherIcon(String weatherIcon) {
            this.weatherIcon = weatherIcon;
        }

        public void setTempHigh(int tempHigh) {
            this.tempHigh = tempHigh;
        }

        public void setTempLow(int tempLow) {
            this.tempLow = tempLow;
        }

        public void setObservationTime(long observationTime) {
            this.observationTime = observationTime;
        }

        public void setSunriseTime(long sunriseTime) {
            this.sunriseTime = sunriseTime;
        }

        public void setSunsetTime(long sunsetTime) {
            this.sunsetTime = sunsetTime;
        }

        public void setUvIndex(int uvIndex) {
            this.uvIndex = uvIndex;
        }

        public final void markExpired() {
            this.expired = true;
        }

        public void setAirQualityLevel(String airQualityLevel) {
            this.airQualityLevel = airQualityLevel;
        }

        public final void markInvalid() {
            this.valid = false;
        }

        public void setPm25(int pm25) {
            this.pm25 = pm25;
        }

        public void setHumidity(int humidity) {
            this.humidity = humidity;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
