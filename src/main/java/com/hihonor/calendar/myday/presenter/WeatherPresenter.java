/*
 * Turns weather JSON into ScheduleItem display fields for either the current moment or a given day
 * up to six days ahead. Both parse methods reset and refill the shared weatherCache with forecast
 * entries, city text and the temp_unit string. They then hand off to setWeatherData, for the
 * current moment, or fillCurrentWeather, for a day. These pick a forecast by observation time and
 * copy its values onto the item. Because the fill helpers read only weatherCache, they must run
 * right after a parse has refilled it. A JSON parse failure is logged, and the item is returned
 * without weather fields.
 */
package com.hihonor.calendar.myday.presenter;

import android.text.TextUtils;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.weather.WeatherInfo;
import com.hihonor.calendar.myday.model.ScheduleItem;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weather.WeatherIconResUtils;

/**
 * 我的一天模块presenter层
 */
public final class WeatherPresenter {
    /**
     * Shared scratch state: each parse call replaces its forecast list and city info, so results
     * from an earlier call do not survive.
     */
    private WeatherInfo weatherCache = new WeatherInfo();


    public final ScheduleItem parseWeatherForDay(long dateStartMillis, String data) {
        ScheduleItem item = null;
        long todayZero = ImportantEventWidgetProvider.getTodayZero();
        long sixDayMs = 6L * 86400000L;
        // Accepts only days from today's midnight through six days later, inclusive. Any other day
        // gets an empty item marked selected, before the data is even read.
        if (dateStartMillis < todayZero || dateStartMillis > todayZero + sixDayMs) {
            item = new ScheduleItem();
            item.setSelected(true);
            return item;
        }
        if (!TextUtils.isEmpty(data)) {
            item = new ScheduleItem();
            WeatherInfo weatherCacheParse = weatherCache;
            ArrayList<WeatherInfo.ForecastItem> forecatList = new ArrayList<>();
            weatherCacheParse.setForecasts(forecatList);
            WeatherInfo.CityInfo cityinfo = new WeatherInfo.CityInfo();
            weatherCacheParse.setCityinfo(cityinfo);
            try {
                // getJSONObject, getInt, getLong and getString throw when a key is missing, which
                // jumps to the catch below. Entries added before that point stay in weatherCache.
                JSONObject object = new JSONObject(data);
                JSONArray jSONArray = object.getJSONArray("weather");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject obb = jSONArray.getJSONObject(i);
                    // Entries that contain a "Pressure" key are skipped entirely.
                    if (!obb.has("Pressure")) {
                        WeatherInfo.ForecastItem item1 = new WeatherInfo.ForecastItem();
                        // The weather_icon value is stored through setHumidity, and the fill
                        // methods later read it back with getHumidity as the icon code.
                        item1.setHumidity(obb.getInt("weather_icon"));
                        item1.setSunriseTime(obb.getLong("sunrise_time"));
                        item1.setSunsetTime(obb.getLong("sunset_time"));
                        item1.setUvIndex(obb.getInt("current_temperature"));
                        item1.setDescription(obb.getString("weather_native_des"));
                        item1.setObservationTime(obb.getLong("observation_time"));
                        // Its value is not used, but an entry without day_index still throws and
                        // stops the parse.
                        obb.getInt("day_index");
                        // These five keys are optional here and are copied only when present.
                        // parseCurrentWeatherJson requires all of them.
                        if (obb.has("air_pnum")) {
                            item1.setTemperature(obb.getInt("air_pnum"));
                        }
                        if (obb.has("air_status_desc")) {
                            item1.setWeatherIcon(obb.getString("air_status_desc"));
                        }
                        if (obb.has("humidity")) {
                            item1.setAirQualityLevel(obb.getString("humidity"));
                        }
                        if (obb.has("uv_index")) {
                            item1.setPm25(obb.getInt("uv_index"));
                        }
                        if (obb.has("wind_speed")) {
                            item1.setAirQualityIndex(obb.getInt("wind_speed"));
                        }
                        item1.setTempLow(obb.getInt("curr_lowtemp"));
                        item1.setTempHigh(obb.getInt("curr_hightemp"));
                        if (weatherCacheParse.getForecasts() != null) {
                            weatherCacheParse.getForecasts().add(item1);
                        }
                    }
                }
                // optString yields "" for a missing key. A non-empty city_native_name replaces
                // state_name_cn.
                String cacityStr = object.getJSONObject("cityinfo").optString("state_name_cn");
                String cityNameStr = object.getJSONObject("cityinfo").optString("city_native_name");
                if (!TextUtils.isEmpty(cityNameStr)) {
                    cacityStr = cityNameStr;
                }
                String cityId = object.getJSONObject("cityinfo").optString("city_code");
                // The city text goes into the id slot and city_code into the name slot. The fill
                // methods read getId() as the item's hint.
                cityinfo.setId(cacityStr);
                cityinfo.setName(cityId);
                // The temp_unit string is kept as the summary and appended to the current
                // temperature in the item text.
                weatherCacheParse.setSummary(object.getString("temp_unit"));
                if (weatherCacheParse.getForecasts() == null || weatherCacheParse.getForecasts().size() < 1) {
                    // If every entry was skipped, the item is marked selected and no weather
                    // fields are filled.
                    item.setSelected(true);
                    CalendarLog.logWarnMessage("WeatherDataHelper", "no city weather.");
                } else {
                    fillCurrentWeather(item,dateStartMillis);
                }
            } catch (JSONException e) {
                CalendarLog.logErrorDetail("WeatherDataHelper", "jsonDataAnalysis，json analysis fail : " + e.getMessage());
            }
        } else {
            item = new ScheduleItem();
            CalendarLog.logWarnMessage("WeatherDataHelper", "there is no weatherData to display");
        }

        return item;
    }


    public final ScheduleItem parseCurrentWeatherJson(String data) {
        ScheduleItem item = null;
        if (!TextUtils.isEmpty(data)) {
            item = new ScheduleItem();
            WeatherInfo weatherCacheParse = weatherCache;
            ArrayList<WeatherInfo.ForecastItem> forecatList = new ArrayList<>();
            weatherCacheParse.setForecasts(forecatList);
            WeatherInfo.CityInfo cityinfo = new WeatherInfo.CityInfo();
            weatherCacheParse.setCityinfo(cityinfo);
            try {
                JSONObject object = new JSONObject(data);
                JSONArray jSONArray = object.getJSONArray("weather");
                // Only the first entry is read. An empty weather array makes getJSONObject(0)
                // throw, which is caught below.
                JSONObject obb = jSONArray.getJSONObject(0);
                if (!obb.has("Pressure")) {
                    WeatherInfo.ForecastItem item1 = new WeatherInfo.ForecastItem();
                    item1.setHumidity(obb.getInt("weather_icon"));
                    item1.setSunriseTime(obb.getLong("sunrise_time"));
                    item1.setSunsetTime(obb.getLong("sunset_time"));
                    item1.setUvIndex(obb.getInt("current_temperature"));
                    item1.setDescription(obb.getString("weather_native_des"));
                    item1.setObservationTime(obb.getLong("observation_time"));
                    obb.getInt("day_index");
                    // Unlike in the per-day parser, these fields are read without a has() check,
                    // so a single missing key aborts the whole parse.
                    item1.setTemperature(obb.getInt("air_pnum"));
                    item1.setWeatherIcon(obb.getString("air_status_desc"));
                    item1.setAirQualityLevel(obb.getString("humidity"));
                    item1.setPm25(obb.getInt("uv_index"));
                    item1.setAirQualityIndex(obb.getInt("wind_speed"));
                    item1.setTempLow(obb.getInt("curr_lowtemp"));
                    item1.setTempHigh(obb.getInt("curr_hightemp"));
                    if (weatherCacheParse.getForecasts() != null) {
                        weatherCacheParse.getForecasts().add(item1);
                    }
                }
                String cacityStr = object.getJSONObject("cityinfo").optString("state_name_cn");
                String cityNameStr = object.getJSONObject("cityinfo").optString("city_native_name");
                if (!TextUtils.isEmpty(cityNameStr)) {
                    cacityStr = cityNameStr;
                }
                String cityId = object.getJSONObject("cityinfo").optString("city_code");
                cityinfo.setId(cacityStr);
                cityinfo.setName(cityId);
                weatherCacheParse.setSummary(object.getString("temp_unit"));
                // When the first entry was skipped for having "Pressure", the item stays blank
                // apart from the warning.
                if (weatherCacheParse.getForecasts() == null || weatherCacheParse.getForecasts().size() < 1) {
                    CalendarLog.logWarnMessage("WeatherDataHelper", "no city weather.");
                } else {
                    setWeatherData(item);
                }
            } catch (JSONException e) {
                CalendarLog.logErrorDetail("WeatherDataHelper", "jsonDataAnalysis，json analysis fail : " + e.getMessage());
            }
        } else {
            item = new ScheduleItem();
            CalendarLog.logWarnMessage("WeatherDataHelper", "there is no weatherData to display");
        }

        return item;
    }


    private void setWeatherData(ScheduleItem item) {
        long observationTime;
        long now = System.currentTimeMillis();
        // Works on a copy of the cache's forecast list and looks only at its first entry.
        List<WeatherInfo.ForecastItem> forecastList = new ArrayList<>(weatherCache.getForecasts());
        WeatherInfo.ForecastItem mForecast = null;
        int count = forecastList.size();
        if (count > 0) {
            mForecast = forecastList.get(0);
            observationTime = mForecast.getObservationTime();
            // The first clause adds nothing, since now ≤ observationTime already implies now <
            // observationTime + 24 h. For example, an entry observed 10 hours ago is kept, while
            // one observed 25 hours ago is dropped.
            if (now <= observationTime || (now < (observationTime + 86400000L))) {
                // Current time within 24 hours of when weather observated
            } else {
                //Current time is 24 hours after weather observated, out of the valid time range
                mForecast = null;
            }
        }
        if (mForecast == null) {
            CalendarLog.logWarn("WeatherDataHelper", "getCurrentWeather no valid.");
            // The fallback entry has icon code 0. That leads to an empty text and a true outdated
            // flag below.
            mForecast = new WeatherInfo.ForecastItem();
            mForecast.setHumidity(0);
        }
        int humidity = mForecast.getHumidity();
        boolean outDateFlag = isOutdatedWeather(now, mForecast);
        int iconNormalizeRes = WeatherIconResUtils.normalizeWeatherIcon(humidity, outDateFlag);
        int iconBackgroundNormalizeRes = WeatherIconResUtils.mapToBackgroundKey(humidity, outDateFlag);
        // Text is empty for icon codes 0 and -1. Otherwise it is the current_temperature value
        // followed by the temp_unit string, for example 23 followed by that unit.
        String pmDesc = humidity == 0 || humidity == -1 ? "" : mForecast.getUvIndex() + weatherCache.getSummary();
        String province = weatherCache.getCityinfo().getId();
        int toInt = WeatherIconResUtils.getIconResource(iconNormalizeRes);
        item.setTitleColor(toInt);
        item.setText(pmDesc);
        // The background resource is passed through setTextSize and the air_pnum value through
        // setIconRes. The other setters below likewise take fields under different names.
        item.setTextSize(WeatherIconResUtils.getBackgroundResource(iconBackgroundNormalizeRes, outDateFlag));
        item.setIconRes(mForecast.getTemperature());
        item.setLabel(mForecast.getWeatherIcon());
        item.setSubtitle(mForecast.getDescription());
        item.setHint(province);
        item.setGravity(humidity);
        item.setDescription(mForecast.getAirQualityLevel());
        item.setMinX(mForecast.getPm25());
        item.setMinY(mForecast.getAirQualityIndex());
        item.setMargin(mForecast.getTempHigh());
        item.setPadding(mForecast.getTempLow());
    }

    private void fillCurrentWeather(ScheduleItem item, long dateStartTime) {
        long observationTime;
        List<WeatherInfo.ForecastItem> forecastList = new ArrayList<>(weatherCache.getForecasts());
        WeatherInfo.ForecastItem mForecast = null;
        int idx;
        // Picks the first forecast whose observation time plus 24 hours is later than the
        // requested day's start. Entries are tried in the order the parse added them.
        for (idx = 0; idx < forecastList.size(); idx++) {
            WeatherInfo.ForecastItem itemCommon = forecastList.get(idx);
            observationTime = itemCommon.getObservationTime();
            if (dateStartTime <= observationTime || dateStartTime < (observationTime + 86400000L)) {
                // Current time within 24 hours of when weather observated
                mForecast = itemCommon;
                break;
            } else {
                //Current time is 24 hours after weather observated, out of the valid time range
            }
        }
        // With no match, a blank entry with icon code 0 is marked expired, and that flag then
        // drives item.setSelected.
        if (mForecast == null) {
            CalendarLog.logWarn("WeatherDataHelper", "getCurrentWeather no valid.");
            mForecast = new WeatherInfo.ForecastItem();
            mForecast.setHumidity(0);
            mForecast.markExpired();
        } else if (idx > 0) {
            mForecast.markInvalid();
        }
        int humidity = mForecast.getHumidity();
        boolean outDateFlag = isOutdatedWeather(dateStartTime, mForecast);
        int iconNormalizeRes = WeatherIconResUtils.normalizeWeatherIcon(humidity, outDateFlag);
        int iconBackgroundNormalizeRes = WeatherIconResUtils.mapToBackgroundKey(humidity, outDateFlag);
        boolean valid = mForecast.isValid();
        // Text appears only for a non-zero, non-minus-one icon code and a valid entry. Otherwise
        // it is "".
        String pmDesc = humidity != 0 && humidity != -1 && valid ? mForecast.getUvIndex() + weatherCache.getSummary() : "";
        String province = weatherCache.getCityinfo().getId();
        int toInt = WeatherIconResUtils.getIconResource(iconNormalizeRes);
        // Selection mirrors the expired mark and visibility mirrors isValid, so the view can tell
        // a missing forecast apart from a later-day one.
        item.setSelected(mForecast.isExpired());
        item.setVisible(mForecast.isValid());
        item.setTitleColor(toInt);
        item.setText(pmDesc);
        item.setTextSize(WeatherIconResUtils.getBackgroundResource(iconBackgroundNormalizeRes, outDateFlag));
        item.setIconRes(mForecast.getTemperature());
        item.setLabel(mForecast.getWeatherIcon());
        item.setSubtitle(mForecast.getDescription());
        item.setHint(province);
        item.setGravity(humidity);
        item.setDescription(mForecast.getAirQualityLevel());
        item.setMinX(mForecast.getPm25());
        item.setMinY(mForecast.getAirQualityIndex());
        item.setMargin(mForecast.getTempHigh());
        item.setPadding(mForecast.getTempLow());
    }

    private static boolean isOutdatedWeather(long now, WeatherInfo.ForecastItem mForecast) {
        long sunriseTime;
        boolean outDateFlag = true;
        int humidity0 = mForecast.getHumidity();
        // Icon codes 0 and -1 always count as outdated.
        if (humidity0 != 0 && mForecast.getHumidity() != -1) {
            sunriseTime = mForecast.getSunriseTime();
            long sunsetTime = mForecast.getSunsetTime();
            // The sunset-minus-sunrise span is cast to int, which holds any span up to a day in
            // milliseconds. dayLength is what is left of 24 hours.
            int timeZoneOffset = (int) (sunsetTime - sunriseTime);
            long dayLength = 86400000L - timeZoneOffset;
            // The flag is cleared only when now falls in the remaining span just before sunrise or
            // just after sunset. For example, with sunrise at 06:00 and sunset at 18:00 the
            // remainder is 12 h, so 03:00 and 20:00 give false while 12:00 keeps true.
            if (now >= sunriseTime - dayLength && (now < sunriseTime
                    || now >= sunsetTime && now < dayLength + sunsetTime)) {
                outDateFlag = false;
            }
        }
        return outDateFlag;
    }

}
