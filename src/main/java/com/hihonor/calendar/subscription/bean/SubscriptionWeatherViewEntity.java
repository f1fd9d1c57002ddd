/*
 * Carries the values shown in a weather view: area, description, an icon id, current, range and
 * felt temperatures, humidity, wind speed, UV, air quality, and whether the data is for today. All
 * fields are package-private and filled through plain setters. Temperatures and other readings are
 * kept as ready-made strings, so formatting and units belong to whoever fills them.
 */
package com.hihonor.calendar.subscription.bean;

public class SubscriptionWeatherViewEntity {
    /**
     * 所在地区
     */
    String area;

    /**
     * 天气描述
     */
    String weatherDesc;

    /**
     * 天气icon
     */
    int weatherIcon;

    /**
     * 当前气温
     */
    String currentTemperature;

    /**
     * 气温范围
     */
    String temperatureRange;

    /**
     * 体感气温
     */
    String feelTemperature;

    /**
     * 湿度 风速 紫外线
     */
    String humidity;
    /**
     * These have no initializer, so windSpeed and uvRays stay null until their setters run, like
     * the other string fields.
     */
    String windSpeed;
    String uvRays;

    /**
     * 空气质量
     */
    String airDesc;

    public String getAirDesc() {
        return airDesc;
    }

    public String getArea() {
        return area;
    }

    public String getCurrentTemperature() {
        return currentTemperature;
    }

    public String getFeelTemperature() {
        return feelTemperature;
    }

    public String getHumidity() {
        return humidity;
    }

    public String getTemperatureRange() {
        return temperatureRange;
    }

    public String getUvRays() {
        return uvRays;
    }

    public String getWeatherDesc() {
        return weatherDesc;
    }

    /**
     * Returns 0 until setWeatherIcon is called, because the int field has no initializer.
     */
    public int getWeatherIcon() {
        return weatherIcon;
    }

    public String getWindSpeed() {
        return windSpeed;
    }

    /**
     * Reads the isToday field declared at the end of the class; it is false until setToday(true)
     * is called.
     */
    public boolean isToday() {
        return isToday;
    }

    public void setAirDesc(String airDesc) {
        this.airDesc = airDesc;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setCurrentTemperature(String currentTemperature) {
        this.currentTemperature = currentTemperature;
    }

    public void setFeelTemperature(String feelTemperature) {
        this.feelTemperature = feelTemperature;
    }

    public void setHumidity(String humidity) {
        this.humidity = humidity;
    }

    public void setTemperatureRange(String temperatureRange) {
        this.temperatureRange = temperatureRange;
    }

    public void setToday(boolean today) {
        isToday = today;
    }

    public void setUvRays(String uvRays) {
        this.uvRays = uvRays;
    }

    public void setWeatherDesc(String weatherDesc) {
        this.weatherDesc = weatherDesc;
    }

    public void setWeatherIcon(int weatherIcon) {
        this.weatherIcon = weatherIcon;
    }

    public void setWindSpeed(String windSpeed) {
        this.windSpeed = windSpeed;
    }

    /**
     * 是否为当天
     */
    boolean isToday;
}
