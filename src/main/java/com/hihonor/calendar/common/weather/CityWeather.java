/*
 * Holds one city's weather as plain mutable data with no logic of its own: a temperature flag and
 * unit string, a CityinfoBean describing the place, and a list of WeatherBean entries that each
 * carry their own day index. The two nested static classes can be built and filled on their own
 * and then attached through setCityinfo and setWeather. Every setter stores its argument as given
 * and every getter returns the stored value unchanged. Nothing checks ranges, nulls or consistency
 * between fields, so ints read 0 and references read null until they are set.
 */
package com.hihonor.calendar.common.weather;

import java.util.List;

/**
 * City weather
 *
 */

public class CityWeather {
    /**
     * Stored and returned as given; nothing in this class reads it or limits its range, and it
     * stays 0 until setTempFlag is called.
     */
    private int mTempFlag;

    private String mTempUnit;

    /**
     * Holds the caller's list object itself, not a copy, so edits made through the reference
     * passed to setWeather or returned by getWeather show up on both sides; it is null until
     * setWeather runs.
     */
    private List<WeatherBean> weatherBeans;

    public int getTempFlag() {
        return mTempFlag;
    }

    public void setTempFlag(int tempFlag) {
        this.mTempFlag = tempFlag;
    }

    public String getTempUnit() {
        return mTempUnit;
    }

    public void setTempUnit(String tempUnit) {
        this.mTempUnit = tempUnit;
    }

    /**
     * Returns null until setCityinfo is called, because the cityinfo field declared further down
     * has no initializer.
     */
    public CityinfoBean getCityinfo() {
        return cityinfo;
    }

    public void setCityinfo(CityinfoBean cityinfo) {
        this.cityinfo = cityinfo;
    }

    public List<WeatherBean> getWeather() {
        return weatherBeans;
    }

    /**
     * An empty or null list is stored as is, so callers reading getWeather must handle both cases.
     */
    public void setWeather(List<WeatherBean> weather) {
        this.weatherBeans = weather;
    }

    /**
     * Declared after the methods that use it, which Java allows for fields; its position has no
     * effect on initialization.
     */
    private CityinfoBean cityinfo;

    /**
     * Static, so it has no link to an enclosing CityWeather and can be created before it is handed
     * to setCityinfo.
     */
    public static class CityinfoBean {
        private int mCityId;

        private String mCityEnName;

        private String mCityNativeName;

        private String mStateName;

        private String mStateNameCn;

        private String mTimeZone;

        /**
         * Kept separately from the numeric mCityId; the two are never compared or derived from
         * each other here.
         */
        private String mCityCode;

        private int mCityType;

        public int getCityId() {
            return mCityId;
        }

        public void setCityId(int cityId) {
            this.mCityId = cityId;
        }

        public String getCityEnName() {
            return mCityEnName;
        }

        public void setCityEnName(String cityEnName) {
            this.mCityEnName = cityEnName;
        }

        public String getCityNativeName() {
            return mCityNativeName;
        }

        public void setCityNativeName(String cityNativeName) {
            this.mCityNativeName = cityNativeName;
        }

        public String getStateName() {
            return mStateName;
        }

        public void setStateName(String stateName) {
            this.mStateName = stateName;
        }

        public String getStateNameCn() {
            return mStateNameCn;
        }

        public void setStateNameCn(String stateNameCn) {
            this.mStateNameCn = stateNameCn;
        }

        public String getTimeZone() {
            return mTimeZone;
        }

        public void setTimeZone(String timeZone) {
            this.mTimeZone = timeZone;
        }

        public String getCityCode() {
            return mCityCode;
        }

        public void setCityCode(String cityCode) {
            this.mCityCode = cityCode;
        }

        public int getCityType() {
            return mCityType;
        }

        public void setCityType(int cityType) {
            this.mCityType = cityType;
        }
    }

    /**
     * Static nested holder for one entry of the weather list. Daytime and night values sit in
     * parallel fields, for example mCurrHightemp and mNightCurrHightemp, with separate setters, so
     * filling one half leaves the other at 0 or null.
     */
    public static class WeatherBean {
        private int mDayIndex;

        /**
         * The three times are held as long values with no conversion or time zone applied here;
         * mTimeZone lives on CityinfoBean and is not combined with them in this class.
         */
        private long mObservationTime;

        private long mSunriseTime;

        private long mSunsetTime;

        private String mWeatherNativeDes;

        private int mWeatherIcon;

        /**
         * Temperatures are plain ints with no unit conversion; the unit string is kept once on the
         * outer CityWeather, not on each entry.
         */
        private int mCurrentTemperature;

        private int mCurrHightemp;

        private int mCurrLowtemp;

        private String mNightWeatherNativeDes;

        private int mNightWeatherIcon;

        private int mNightCurrentTemperature;

        private int mNightCurrHightemp;

        private int mNightCurrLowtemp;

        private String mAirQuality;

        private int mAirPnum;

        private int mAirPm25;

        private int mAirPm10;

        /**
         * Only the int overload of setAirStatusDesc writes this field; there is no setter named
         * setAirStatus.
         */
        private int mAirStatus;

        private String mAirStatusDesc;

        /**
         * Wind direction is kept as text while mWindspeed and mPressure are ints; none of the
         * three is validated.
         */
        private String mWinddirection;

        private int mWindspeed;

        private int mPressure;

        public int getDayIndex() {
            return mDayIndex;
        }

        public void setDayIndex(int dayIndex) {
            this.mDayIndex = dayIndex;
        }

        public long getObservationTime() {
            return mObservationTime;
        }

        public void setObservationTime(long observationTime) {
            this.mObservationTime = observationTime;
        }

        public long getSunriseTime() {
            return mSunriseTime;
        }

        public void setSunriseTime(long sunriseTime) {
            this.mSunriseTime = sunriseTime;
        }

        public long getSunsetTime() {
            return mSunsetTime;
        }

        public void setSunsetTime(long sunsetTime) {
            this.mSunsetTime = sunsetTime;
        }

        public String getWeatherNativeDes() {
            return mWeatherNativeDes;
        }

        public void setWeatherNativeDes(String weatherNativeDes) {
            this.mWeatherNativeDes = weatherNativeDes;
        }

        public int getWeatherIcon() {
            return mWeatherIcon;
        }

        public void setWeatherIcon(int weatherIcon) {
            this.mWeatherIcon = weatherIcon;
        }

        public int getCurrentTemperature() {
            return mCurrentTemperature;
        }

        public void setCurrentTemperature(int currentTemperature) {
            this.mCurrentTemperature = currentTemperature;
        }

        public int getCurrHightemp() {
            return mCurrHightemp;
        }

        public void setCurrHightemp(int currHightemp) {
            this.mCurrHightemp = currHightemp;
        }

        public int getCurrLowtemp() {
            return mCurrLowtemp;
        }

        public void setCurrLowtemp(int currLowtemp) {
            this.mCurrLowtemp = currLowtemp;
        }

        public String getNightWeatherNativeDes() {
            return mNightWeatherNativeDes;
        }

        public void setNightWeatherNativeDes(String nightWeatherNativeDes) {
            this.mNightWeatherNativeDes = nightWeatherNativeDes;
        }

        public int getNightWeatherIcon() {
            return mNightWeatherIcon;
        }

        public void setNightWeatherIcon(int nightWeatherIcon) {
            this.mNightWeatherIcon = nightWeatherIcon;
        }

        public int getNightCurrentTemperature() {
            return mNightCurrentTemperature;
        }

        public void setNightCurrentTemperature(int nightCurrentTemperature) {
            this.mNightCurrentTemperature = nightCurrentTemperature;
        }

        public int getNightCurrHightemp() {
            return mNightCurrHightemp;
        }

        public void setNightCurrHightemp(int nightCurrHightemp) {
            this.mNightCurrHightemp = nightCurrHightemp;
        }

        public int getNightCurrLowtemp() {
            return mNightCurrLowtemp;
        }

        public void setNightCurrLowtemp(int nightCurrLowtemp) {
            this.mNightCurrLowtemp = nightCurrLowtemp;
        }

        public String getAirQuality() {
            return mAirQuality;
        }

        public void setAirQuality(String airQuality) {
            this.mAirQuality = airQuality;
        }

        public int getAirPnum() {
            return mAirPnum;
        }

        public void setAirPnum(int airPnum) {
            this.mAirPnum = airPnum;
        }

        public int getAirPm25() {
            return mAirPm25;
        }

        public void setAirPm25(int airPm25) {
            this.mAirPm25 = airPm25;
        }

        public int getAirPm10() {
            return mAirPm10;
        }

        public void setAirPm10(int airPm10) {
            this.mAirPm10 = airPm10;
        }

        public int getAirStatus() {
            return mAirStatus;
        }

        /**
         * Java picks between the two setAirStatusDesc overloads by argument type:
         * setAirStatusDesc(3) stores 3 in mAirStatus, which getAirStatus reads back, while
         * setAirStatusDesc("x") stores "x" in mAirStatusDesc, which getAirStatusDesc reads back.
         */
        public void setAirStatusDesc(int airStatusDesc) {
            this.mAirStatus = airStatusDesc;
        }

        public String getAirStatusDesc() {
            return mAirStatusDesc;
        }

        public void setAirStatusDesc(String airStatusDesc) {
            this.mAirStatusDesc = airStatusDesc;
        }

        public String getWinddirection() {
            return mWinddirection;
        }

        public void setWinddirection(String winddirection) {
            this.mWinddirection = winddirection;
        }

        public int getWindspeed() {
            return mWindspeed;
        }

        public void setWindspeed(int windspeed) {
            this.mWindspeed = windspeed;
        }

        public int getPressure() {
            return mPressure;
        }

        public void setPressure(int pressure) {
            this.mPressure = pressure;
        }
    }
}
