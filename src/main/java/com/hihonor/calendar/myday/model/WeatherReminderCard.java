/*
 * Weather reminder card holding display values. These are temperature text, image and background
 * resource ids, a city name, a description, weather and air status codes, and an air status
 * description. It has no logic beyond its getters and setters. The superclass constructor fixes
 * the type to the weather value.
 */
package com.hihonor.calendar.myday.model;

public class WeatherReminderCard extends ReminderCard {
    private String temperature;
    private int imageResource;
    private int backgroundResource;
    private String cityname;
    private String weatherNativeDes;
    private int weatherStatus;
    private int weatherAirStatus;
    private String weatherAirStatusDesc;

    public String getTemperature() {
        return temperature;
    }

    public void setTemperature(String temperature) {
        this.temperature = temperature;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }

    public int getBackgroundResource() {
        return backgroundResource;
    }

    public void setBackgroundResource(int backgroundResource) {
        this.backgroundResource = backgroundResource;
    }

    public int getWeatherAirStatus() {
        return weatherAirStatus;
    }

    /**
     * Writes the air status field despite the parameter name. setWeatherStatus writes the separate
     * weatherStatus field.
     */
    public void setWeatherAirStatus(int weatherStatus) {
        this.weatherAirStatus = weatherStatus;
    }

    public String getWeatherAirStatusDesc() {
        return weatherAirStatusDesc;
    }

    public void setWeatherAirStatusDesc(String weatherAirStatusDesc) {
        this.weatherAirStatusDesc = weatherAirStatusDesc;
    }

    public String getWeatherNativeDes() {
        return weatherNativeDes;
    }

    public void setWeatherNativeDes(String weatherNativeDes) {
        this.weatherNativeDes = weatherNativeDes;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * Holds the weather status code, which is kept apart from the air status code.
     */
    public int getWeatherStatus() {
        return weatherStatus;
    }

    public void setWeatherStatus(int weatherStatus) {
        this.weatherStatus = weatherStatus;
    }

    @Override
    void setCardType() {
        this.mCardType = CARD_TYPE_WEATHER;
    }
}
