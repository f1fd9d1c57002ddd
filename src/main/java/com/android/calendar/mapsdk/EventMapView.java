/*
 * Shows an event's location on a map with a marker and fills a weather row with a forecast phrased
 * relative to the event's date, all inside a host container. Weather JSON arrives through
 * WeatherRequestCallback, which posts it as message 2 to MapEventHandler. handleWeatherData parses
 * that JSON into the shared weatherInfo object and posts message 1, and the handler then runs
 * updateWeather to pick a forecast day and render the text. initWeatherService must run before
 * connectWeatherService, setupMapView or updateWeatherLayout, because it creates the callback they
 * pass on, and setEventTimeProvider must be called before any weather day can be chosen. Map
 * lifecycle calls are forwarded to the map view that setupMapView finds, and a location-consent
 * dialog decides whether the map is drawn.
 */
package com.android.calendar.mapsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewStub;
import android.widget.LinearLayout;

import app.common.CommonUtils;

import com.android.calendar.mapsdk.gaode.GaoDeMapUtils;
import com.hihonor.android.totemweather.aidl.RequestData;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarMapUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.common.view.MapSpandTextView;
import com.hihonor.calendar.common.weather.WeatherInfo;
import com.hihonor.calendar.common.weather.WeatherManager;
import com.hihonor.calendar.common.weather.WeatherInfoUtils;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnOnMapClickListener;
import com.hihonor.maplibapi.HnOnMarkerClickListener;
import com.hihonor.maplibapi.HnTextureMapView;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the map of an event's location and the weather forecast for the event.
 */
public final class EventMapView {

    /**
     * Log tag shared by every log call here, including those in the static nested classes.
     */
    private static final String TAG_MAP_VIEW = "MapViewForEventInfo";

    /**
     * Application context taken in the constructor and used for strings, resources and drawables,
     * so these lookups do not depend on the activity.
     */
    Context context;

    /**
     * Weak so this object does not keep the activity reachable; get() can return null once the
     * activity has been collected.
     */
    WeakReference<Activity> activityRef;

    /**
     * Assigned in setupMapView from R.id.map_view and null until then; the pause, resume, save and
     * destroy forwards only log while it is null.
     */
    private HnTextureMapView mapView;
    private ViewGroup container;
    /**
     * -10000.0 marks "no coordinate". setupMapView, showLocationMap, handleWeatherData and the
     * callback compare against it to decide whether a real position exists. Both fields keep it
     * until setupMapView parses the decrypted values.
     */
    private double latitude = -10000.0;
    private double longitude = -10000.0;
    /**
     * Display name copied from weatherInfo's city info by updateWeather and inserted into the
     * city-specific weather phrases.
     */
    private String cityName;

    /**
     * Read once from MapUtils.isMapServiceEnabled at construction. When false, openMapSearch does
     * nothing, applyTextSpans uses the plain foreground color, and setupMapView neither binds the
     * weather service nor draws the map.
     */
    private boolean cnVersion;

    /**
     * Consent dialog built lazily by showLocationMap and reused on later calls; dismissDialogs
     * sets it back to null, so the next call builds a fresh one.
     */
    private AlertDialog dialog;

    private WeatherManager weatherService;
    /**
     * Created by initWeatherService and handed to the weather service for binding and requests;
     * null until that call.
     */
    private WeatherRequestCallback weatherCallback;

    /**
     * Single instance that handleWeatherData refills on every response and updateWeather reads;
     * positions in its forecast list are the indexes chosen by day offset.
     */
    private WeatherInfo weatherInfo;
    private HwTextView weatherContentView;

    private LinearLayout weatherContainer;
    private String address;
    /**
     * Reused by updateWeather, which sets it to now before computing day offsets;
     * updateWeatherLayout reads its Julian day as last stored.
     */
    private CalendarTime currentTime = new CalendarTime();
    /**
     * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
     * constructs this object, and weather parsing and view updates run on that thread.
     */
    private MapEventHandler handler;
    private EventTimeProvider eventTimeProvider;

    /**
     * EventMapView main constructor
     *
     * @param activity activity
     * @param container view contains weather,location,timezone messages
     */
    public EventMapView(Activity activity, ViewGroup container) {
        this.activityRef = new WeakReference<>(activity);
        this.context = activity.getApplicationContext();
        this.container = container;
        LayoutInflater inflater = activity.getLayoutInflater();
        // Attaching the inflated layout to container (true) is what lets the following
        // findViewById calls reach the weather views.
        inflater.inflate(R.layout.map_weather_container, container, true);
        weatherInfo = new WeatherInfo();
        weatherContainer = container.findViewById(R.id.weather_container);
        weatherContentView = container.findViewById(R.id.is_weather_content);
        handler = new MapEventHandler(this);
        cnVersion = MapUtils.isMapServiceEnabled();
    }

    /**
     * Holds the view only weakly, so queued messages do not keep it alive; a message is dropped
     * once the reference is cleared. Code 1 re-renders weather from cached data, and code 2
     * carries a raw JSON string to parse.
     */
    private static final class MapEventHandler extends Handler {
        private WeakReference<EventMapView> eventMapRef;

        public MapEventHandler(EventMapView view) {
            this.eventMapRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            EventMapView eventMapView = eventMapRef == null ? null : eventMapRef.get();
            if (eventMapView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    EventMapView.updateWeather(eventMapView);
                    break;
                case 2:
                    // A code 2 message without a String payload is ignored.
                    if (msg.obj instanceof String) {
                        EventMapView.handleWeatherData(eventMapView, (String) msg.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Receives results from the weather service, which holds this listener, so it keeps only a
     * weak reference to the view.
     */
    private static final class WeatherRequestCallback implements WeatherInfoUtils.WeatherListener {
        private WeakReference<EventMapView> eventMapRef;

        WeatherRequestCallback(EventMapView eventView) {
            eventMapRef = new WeakReference<>(eventView);
        }

        /**
         * onRequestResult
         *
         * @param obj resultObj
         * @param bundle weather Data Obj
         */
        @Override
        public void onWeatherData(String obj, RequestData bundle) {
            CalendarLog.logInfoDetail(TAG_MAP_VIEW, "EventInfoRequestCallBack onRequestResult");
            if (bundle == null) {
                return;
            }
            // Responses whose coordinates equal the -10000.0 sentinel are dropped before reaching
            // the handler, so they are never parsed.
            double latitudeTemp = bundle.getmLatitude();
            double longitudeTemp = bundle.getmLongitude();
            if (latitudeTemp == -10000.0
                    || longitudeTemp == -10000.0) {
                return;
            }
            EventMapView eventView = eventMapRef.get();
            if (eventView != null) {
                // Posting instead of calling handleWeatherData directly moves parsing and view
                // updates onto the handler's thread.
                eventView.handler.obtainMessage(2,
                        obj).sendToTarget();
            }
        }

        @Override
        public void onConnectionChanged(boolean conned) {
            androidx.appcompat.view.menu.a_2.j("EventInfoRequestCallBack connected=", TAG_MAP_VIEW, conned);
        }
    }

    /**
     * Chooses which forecast entry to show and how to phrase its day, then writes the text and
     * accessibility description and enables a click only if the weather provider resolves the
     * city. weatherInfoTime becomes "today", "tomorrow" or "other", and index, which equals the
     * day offset from today, selects the forecast entry; index stays 0 for "today". Any branch
     * that finds the event over, or seven or more days away, hides the row and returns.
     */
    static void updateWeather(EventMapView eventView) {
        String weatherInfoTime = "";
        int index = 0;
        if (eventView.eventTimeProvider == null) {
            return;
        }
        boolean isAllDay = eventView.eventTimeProvider.isAllDay();
        long eventStartTime = eventView.eventTimeProvider.getBeginMillis();
        long eventEndTime = eventView.eventTimeProvider.getEndMillis();
        long systemCurrTime = System.currentTimeMillis();

        // The shared currentTime is reset to now on every call, so offsets are measured from the
        // moment of rendering.
        CalendarTime mCustTime = eventView.currentTime;
        mCustTime.setTimeInMillis(systemCurrTime);

        CalendarTime eventStartCustTime = new CalendarTime();
        eventStartCustTime.setTimeInMillis(eventStartTime);

        CalendarTime eventEndCustTime = new CalendarTime();
        eventEndCustTime.setTimeInMillis(eventEndTime);

        CalendarLog.logInfo(TAG_MAP_VIEW, "EVENT_WEATHER, allDay = " + isAllDay);
        LinearLayout weatherContainer = eventView.weatherContainer;

        // For timed events the row hides once the end instant has passed, so an event that ended
        // an hour ago shows no weather even on the same day.
        if (!isAllDay) {
            if (System.currentTimeMillis() > eventEndTime) {
                weatherContainer.setVisibility(View.GONE);
                return;
            } else {
                CalendarLog.logInfo(TAG_MAP_VIEW, "no allDay, more than one day");
                // A Julian-day gap above 1 means the event spans at least three calendar days. In
                // that case a start one day ahead is phrased "other" with its date rather than
                // "tomorrow". Example: start day 100, end day 103, today 99 gives subDay 1, index
                // 1, "other".
                if ((eventEndCustTime.getJulianDay() - eventStartCustTime.getJulianDay()) > 1) {
                    if (System.currentTimeMillis() < eventStartTime) {
                        int subDay = eventStartCustTime.getJulianDay() - mCustTime.getJulianDay();
                        if (subDay == 0) {
                            weatherInfoTime = "today";
                        } else if (subDay >= 1 && subDay <= 6) {
                            weatherInfoTime = "other";
                            index = subDay;
                        } else {
                            if (subDay >= 7) {
                                weatherContainer.setVisibility(View.GONE);
                                return;
                            }
                            CalendarLog.logDebug(TAG_MAP_VIEW, "eventStartCustTime" +
                                    ".getJulianDay() is error || mCustTime.getJulianDay() is error");
                        }
                    } else if (System.currentTimeMillis() >= eventStartTime
                            && System.currentTimeMillis() <= eventEndTime) {
                        // While the event is in progress the offset is not recomputed, and today's
                        // forecast at index 0 is used.
                        weatherInfoTime = "today";
                    }
                } else {
                    CalendarLog.logInfo(TAG_MAP_VIEW, "no allDay, only one day");
                    // Example: today is Julian day 200. A start on day 201 gives subDay 1,
                    // "tomorrow" and forecast index 1; a start on day 204 gives "other" with index
                    // 4.
                    if (System.currentTimeMillis() < eventStartTime) {
                        int subDay = eventStartCustTime.getJulianDay() - mCustTime.getJulianDay();
                        if (subDay == 0) {
                            weatherInfoTime = "today";
                        } else if (subDay == 1) {
                            weatherInfoTime = "tomorrow";
                            index = subDay;
                        } else if (subDay > 1 && subDay <= 6) {
                            weatherInfoTime = "other";
                            index = subDay;
                        } else {
                            // Offsets of 7 or more are beyond the forecast and hide the row; any
                            // other value here only logs and leaves weatherInfoTime empty.
                            if (subDay >= 7) {
                                weatherContainer.setVisibility(View.GONE);
                                return;
                            }
                            CalendarLog.logDebug(TAG_MAP_VIEW, "eventStartCustTime" +
                                    ".getJulianDay() is error || mCustTime.getJulianDay() is error");
                        }
                    } else if (System.currentTimeMillis() >= eventStartTime
                            && System.currentTimeMillis() <= eventEndTime) {
                        weatherInfoTime = "today";
                    }
                }
            }
        } else {
            // All-day events treat the end Julian day as exclusive, so the last day shown is end
            // minus 1. Example: start day 100 and end day 101 stay eligible through today 100 and
            // are hidden from day 101.
            if (mCustTime.getJulianDay() > (eventEndCustTime.getJulianDay() - 1)) {
                weatherContainer.setVisibility(View.GONE);
                return;
            } else {
                CalendarLog.logInfo(TAG_MAP_VIEW, "more than one day");
                // A gap above 1 between start and the exclusive end marks a multi-day all-day
                // event; while today falls inside it, today's forecast is used.
                if ((eventEndCustTime.getJulianDay() - eventStartCustTime.getJulianDay()) > 1) {
                    if (mCustTime.getJulianDay() >= eventStartCustTime.getJulianDay()
                            && mCustTime.getJulianDay() <= (eventEndCustTime.getJulianDay() - 1)) {
                        weatherInfoTime = "today";
                    } else {
                        // Before such an event starts, offsets of 7 or more and offsets outside 1
                        // to 6 hide the row instead of being logged.
                        if ((eventStartCustTime.getJulianDay() - mCustTime.getJulianDay()) >= 7) {
                            weatherContainer.setVisibility(View.GONE);
                            return;
                        }
                        int subDay = eventStartCustTime.getJulianDay() - mCustTime.getJulianDay();
                        if (subDay >= 1 && subDay <= 6) {
                            weatherInfoTime = "other";
                            index = subDay;
                        } else {
                            weatherContainer.setVisibility(View.GONE);
                            return;
                        }
                    }
                } else {
                    CalendarLog.logInfo(TAG_MAP_VIEW, "only one day");
                    // For a single all-day event, offset 0 is "today", 1 is "tomorrow" and 2 to 6
                    // are "other"; e.g. start day 305 and today 302 give index 3.
                    int subDay = eventStartCustTime.getJulianDay() - mCustTime.getJulianDay();
                    if (subDay == 0) {
                        weatherInfoTime = "today";
                    } else if (subDay == 1) {
                        weatherInfoTime = "tomorrow";
                        index = subDay;
                    } else if (subDay > 1 && subDay <= 6) {
                        weatherInfoTime = "other";
                        index = subDay;
                    } else {
                        if (subDay >= 7) {
                            weatherContainer.setVisibility(View.GONE);
                            return;
                        }
                        CalendarLog.logDebug(TAG_MAP_VIEW, "eventStartCustTime" +
                                ".getJulianDay() is error || mCustTime.getJulianDay() is error");
                    }
                }
            }
        }
        // Hides the row when there is no forecast for the chosen offset; e.g. a response holding 3
        // entries cannot serve index 4.
        WeatherInfo weatherInfo = eventView.weatherInfo;
        if (weatherInfo == null || weatherInfo.getForecasts() == null
                || weatherInfo.getForecasts().size() <= index) {
            weatherContainer.setVisibility(View.GONE);
            CalendarLog.logWarn(TAG_MAP_VIEW, "get weatherInfo error, the info is null");
            return;
        }
        WeatherInfo.ForecastItem item = weatherInfo.getForecasts().get(index);
        // The template is filled with description, high, unit, low and unit, where the unit is the
        // temp_unit value that handleWeatherData stored as the summary.
        String todayWeather = eventView.context.getString(R.string.calendar_weather_info,
                item.getDescription(), item.getTempHigh(), weatherInfo.getSummary(),
                item.getTempLow(), weatherInfo.getSummary());
        // handleWeatherData stores the display city name in the city info's id, so that is the
        // value read here.
        if (weatherInfo.getCityinfo() != null) {
            eventView.cityName = weatherInfo.getCityinfo().getId();
        }
        StringBuilder b = new StringBuilder();
        Formatter formatter = new Formatter(b, Locale.getDefault());
        b.setLength(0);
        String tiemZone = CalendarTime.getTimeZoneId();
        // Passing the start time as both ends of the range yields a single date without the year,
        // used in the "other" phrases.
        String mWhen = DateUtils
                .formatDateRange(eventView.context, formatter, eventStartTime, eventStartTime,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR, tiemZone).toString();
        // When either coordinate is set the phrase names the city; with neither set, the
        // local-weather strings are used. An empty weatherInfoTime still produces the forecast
        // text followed by ", ".
        if (eventView.latitude != -10000.0 ||
                eventView.longitude != -10000.0) {
            if (weatherInfoTime.equals("today")) {
                weatherInfoTime = eventView.context.getString(R.string.weather_city_today,
                        eventView.cityName);
            } else if (weatherInfoTime.equals("tomorrow")) {
                weatherInfoTime = eventView.context.getString(R.string.weather_city_tomorrow,
                        eventView.cityName);
            } else if (weatherInfoTime.equals("other")) {
                weatherInfoTime = eventView.context
                        .getString(R.string.calendar_date_weather_info, eventView.cityName, mWhen);
            } else {
                weatherInfoTime = "";
                CalendarLog.logDebug(TAG_MAP_VIEW, "weatherInfoTime is error");
            }
        } else {
            if (weatherInfoTime.equals("today")) {
                weatherInfoTime = eventView.context.getString(R.string.weather_on_local);
            } else if (weatherInfoTime.equals("tomorrow")) {
                weatherInfoTime = eventView.context.getString(R.string.weather_local_tomorrow);
            } else if (weatherInfoTime.equals("other")) {
                weatherInfoTime = eventView.context
                        .getString(R.string.weather_local_other, mWhen);
            } else {
                weatherInfoTime = "";
                CalendarLog.logDebug(TAG_MAP_VIEW, "mLatitude is error || mLongitude is error");
            }
        }
        weatherContainer.setVisibility(View.VISIBLE);
        // The visible text joins the forecast and the day phrase with ", ", while the content
        // description concatenates them with no separator.
        String weatherDisplay = todayWeather.concat(", ").concat(weatherInfoTime);
        eventView.weatherContentView.setText(weatherDisplay);
        // set weatherContainer content Description
        weatherContainer.setContentDescription(new StringBuilder(todayWeather)
                .append(weatherInfoTime));
        // Asks the weather content provider, via a call with method get_city_id, whether it knows
        // the city code stored in the city info's name. Only a non-null reply enables the row and
        // attaches WeatherIntentClickListener with that reply.
        Reference activityRef2 = eventView.activityRef;
        if (activityRef2 != null && activityRef2.get() != null) {
            try {
                Bundle arg = new Bundle();
                arg.putString("citycode", weatherInfo.getCityinfo().getName());
                Uri weatherUri = Uri.parse("content://com.hihonor.android.weather");
                Bundle result = null;
                if (weatherUri != null) {
                    result = ((Activity) activityRef2.get()).getContentResolver().call(weatherUri,
                            "get_city_id", null, arg);
                }
                CalendarLog.logInfo(TAG_MAP_VIEW, "handleMessage -- if weather city exist :" +
                        (result != null));
                if (result != null) {
                    weatherContainer.setEnabled(true);
                    weatherContainer.setOnClickListener(new WeatherIntentClickListener(eventView,
                            result));
                } else {
                    weatherContainer.setEnabled(false);
                }
            } catch (Exception e) {
                // Any exception, such as ContentResolver.call rejecting an unknown provider, is
                // logged and leaves the row's enabled state and listener unchanged.
                CalendarLog.logErrorDetail(TAG_MAP_VIEW, "jump weather view has fail");
            }
        }
    }

    /**
     * Parses a weather JSON response into the shared weatherInfo and, once at least one forecast
     * has been read, posts an update so updateWeather renders it.
     */
    static void handleWeatherData(EventMapView eventView, String weatherData) {
        CalendarLog.logInfo(TAG_MAP_VIEW, "get the weatherData, and begain to resolve");
        boolean isAddressEmpty = TextUtils.isEmpty(eventView.address);
        LinearLayout weatherContainer = eventView.weatherContainer;
        // When the event has an address but no coordinates, the weather row is hidden; an empty
        // address lets local weather through.
        if (!isAddressEmpty && (eventView.latitude == -10000.0
                || eventView.longitude == -10000.0)) {
            weatherContainer.setVisibility(View.GONE);
            return;
        }
        if (TextUtils.isEmpty(weatherData) || !CommonUtils.isWeatherInfoEnabled()) {
            CalendarLog.logInfo(TAG_MAP_VIEW, "there is no weatherData to display");
            weatherContainer.setVisibility(View.GONE);
            return;
        }
        // The forecast list and city info are replaced rather than appended to, so each response
        // overwrites the previous one.
        WeatherInfo weatherInfo = eventView.weatherInfo;
        ArrayList<WeatherInfo.ForecastItem> list = new ArrayList<>();
        weatherInfo.setForecasts(list);
        WeatherInfo.CityInfo cityInfo = new WeatherInfo.CityInfo();
        weatherInfo.setCityinfo(cityInfo);
        try {
            JSONObject object = new JSONObject(weatherData);
            JSONArray weather = object.getJSONArray("weather");
            int weatherLength = weather.length();
            JSONObject objectWeather;
            // Entries that have a "Pressure" key are skipped, so forecast positions count only the
            // remaining entries in array order. Example: entries [day0, pressure entry, day1] give
            // forecasts [day0, day1] at indexes 0 and 1. A missing key makes get throw
            // JSONException and ends the loop early.
            for (int weatherIndex = 0; weatherIndex < weatherLength; weatherIndex++) {
                objectWeather = weather.getJSONObject(weatherIndex);
                if (!objectWeather.has("Pressure")) {
                    WeatherInfo.ForecastItem item = new WeatherInfo.ForecastItem();
                    item.setDescription((String) objectWeather.get("weather_native_des"));
                    item.setTempHigh((Integer) objectWeather.get("curr_hightemp"));
                    item.setTempLow((Integer) objectWeather.get("curr_lowtemp"));
                    Integer dayIndex = (Integer) objectWeather.get("day_index");
                    if (dayIndex != null && weatherInfo.getForecasts() != null) {
                        weatherInfo.getForecasts().add(item);
                    }
                }
            }

            // state_name_cn is preferred for display, and city_native_name is used only when it is
            // empty.
            String stateName = (String) object.getJSONObject("cityinfo").get("state_name_cn");
            String nativeName = (String) object.getJSONObject("cityinfo").get("city_native_name");
            String cityName = TextUtils.isEmpty(stateName) ? nativeName : stateName;
            String name = (String) object.getJSONObject("cityinfo").get("city_code");
            cityInfo.setId(cityName);
            cityInfo.setName(name);
            String unit = object.getString("temp_unit");
            weatherInfo.setSummary(unit);
            if (null != weatherInfo.getForecasts() && weatherInfo.getForecasts().size() >= 1) {
                eventView.requestWeatherUpdate();
            }
        } catch (JSONException e) {
            // On a parse failure no update is posted, but forecasts added before the failure stay
            // in weatherInfo.
            CalendarLog.logErrorDetail(TAG_MAP_VIEW, "jsonDataAnalysis\uff0cjson analysis fail : " + e.getMessage());
        }
    }

    /**
     * Coalesces requests: any pending message 1 is removed before a new one is sent, so several
     * calls before the handler runs lead to a single updateWeather.
     */
    void requestWeatherUpdate() {
        if (handler == null) {
            return;
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        handler.sendEmptyMessage(1);
    }

    /**
     * Opens the event location in an external map app, passing a deep-link URI and a web URL built
     * from the first line of the address. Returns early if the address, context or activity is
     * missing.
     */
    static void openGaodeMap(EventMapView eventView) {
        if (eventView.address == null || eventView.context == null ||
                eventView.activityRef == null || eventView.activityRef.get() == null) {
            CalendarLog.logWarn(TAG_MAP_VIEW, "gaode is not Exist or Location is null");
            return;
        }
        Context context = eventView.context;
        Activity activity = eventView.activityRef.get();
        // The pattern matches a newline, so only the first line is kept; e.g. "Central Park\nGate
        // 3" becomes "Central Park".
        String realLocation = eventView.address.split("\\\n")[0];
        // The deep link lists latitude before longitude, while the web text below appends
        // longitude first, then latitude.
        String uriString = "androidamap://viewMap?poiname=+" + realLocation + "&lat=" + eventView.latitude
                + "&lon=" + eventView.longitude + "&dev=0";
        StringBuilder shareContentBuilder = androidx.appcompat.graphics.drawable.a_2.h(
                context.getString(R.string.gaode_map_mark_url));
        shareContentBuilder.append(eventView.longitude).append(",").append(eventView.latitude)
                .append("&name=");
        String noSchemUrl = androidx.constraintlayout.motion.widget.q_2.c(realLocation,
                "&coordinate=gaode&callnative=0", shareContentBuilder);
        GaoDeMapUtils.openMapShowLocationCommon(Uri.parse(uriString), noSchemUrl, eventView.address, activity);
    }

    /**
     * Runs once the location terms are accepted. It records the acceptance and its time in
     * preferences, closes the dialog, then redraws the map and asks for weather.
     */
    static void onLocationPactAgreed(EventMapView eventView, DialogInterface dialog, double longitude, double latitude) {
        if (dialog == null || eventView.context == null || eventView.activityRef == null) {
            return;
        }
        Context context = eventView.context;
        Activity activity = eventView.activityRef.get();
        // The pact status and acceptance time are saved before the map is redrawn, so
        // showLocationMap runs only after the choice has been recorded.
        GaoDeMapUtils.setLocationPactStatus(context, true);
        CalendarHelper2.saveStringPrefs(context, "user_allow_location_service_time",
                    String.valueOf(System.currentTimeMillis()));
        DialogUtils.safeDialogDismiss(activity, dialog);
        eventView.showLocationMap(longitude, latitude);
        eventView.updateWeatherLayout();
        eventView.requestWeatherUpdate();
    }

    /**
     * Works in two phases. With a valid position and no network or service permission, it shows a
     * consent dialog, except while isInwardFolded is true. It then draws the map only if the map
     * view exists, the position is valid and permission is present; otherwise it hides the map
     * area.
     */
    private void showLocationMap(double longitude, double latitude) {
        final String tag = "showMapView";
        boolean isAllowShowMap = (-10000.0 != longitude
                && -10000.0 != latitude);
        if (isAllowShowMap && !GaoDeMapUtils.hasAllowNetAndService(context) &&
                context != null && activityRef != null) {
            if (!ValmeBexUtil.isInwardFolded()) {
                // isAllowOldLocationPact selects the dialog: the privacy-change layout with
                // MapLocationConfirmListener, or the permission layout with
                // LocationPactAcceptListener, each paired with its own negative-button listener.
                if (GaoDeMapUtils.isAllowOldLocationPact(activityRef.get())) {
                    if (activityRef.get() != null) {
                        HwTextView infoTextView = null;
                        // The dialog is built once and cached; later calls only show it again and
                        // re-attach the button listeners, so infoTextView stays null on those
                        // calls.
                        if (dialog == null) {
                            LayoutInflater inflater = activityRef.get().getLayoutInflater();
                            View view = inflater
                                    .inflate(R.layout.location_privacy_change_dialog, null);
                            infoTextView = (HwTextView) GaoDeMapUtils.setLocationPrivacyChangeTextValues(view,
                                    activityRef.get(), 1).get();
                            dialog = new AlertDialog.Builder(activityRef.get()).setView(view)
                                    .setTitle(R.string.privacy_change_title)
                                    .setNegativeButton(context.getText(R.string.discard_label),
                                            null).setPositiveButton(
                                            context.getText(R.string.agree), null).create();
                            CalendarHelper2.setDialogFullscreenFlag(TAG_MAP_VIEW, dialog);
                        }
                        // The builder registers null button listeners, and the real ones are
                        // attached through DialogUtils after the dialog is shown.
                        DialogUtils.safeDialogShow(activityRef.get(), dialog, true, false);
                        DialogUtils.setButtonClickListener(AlertDialog.BUTTON_POSITIVE,
                                activityRef.get(),
                                dialog, new MapLocationConfirmListener(this,
                                        longitude, latitude));
                        DialogUtils.setButtonClickListener(AlertDialog.BUTTON_NEGATIVE,
                                activityRef.get(),
                                dialog, new LocationPactRefuseListener(this));
                        // Text sizing runs only when the dialog is not showing and the activity is
                        // not finishing.
                        if (!activityRef.get().isFinishing() && !dialog.isShowing()) {
                            CalendarHelper2.getTextLinesAndSetSize(infoTextView);
                        }
                    }
                } else if (activityRef.get() != null && !ValmeBexUtil.isInwardFolded()) {
                    HwTextView infoTextView = null;
                    if (dialog == null) {
                        LayoutInflater inflater = activityRef.get().getLayoutInflater();
                        View view = inflater
                                        .inflate(R.layout.locationinfo_permission_dialog, null);
                        infoTextView = (HwTextView) GaoDeMapUtils.setLocationPactTextValues(view,
                                        activityRef.get()).get();
                        LayoutInflater titleInflater = activityRef.get().getLayoutInflater();
                        View title = titleInflater.inflate(R.layout.permission_dialog_title_layout,
                                null);
                        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get())
                                .setView(view);
                        // Uses the custom title view when inflation returns one, otherwise the
                        // plain title string.
                        if (title != null) {
                            builder.setCustomTitle(title);
                        } else {
                            builder.setTitle(R.string.calendar_location_serve_title);
                        }
                        dialog = builder.setNegativeButton(context.getText(R.string.discard_label),
                                        null).setPositiveButton(
                                        context.getText(R.string.agree), null).create();
                        CalendarHelper2.setDialogFullscreenFlag(TAG_MAP_VIEW, dialog);
                    }
                    DialogUtils.safeDialogShow(activityRef.get(), dialog, true, false);
                    DialogUtils.setButtonClickListener(AlertDialog.BUTTON_POSITIVE,
                            activityRef.get(),
                            dialog, new LocationPactAcceptListener(this,
                                    longitude, latitude));
                    DialogUtils.setButtonClickListener(AlertDialog.BUTTON_NEGATIVE,
                            activityRef.get(),
                            dialog, new LocationPactExitListener(this));
                    if (!activityRef.get().isFinishing() && !dialog.isShowing()) {
                        CalendarHelper2.getTextLinesAndSetSize(infoTextView);
                    }
                }
            }
        }
        CalendarLog.logFunctionName(tag);
        CalendarLog.logFunctionName(tag);
        HnTextureMapView текущий = mapView;
        ViewGroup containerTemp = container;
        // Without permission the map stays hidden even after the dialog is shown;
        // onLocationPactAgreed calls this method again after acceptance.
        if (текущий == null || !isAllowShowMap ||
                !GaoDeMapUtils.hasAllowNetAndService(context)) {
            if (containerTemp != null) {
                View view = containerTemp.findViewById(R.id.gaodeMapView);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            return;
        }
        if (containerTemp != null) {
            View view = containerTemp.findViewById(R.id.gaodeMapView);
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
        текущий.setVisibility(View.VISIBLE);
        HnMap aMap = текущий.getMap();
        if (aMap == null) {
            return;
        }
        final HnLatLng destination = new HnLatLng(latitude, longitude);
        // Centers the camera on the event at zoom 15. clear() runs before addMarker so markers
        // from earlier calls are removed and only one pin remains.
        aMap.animateCamera(new HnLatLng(latitude, longitude), 15.0f);
        final HnMarkerOptions markerOption = new HnMarkerOptions();
        Drawable drawable = context.getDrawable(R.drawable.ic_calendar_location_checked_96);
        Bitmap locationBitmap = MapUtils.drawableToBitmap(drawable);
        markerOption.position(destination);
        markerOption.icon(locationBitmap);
        aMap.clear();
        aMap.addMarker(markerOption);
        // A tap on the marker or anywhere on the map logs the same report event and opens the
        // external map, and the zoom and scroll gestures are switched off below.
        aMap.setOnMarkerClickListener(new HnOnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(HnMarker marker) {
                CalendarReporter.reportEvent186();
                openGaodeMap(EventMapView.this);
                return false;
            }
        });
        aMap.setZoomControlsEnabled(false);
        aMap.setZoomGesturesEnabled(false);
        aMap.setScrollGesturesEnabled(false);
        aMap.setLogoBottomMargin(-50);
        aMap.setOnMapClickListener(new HnOnMapClickListener() {
            @Override
            public void onMapClick(HnLatLng latLng) {
                CalendarReporter.reportEvent186();
                openGaodeMap(EventMapView.this);
            }
        });
    }

    /**
     * Requests weather at the event's coordinates only when the event is not over and the location
     * card is visible; results return through weatherCallback and handler message 2. All-day
     * events use the exclusive end-day rule; timed events compare the end instant with now.
     */
    private void updateWeatherLayout() {
        if (eventTimeProvider == null) {
            return;
        }
        boolean isAllDay = eventTimeProvider.isAllDay();
        long endMillis = eventTimeProvider.getEndMillis();
        CalendarTime customEndTime = new CalendarTime();
        customEndTime.setTimeInMillis(endMillis);
        // A missing card counts as GONE, so no request is made.
        View view = container.findViewById(R.id.card_view_where_container);
        int visibility = View.GONE;
        if (view != null) {
            visibility = view.getVisibility();
        }
        Reference activityRef2 = this.activityRef;
        LinearLayout weatherContainer2 = this.weatherContainer;
        if (isAllDay) {
            // currentTime's Julian day is the value updateWeather last stored.
            if (currentTime.getJulianDay() > (customEndTime.getJulianDay() - 1)) {
                weatherContainer2.setVisibility(View.GONE);
                return;
            }
            if (weatherService != null && visibility == View.VISIBLE) {
                weatherService.requestWeather((Activity) activityRef2.get(), weatherCallback,
                        latitude, longitude);
            }
        } else if (System.currentTimeMillis() > endMillis) {
            weatherContainer2.setVisibility(View.GONE);
            return;
        } else if (weatherService != null && visibility == View.VISIBLE) {
            weatherService.requestWeather((Activity) activityRef2.get(), weatherCallback,
                    latitude, longitude);
        }
    }

    /**
     * connect weatherService
     */
    public void connectWeatherService() {
        // Binds only when weather info is enabled, reusing the service from initWeatherService if
        // it is already set.
        if (CommonUtils.isWeatherInfoEnabled()) {
            if (weatherService == null) {
                weatherService = WeatherManager.getInstance();
            }
            weatherService.bindService(this.weatherCallback);
        }
    }

    /**
     * dismiss Dialogs
     */
    public void dismissDialogs() {
        // Does nothing if activityRef is null. Clearing dialog makes showLocationMap build a new
        // one next time.
        if (activityRef != null) {
            GaoDeMapUtils.dismissMapDialog(activityRef.get());
            if (dialog != null) {
                DialogUtils.safeDialogDismiss(activityRef.get(), dialog);
                dialog = null;
            }
            if (weatherService != null) {
                weatherService.dismissDialog(activityRef.get(), this.weatherCallback);
            }
        }
    }

    /**
     * init weatherService Utils
     */
    public void initWeatherService() {
        // Must run before connectWeatherService, setupMapView and updateWeatherLayout, which pass
        // weatherCallback on; each call replaces the callback with a new one.
        weatherService = WeatherManager.getInstance();
        weatherCallback = new WeatherRequestCallback(EventMapView.this);
    }

    /**
     * onDestroy, unbindService
     */
    public void destroyMapView() {
        // Unbinds only when the activity is finishing; otherwise it only dismisses the weather
        // dialog. weatherService is set to null here, so the dismissDialogs call at the end skips
        // the weather-dialog step.
        if (weatherService != null) {
            Activity activity = activityRef.get();
            if (activity != null) {
                weatherService.dismissDialog(activity, weatherCallback);
                if (activity.isFinishing()) {
                    weatherService.unBindService(weatherCallback);
                }
            }
            weatherService = null;
        }
        // mapView is set to null after onDestroy, so any later pause, resume or save call only
        // logs.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        } else {
            CalendarLog.logDebug(TAG_MAP_VIEW, "onDestroy\uff0cmMapView = null");
        }
        dismissDialogs();
    }

    /**
     * onPause
     */
    public void pauseMap() {
        if (mapView != null) {
            mapView.onPause();
        } else {
            CalendarLog.logDebug(TAG_MAP_VIEW, "onPause\uff0cmMapView = null");
        }
    }

    /**
     * onResume
     */
    public void resumeMap() {
        if (mapView != null) {
            mapView.onResume();
        } else {
            CalendarLog.logDebug(TAG_MAP_VIEW, "onResume\uff0cmMapView = null");
        }
    }

    /**
     * onSaveInstanceState
     * @param bundle destination
     */
    public void saveMapState(Bundle bundle) {
        if (mapView != null) {
            mapView.onSaveInstanceState(bundle);
        } else {
            CalendarLog.logDebug(TAG_MAP_VIEW, "onSaveInstanceState\uff0cmMapView = null");
        }
    }

    /**
     * openMapSearch
     * @param location location
     */
    public void openMapSearch(String location) {
        CalendarLog.logInfoDetail(TAG_MAP_VIEW, "openMapSearchLocation");
        // Without the map service nothing is opened.
        if (!cnVersion) {
            return;
        }
        // The detailed address goes into both a deep-link search URI and a web search URL, and the
        // two are passed together to GaoDeMapUtils.openMapShowLocationCommon.
        String real = MapUtils.getDetailedAddress(TAG_MAP_VIEW, location);
        String shareContent = "androidamap://poi?sourceApplication=com.android.calendar&keywords=" + real + "&dev=0";
        Uri gaodeMap = Uri.parse(shareContent);
        String shareContentWithoutScheme = context.getString(R.string.gaode_map_search_url, real,
                "&view=map&src=mypage&coordinate=gaode&callnative=0");
        GaoDeMapUtils.openMapShowLocationCommon(gaodeMap, shareContentWithoutScheme, location, activityRef.get());
    }

    /**
     * set EventTimeProvider
     * @param provider provider
     */
    public void setEventTimeProvider(EventTimeProvider provider) {
        this.eventTimeProvider = provider;
    }

    /**
     * set CardBottomMargin
     *
     */
    public void setCardBottomMargin(int isAllDay) {
        // An argument of 0 gives the card a 56dp bottom margin, and any other value gives 8dp;
        // nothing changes unless the card has LinearLayout params.
        if (container == null) {
            return;
        }
        View view = container.findViewById(R.id.card_view_where_container);
        if (view != null && view.getLayoutParams() instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) view.getLayoutParams();
            if (isAllDay == 0) {
                p.bottomMargin = (int) context.getResources().getDimension(R.dimen.dimen_56dp);
            } else {
                p.bottomMargin = (int) context.getResources().getDimension(R.dimen.dimen_8dp);
            }
            view.setLayoutParams(p);
        }
    }

    /**
     * apply TextSpans
     * @param view view
     * @param location location
     */
    public void applyTextSpans(MapSpandTextView view, String location) {
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        // With the map service, time positions found in the trimmed location become link spans in
        // the theme color; otherwise the text only gets the foreground color.
        if (cnVersion) {
            int[] numPos = CalendarMapUtils.getTimePositions(location.trim());
            CalendarMapUtils.getAddressPositions(location.trim());
            String str = location.trim();
            view.setSpands(CalendarMapUtils.extractLinks(numPos, str, false));
            int color = activityRef.get().getColor(R.color.magic_theme_color);
            view.setTextColor(color);
        } else {
            int color = activityRef.get().getResources()
                    .getColor(R.color.color_foreground, activityRef.get().getTheme());
            view.setTextColor(color);
        }
    }

    /**
     * updateWeather, setOnClickListener
     * @param savedInstanceState savedInstanceState
     * @param address address
     * @param longitude longitude
     * @param latitude latitude
     */
    public void setupMapView(Bundle savedInstanceState, String address, String longitude,
            String latitude) {
        // Binding happens before the coordinates are parsed, and if forecasts are already cached a
        // render is posted at once, so the row shows the cached data until new data arrives.
        if (cnVersion && weatherService != null) {
            weatherService.bindService(weatherCallback);
        }
        if (weatherInfo != null && weatherInfo.getForecasts() != null &&
                weatherInfo.getForecasts().size() >= 1) {
            requestWeatherUpdate();
        }
        // Coordinates arrive encrypted; the decrypted text must parse as a double, or parseDouble
        // throws NumberFormatException and setup stops here.
        this.longitude = Double.parseDouble(EncryptUtil.decryptAES(longitude));
        this.latitude = Double.parseDouble(EncryptUtil.decryptAES(latitude));
        this.address = address;

        mapView = container.findViewById(R.id.map_view);
        final View cardView = container.findViewById(R.id.card_view_where_container);

        boolean isValidPosition = (-10000.0 != this.longitude
                && -10000.0 != this.latitude);
        // The map area is built only when a network is available and the position is valid;
        // otherwise the location card is hidden.
        if (CalendarHelper2.isNetworkAvailable(context) && isValidPosition) {
            ViewStub viewStub = container.findViewById(R.id.gaode_Map_View);
            // A ViewStub removes itself once inflated, so on a repeated call findViewById returns
            // null and inflation is skipped.
            if (null != viewStub) {
                viewStub.inflate();
            }
            if (null != cardView) {
                cardView.setClipToOutline(true);
                // Clips the card to its drawing rect with 12dp rounded corners.
                cardView.setOutlineProvider(new ViewOutlineProvider() {
                    @Override
                    public void getOutline(View view, Outline outline) {
                        Rect rect = new Rect();
                        view.getDrawingRect(rect);
                        outline.setRoundRect(rect, context.getResources()
                                .getDimension(R.dimen.dimen_12dp));
                    }
                });
            }
            // Looked up again because the map view may sit inside the layout the stub just
            // inflated.
            mapView = container.findViewById(R.id.map_view);
            if (mapView != null) {
                // The saved state reaches the map view before showLocationMap uses its map.
                mapView.onCreate(savedInstanceState);
            }
            // The map is drawn only for a non-blank address with the map service enabled; every
            // other case hides the card.
            if (address != null && address.trim().length() != 0 && cnVersion) {
                CalendarLog.logInfo(TAG_MAP_VIEW,
                        "The version is CN: " +  ", show GaoDe Map view.");
                showLocationMap(this.longitude, this.latitude);
                if (container != null) {
                    final View v = container.findViewById(R.id.card_view_where_container);
                    if (v != null) {
                        v.setVisibility(View.VISIBLE);
                    }
                }
            } else if (container != null) {
                final View v = container.findViewById(R.id.card_view_where_container);
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        } else if (container != null) {
            final View v = container.findViewById(R.id.card_view_where_container);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }
        // Weather is requested here only when network use and service are already allowed;
        // otherwise the request comes from onLocationPactAgreed.
        if (GaoDeMapUtils.hasAllowNetAndService(context)) {
            updateWeatherLayout();
        }
    }

    /**
     * Supplies the time range of the event shown.
     */
    public interface EventTimeProvider {
        /**
         * When true, the weather logic compares Julian days and treats the end day as exclusive;
         * when false, it compares the end instant with the current time.
         */
        boolean isAllDay();

        /**
         * Start time in epoch milliseconds; used for day offsets and for the date shown in "other"
         * phrases.
         */
        long getBeginMillis();

        /**
         * End time in epoch milliseconds; for all-day events its Julian day counts as the first
         * day after the event.
         */
        long getEndMillis();
    }
}
