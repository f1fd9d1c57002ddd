/*
 * Parses a weather JSON string into a reused CityWeather and builds a WeatherReminderCard from it.
 * jsonDataAnalysis resets the weather list and city info, reads the first "weather" entry unless
 * it has a "Pressure" key, then the city name and temperature unit. When a weather entry was read,
 * setWeatherData picks the entry through getCurrentWeather, which swaps in a blank placeholder
 * once it is a day old, decides day or night with isDayTime, and maps the icon codes through
 * WeatherIconResUtils. Empty input or any JSONException yields a default, unfilled card.
 */
package com.hihonor.calendar.myday.presenter;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.weather.CityWeather;
import com.hihonor.calendar.common.weather.CityWeather.CityinfoBean;
import com.hihonor.calendar.common.weather.CityWeather.WeatherBean;
import com.hihonor.calendar.myday.model.WeatherReminderCard;
import com.hihonor.calendar.myday.utils.WeatherIconResUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDataHelper {
    private static final String TAG = "WeatherDataHelper";
    /**
     * Reused across calls; each parse replaces its weather list and city info.
     */
    private CityWeather mCityWeather;

    public WeatherDataHelper() {
        mCityWeather = new CityWeather();
    }

    /**
     * 实时天气数据json的解析
     *
     * @param strResult 实时天气数据json
     * @return 天气卡片数据
     */
    public WeatherReminderCard jsonDataAnalysis(String strResult) {
        WeatherReminderCard hiWeatherCard = new WeatherReminderCard();
        Log.info(TAG, "get the weatherData, and begain to resolve");
        // Null or empty input returns the default card and leaves mCityWeather unchanged.
        if (TextUtils.isEmpty(strResult)) {
            Log.warning(TAG, "there is no weatherData to display");
            return hiWeatherCard;
        }
        ArrayList<WeatherBean> weatherBeanList = new ArrayList<>();
        mCityWeather.setWeather(weatherBeanList);
        CityinfoBean cityinfoBean = new CityinfoBean();
        mCityWeather.setCityinfo(cityinfoBean);
        try {
            // json数据解析并填充到CityWeather的各个子数据对象中
            JSONObject allJsonObj = new JSONObject(strResult);
            // A missing or empty "weather" array throws JSONException, which is caught below and
            // returns the default card.
            JSONObject weatherInfo = allJsonObj.getJSONArray("weather").getJSONObject(0);
            //解析天气数据 $.weather[0]
            if (!weatherInfo.has("Pressure")) {
                WeatherBean weatherBean = new WeatherBean();
                weatherBean.setWeatherIcon(weatherInfo.getInt("weather_icon"));
                weatherBean.setSunriseTime(weatherInfo.getLong("sunrise_time"));
                weatherBean.setSunsetTime(weatherInfo.getLong("sunset_time"));
                weatherBean.setCurrentTemperature(weatherInfo.getInt("current_temperature"));
                weatherBean.setWeatherNativeDes(weatherInfo.getString("weather_native_des"));
                weatherBean.setObservationTime(weatherInfo.getLong("observation_time"));
                weatherBean.setDayIndex(weatherInfo.getInt("day_index"));
                weatherBean.setAirStatusDesc(weatherInfo.getInt("air_pnum"));
                weatherBean.setAirStatusDesc(weatherInfo.getString("air_status_desc"));
                if (mCityWeather.getWeather() != null) {
                    mCityWeather.getWeather().add(weatherBean);
                }
            }
            //解析天气城市信息 $.cityinfo
            String stateNameCn = allJsonObj.getJSONObject("cityinfo").optString("state_name_cn");
            String cityNative = allJsonObj.getJSONObject("cityinfo").optString("city_native_name");
            // The native city name wins whenever it is non-empty.
            stateNameCn = !TextUtils.isEmpty(cityNative) ? cityNative : stateNameCn;
            String cityCode = allJsonObj.getJSONObject("cityinfo").optString("city_code");
            cityinfoBean.setStateNameCn(stateNameCn);
            cityinfoBean.setCityCode(cityCode);
            //解析温度单位
            mCityWeather.setTempUnit(allJsonObj.getString("temp_unit"));
            if (mCityWeather.getWeather() != null && mCityWeather.getWeather().size() >= 1) {
                hiWeatherCard = new WeatherReminderCard();
                setWeatherData(hiWeatherCard);
            } else {
                Log.warning(TAG, "no city weather.");
            }
        } catch (JSONException e) {
            Log.error(TAG, "jsonDataAnalysis，json analysis fail : " + e.getMessage());
        }
        return hiWeatherCard;
    }

    /**
     * 根据当前天气数据填充天气卡片
     */
    private void setWeatherData(WeatherReminderCard hiWeatherCard) {
        long currentTimeMillis = System.currentTimeMillis();
        WeatherBean weatherBean = getCurrentWeather(currentTimeMillis);
        // 城市天气图标索引码
        int weatherIndex = weatherBean.getWeatherIcon();
        boolean isDay = isDayTime(currentTimeMillis, weatherBean);
        // 天气资源图标代码
        int weatherImageIndex = WeatherIconResUtils.convertWeatherIcon(isDay, weatherIndex);
        // 定义当前天气背景资源代码
        int weatherBgRes = WeatherIconResUtils.convertWeatherIconForBackground(isDay, weatherIndex);
        // 温度
        String temp =
                ((weatherIndex == 0) || (weatherIndex == -1)) ? "" :
                        weatherBean.getCurrentTemperature() + mCityWeather.getTempUnit();
        // 城市信息
        CityinfoBean cityInfo = mCityWeather.getCityinfo();
        Log.info(TAG,
                "setWeatherData dayIndex=" + weatherBean.getDayIndex() + ", sunrise=" + weatherBean
                        .getSunriseTime() + ", sunset=" + weatherBean.getSunsetTime()
                        + ", observationTime="
                        + weatherBean.getObservationTime() + ", temperature=" + temp
                        + ", weatherIndex=" + weatherIndex + ", weatherBg=" + weatherBgRes);

        hiWeatherCard.setImageResource(
                WeatherIconResUtils.getWeatherHomeIconResource(weatherImageIndex));
        hiWeatherCard.setTemperature(temp);
        hiWeatherCard.setBackgroundResource(
                WeatherIconResUtils.getMeidumCardBg(isDay, weatherBgRes));
        hiWeatherCard.setWeatherAirStatus(weatherBean.getAirStatus());
        hiWeatherCard.setWeatherAirStatusDesc(weatherBean.getAirStatusDesc());
        hiWeatherCard.setWeatherNativeDes(weatherBean.getWeatherNativeDes());
        hiWeatherCard.setCityname(cityInfo.getStateNameCn());
        hiWeatherCard.setWeatherStatus(weatherIndex);
    }

    private WeatherBean getCurrentWeather(long currentTimeMillis) {
        WeatherBean weatherBean = null;
        // Only the first entry is ever used.
        List<WeatherBean> weatherList = new ArrayList<>(mCityWeather.getWeather());
        if (weatherList.size() > 0) {
            weatherBean = weatherList.get(0);
            // 当前数据时间
            long observationTime = weatherBean.getObservationTime();
            Log.info(TAG,
                    "getCurrentWeather observationTime=" + observationTime + ", temperature="
                            + weatherBean.getCurrentTemperature() + ", weatherIndex="
                            + weatherBean.getWeatherIcon());
            // Data is discarded once the current time is at least 24 hours after the observation.
            // Example: observed at T and now T+86400000, so it is dropped; an observation time in
            // the future is kept.
            if (currentTimeMillis > observationTime && currentTimeMillis
                    >= observationTime + 24 * 60 * 60 * 1000) {
                weatherBean = null;
            }
        }
        if (weatherBean == null) {
            Log.w(TAG, "getCurrentWeather no valid.");
            // The placeholder has icon 0, so the card shows a blank temperature with daytime
            // resources.
            weatherBean = new WeatherBean();
            weatherBean.setWeatherIcon(0);
        }

        return weatherBean;
    }

    /**
     * 根据日出日落时间判断当前是否是白天
     *
     * @return boolean 返回当前是否是白天
     */
    private boolean isDayTime(long currentTimeMillis, WeatherBean weatherBean) {
        int weatherIndex = weatherBean.getWeatherIcon();
        if ((weatherIndex == 0) || (weatherBean.getWeatherIcon() == -1)) {
            return true;
        }
        // 日出日落时间
        long sunriseTime = weatherBean.getSunriseTime();
        long sunsetTime = weatherBean.getSunsetTime();
        // All quantities here are milliseconds.
        int oneDaySeconds = 24 * 60 * 60 * 1000;
        long secondDiff = sunsetTime - sunriseTime;
        // Night length is the day minus the sunrise-to-sunset span. It is night within that span
        // before sunrise or after sunset. Example: sunrise 06:00 and sunset 18:00 give a 12 h
        // night, so 05:00 and 19:00 return false and 12:00 returns true.
        int nightSeconds = oneDaySeconds - (int) secondDiff;
        if (currentTimeMillis >= sunriseTime - nightSeconds && (currentTimeMillis < sunriseTime
                || (currentTimeMillis >= sunsetTime
                && currentTimeMillis < sunsetTime + nightSeconds))) {
            return false;
        }
        return true;
    }

}
