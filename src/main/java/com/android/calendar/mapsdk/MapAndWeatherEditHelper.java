/*
 * Drives the location row and the weather lookup of an event editor. The constructor binds the
 * weather service when weather display is enabled, and initLocationView inflates the row and wires
 * its cancel button, free-text field and parent tap target. A pick from the location activity
 * comes back through onActivityLocationResult, which stores coordinates and texts and then hands
 * the coordinates to the weather helper. The weather callback passes JSON to jsonDataAnalysis, and
 * editWeather then picks which day's entry applies to the event's dates. Coordinates use -10000.0
 * for "not set" and are reset on every text edit or delete, with mLatLonRunnable run after each
 * change. initLocationView must run before any method that touches the views, and
 * setEditEventHelper before weather or save handling, which otherwise return early.
 */
package com.android.calendar.mapsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.android.calendar.mapsdk.gaode.LocationSetupActivity;
import com.hihonor.android.totemweather.aidl.RequestData;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.weather.CityWeather;
import com.hihonor.calendar.common.weather.WeatherInfoHelper;
import com.hihonor.calendar.common.weather.WeatherInfoUtils;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two flags are read once and fixed for the helper's life: isInChina decides whether the location
 * row is used at all, and mIsMapFeature decides between the picker-driven title/summary views and
 * the plain text field.
 */
public class MapAndWeatherEditHelper {

    private static final String TAG = "MapAndWeatherEditHelper";

    /**
     * The three day-type keys are chosen by editWeather and matched in getWeatherInfoFullTime; any
     * other value, including the empty string, falls back to the default text.
     */
    private static final String TODAY = "today";

    private static final String TOMORROW = "tomorrow";

    private static final String OTHER = "other";

    /**
     * Wait in milliseconds between hiding the soft keyboard and launching the location picker.
     */
    private static final int DEFAULT_DELAY_MILLS = 100;

    /**
     * Line cap for the free-text location field, which wraps instead of scrolling horizontally.
     */
    private static final int MAX_LINE_FOR_TITLE = 3;

    /**
     * Weak so the helper does not keep the activity alive; every use goes through get(), and
     * several callers assume it still returns the activity.
     */
    private WeakReference<Activity> mActivity;

    /**
     * Application context, used for strings, dimensions, drawables and as the picker intent's
     * context.
     */
    private Context mContext;

    private String mMapLocationText;

    /**
     * -10000.0 marks "no coordinate". The picker result, setModelUpdateView and the weather
     * callback's check all treat that value as unset, and typing or deleting resets it.
     */
    private double mLatitude = -10000.0;

    private double mLongitude = -10000.0;

    /**
     * Copy of the picked coordinates that is kept only when the picker returned a non-empty
     * address; otherwise it stays at -10000.0.
     */
    private double mMapLatitude = -10000.0;

    private double mMapLongitude = -10000.0;

    /**
     * Read once when the helper is created, so a later change to the map service is not seen here.
     */
    private boolean mIsMapFeature = MapUtils.isMapServiceEnabled();

    /**
     * Current location text. When it is empty the picker opens with show mode 0, otherwise with
     * mode 1, and it is sent to the picker as its starting address.
     */
    private String mLocationString = "";

    private String mLocationTitle = "";

    private String mLocationSummary = "";

    /**
     * Overwritten in the constructor from CommonUtils; the initial true only holds until then.
     */
    private boolean isInChina = true;

    private View mLocationIcon;

    public View mLocationInChina;

    HwTextView mLocationInChinaTitle;

    HwTextView mLocationInChinaSummary;

    private View mLocationAddressInfo;

    /**
     * Free-text entry, shown only when isInChina is set and the map feature is off. It may be
     * absent from the layout, which is why most uses check for null.
     */
    EditText mUserInputLocationAddress;

    private ViewGroup mParentView;

    /**
     * Shared scratch time. editWeather sets it three times and leaves it at the current time, and
     * hideWeatherView compares against whatever day it last held.
     */
    private CustTime mCustTime = new CustTime();

    /**
     * Stays null unless weather display was enabled at construction, and onDestroy sets it back to
     * null, so every weather call is guarded by a null check.
     */
    private WeatherInfoHelper mWeatherInfoHelper;

    /**
     * Refilled with fresh empty lists by each jsonDataAnalysis call before parsing.
     */
    private CityWeather mCityweather;

    private EidtRequestCallBack mWeatherRequestCallBack;

    /**
     * City or state name taken from the last parsed weather data and used for the city-specific
     * weather strings.
     */
    private String mStateName;

    /**
     * Source of the event's start, end and all-day values. While it is null, hideWeatherView,
     * editWeather and the save-flag updates do nothing.
     */
    private EditEventHelper mEditEventHelper;

    private InputMethodManager mImm = null;

    /**
     * True until the picker returns both an address and a summary. After that, setAnalyseLocation
     * no longer overwrites the location.
     */
    private boolean mIsAnalyseLocation = true;

    /**
     * Run synchronously after each coordinate change: a text edit, a delete, or a picker result.
     */
    private Runnable mLatLonRunnable;

    /**
     * Run by the cancel button after the location state has already been cleared.
     */
    private Runnable mCancelRunnable = null;

    /**
     * It is a interface of EditEventHelper
     */
    public interface EditEventHelper {

        /**
         * get edit view is allDay
         *
         * @return true or false
         */
        boolean isAllDay();

        /**
         * get edit view StartMillis
         *
         * @return start millis
         */
        long getStartMillis();

        /**
         * get edit view EndMillis
         *
         * @return end millis
         */
        long getEndMillis();

        /**
         * If you need to exit to save the event ,you need to set isSave
         *
         * @param isSave whether to save event
         */
        void setIsSaveEventWhenFinish(boolean isSave);

        /**
         * close suggestedList air clear view
         */
        void closeSuggestList();
    }

    /**
     * Weather listener that holds its helper weakly, so a pending weather reply does not keep an
     * abandoned helper alive.
     */
    private static class EidtRequestCallBack implements WeatherInfoUtils.WeatherListener {

        private WeakReference<MapAndWeatherEditHelper> mHelper;

        EidtRequestCallBack(MapAndWeatherEditHelper helper) {
            mHelper = new WeakReference<MapAndWeatherEditHelper>(helper);
        }

        @Override
        public void onConnectionChanged(boolean isConnectStatus) {
            onConnectionStateChanged(isConnectStatus);
        }

        /**
         * Connection changes are only logged; nothing else reacts to them.
         */
        public void onConnectionStateChanged(boolean isConnectStatus) {
            Log.info(TAG, "EidtRequestCallBack connected=" + isConnectStatus);
        }

        @Override
        public void onWeatherData(final String dateInfo, RequestData oldRequestData) {
            onRequestResult(dateInfo, oldRequestData);
        }

        /**
         * Drops replies with no request or with a request whose latitude or longitude is the
         * -10000.0 "unset" value, so only weather for a set coordinate is parsed.
         */
        public void onRequestResult(final String dateInfo, RequestData oldRequestData) {
            if (oldRequestData == null) {
                return;
            }
            if (oldRequestData.getmLatitude() == -10000.0 || oldRequestData.getmLongitude() == -10000.0) {
                return;
            }

            // If the helper has been collected, the reply is discarded.
            MapAndWeatherEditHelper helper = mHelper.get();
            if (helper != null) {
                helper.jsonDataAnalysis(dateInfo);
            }
        }
    }

    /**
     * Construct the MapAndWeatherEditHelper
     *
     * @param activity activity of current context
     * @param imm      InputMethodManager
     */
    public MapAndWeatherEditHelper(Activity activity, InputMethodManager imm) {
        mActivity = new WeakReference<Activity>(activity);
        // Resources and intents use the application context so that only the weak reference points
        // at the activity.
        mContext = activity.getApplicationContext();
        mCityweather = new CityWeather();
        // The weather helper and callback are created only when weather display is enabled;
        // otherwise both stay null and every weather path skips.
        if (com.hihonor.calendar.common.Utils.isNeedShowWeather()) {
            mWeatherInfoHelper = WeatherInfoHelper.getInstance();
            mWeatherRequestCallBack = new EidtRequestCallBack(this);
        }
        if (mWeatherInfoHelper != null) {
            Log.i(TAG, " EditEventView bindService bindService!!!");
            // Bound once here with this callback; onDestroy dismisses the dialog and unbinds with
            // the same callback.
            mWeatherInfoHelper.bindService(mWeatherRequestCallBack);
        }

        isInChina = CommonUtils.getIsChinaVersion();
        mImm = imm;
    }

    /**
     * init location view
     *
     * @param root   root view
     * @param layout location layout
     */
    public void initLocationView(ViewGroup root, ViewGroup layout) {
        // The parent view becomes the tap target that opens the picker in map mode;
        // onLocationItemClick triggers the same listener.
        mParentView = root;
        // attachToRoot is true, so the inflated children are found below through layout. This also
        // assumes the activity is still alive.
        mActivity.get().getLayoutInflater().inflate(R.layout.map_container_for_edit, layout, true);
        mLocationIcon = layout.findViewById(R.id.event_location);
        mLocationInChina = layout.findViewById(R.id.location_address_for_china);
        mLocationAddressInfo = layout.findViewById(R.id.location_address_info);
        mLocationInChinaTitle = (HwTextView) layout.findViewById(R.id.location_address_for_china_title);
        mLocationInChinaSummary = (HwTextView) layout.findViewById(R.id.location_address_for_china_summary);
        mLocationCancelButton = layout.findViewById(R.id.location_address_cancel);
        // Cancel clears all location state first, then recomputes the padding for the now-hidden
        // summary, and only then notifies the cancel runnable, so that runnable sees the cleared
        // values.
        mLocationCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteLocationInfo();
                setLocationPadding(false);
                if (null != mCancelRunnable) {
                    mCancelRunnable.run();
                }
            }
        });

        mUserInputLocationAddress = (EditText) layout.findViewById(R.id.low_machinel_ocation_address);
        if (null != mUserInputLocationAddress) {
            mUserInputLocationAddress.setHorizontallyScrolling(false);
            mUserInputLocationAddress.setMaxLines(MAX_LINE_FOR_TITLE);
            // Example: isInChina true and map feature off gives VISIBLE; any other combination
            // hides the field.
            mUserInputLocationAddress.setVisibility(isInChina && !mIsMapFeature ? View.VISIBLE : View.GONE);
            mUserInputLocationAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // no need to handle beforeTextChanged
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Any edit to the typed address throws away the coordinates, because they may
                    // no longer match the text, and tells the listener.
                    mLatitude = -10000.0;
                    mLongitude = -10000.0;
                    if (null != mLatLonRunnable) {
                        mLatLonRunnable.run();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // no need to handle afterTextChanged event
                }
            });
        }

        // Outside isInChina, the row keeps its inflated visibility and no parent click listener is
        // installed.
        if (!isInChina) {
            return;
        }

        if (mIsMapFeature) {
            mLocationInChina.setVisibility(View.VISIBLE);
            // Closes the suggestion list before opening the picker, so the list is not left over
            // the editor.
            mParentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mEditEventHelper) {
                        mEditEventHelper.closeSuggestList();
                    }
                    createMapView();
                }
            });
        } else {
            mLocationInChina.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the row to its empty state. The coordinate listener runs before the text fields are
     * cleared, so at that moment it sees reset coordinates but the old text.
     */
    private void deleteLocationInfo() {
        mLocationInChinaSummary.setVisibility(View.GONE);
        mLocationCancelButton.setVisibility(View.GONE);
        mLocationInChinaTitle.setVisibility(mIsMapFeature ? View.VISIBLE : View.GONE);
        mLatitude = -10000.0;
        mLongitude = -10000.0;
        if (null != mLatLonRunnable) {
            mLatLonRunnable.run();
        }
        mMapLatitude = -10000.0;
        mMapLongitude = -10000.0;
        mLocationString = "";
        mMapLocationText = "";
        mLocationTitle = "";
        mLocationSummary = "";
        if (mIsMapFeature) {
            // In text-field mode, setText("") fires the watcher installed in initLocationView,
            // which resets the coordinates and runs mLatLonRunnable once more.
            mLocationInChinaTitle.setText("");
        } else {
            if (null != mUserInputLocationAddress) {
                mUserInputLocationAddress.setText("");
            }
        }
    }

    /**
     * The "local" strings are used only when both coordinates are unset; otherwise the city
     * variants with mStateName are used. Example: dayType OTHER with a set coordinate gives
     * calendar_date_weather_info filled with mStateName and timeInfo.
     */
    private String getWeatherInfoFullTime(String defaultInfo, String dayType, String timeInfo) {
        String buffer = defaultInfo;
        if (mLatitude == -10000.0 && mLongitude == -10000.0) {
            if (dayType.equals(TODAY)) {
                buffer = mContext.getString(R.string.weather_on_local);
            } else if (dayType.equals(TOMORROW)) {
                buffer = mContext.getString(R.string.weather_local_tomorrow);
            } else if (dayType.equals(OTHER)) {
                buffer = mContext.getString(R.string.weather_local_other, timeInfo);
            }
        } else {
            if (dayType.equals(TODAY)) {
                buffer = mContext.getString(R.string.weather_city_today, mStateName);
            } else if (dayType.equals(TOMORROW)) {
                buffer = mContext.getString(R.string.weather_city_tomorrow, mStateName);
            } else if (dayType.equals(OTHER)) {
                buffer = mContext.getString(R.string.calendar_date_weather_info, mStateName, timeInfo);
            }
        }
        return buffer;
    }

    /**
     * Formats one instant as a date without the year in the current time zone; passing the same
     * start and end gives a single date rather than a range.
     */
    private String getTimeForWeather(long startMillis) {
        StringBuilder oBuilder = new StringBuilder(50);
        Formatter mFormatter = new Formatter(oBuilder, Locale.getDefault());

        int flags = DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR;
        oBuilder.setLength(0);

        return DateUtils.formatDateRange(mActivity.get(), mFormatter, startMillis, startMillis,
                flags, CustTime.getCurrentTimezone()).toString();
    }

    /**
     * Show the interface for GPS location
     */
    public void createMapView() {
        // Only the isInChina build opens the picker; the other branch just logs.
        if (isInChina) {
            Log.i(TAG, "The version is CN:" + isInChina + " , show GaoDe Map view.");
            CalendarReporter.reportNewActivityLocation();
            gotoLocationSetup();
        } else {
            Log.i(TAG, "The version is CN:" + isInChina + " , the version is NoGMS.");
        }
    }

    /**
     * When the keyboard is up it is hidden first and the picker launch is posted 100 ms later on
     * the current thread's Looper; otherwise the picker opens at once.
     */
    private void gotoLocationSetup() {
        // close input method
        if (mImm != null && mImm.isActive()) {
            mImm.hideSoftInputFromWindow(mActivity.get().getWindow().getDecorView().getWindowToken(), 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    addOrUpdateLocationNoCheck();
                }
            }, DEFAULT_DELAY_MILLS);
        } else {
            addOrUpdateLocationNoCheck();
        }
    }

    /**
     * Turns off save-on-finish while the picker is open; onActivityLocationResult turns it back on
     * when a result arrives.
     */
    private void addOrUpdateLocationNoCheck() {
        if (null != mEditEventHelper) {
            mEditEventHelper.setIsSaveEventWhenFinish(false);
        }
        if (TextUtils.isEmpty(mLocationString)) {
            startLocationActivity(0);
        } else {
            startLocationActivity(1);
        }
    }

    /**
     * Jump to the interface that specifies the geo-location
     *
     * @param showMode show model
     */
    public void startLocationActivity(int showMode) {
        // With no live activity nothing is launched, and the save flag set by the caller stays
        // false.
        if (mActivity == null || mActivity.get() == null) {
            return;
        }

        final String curLocation = mLocationString;
        Intent startActivityIntent = new Intent(mContext, LocationSetupActivity.class);
        startActivityIntent.putExtra("location_address", curLocation);
        // Coordinates are sent as they are, which can be the -10000.0 "unset" value.
        startActivityIntent.putExtra("Latitude", mLatitude);
        startActivityIntent.putExtra("Longitude", mLongitude);
        startActivityIntent.putExtra("show_mode", showMode);
        if (mActivity.get() != null) {
            // The picker gets a single float flag that is true if the host intent has either
            // isFloatView or calendarMode set.
            boolean floatEditEveenView = IntentUtils.getBooleanExtra(mActivity.get().getIntent(), "isFloatView", false);
            boolean isInCalendarMode = IntentUtils.getBooleanExtra(mActivity.get().getIntent(), "calendarMode", false);
            startActivityIntent.putExtra("isFloatView", floatEditEveenView || isInCalendarMode);
        }
        // Suggestions are turned into MapInfo items; a null list becomes an empty one.
        startActivityIntent.putParcelableArrayListExtra(
                "location_suggestions",
                getSuggestedMapInfoList(mLocationSuggestions));

        try {
            // The result comes back to the host activity under request code 1102; a missing picker
            // activity is only logged.
            mActivity.get().startActivityForResult(startActivityIntent, 1102);
        } catch (ActivityNotFoundException e) {
            Log.error(TAG, " startLocationActivity startActivityForResult ActivityNotFoundException");
        }
    }

    /**
     * Called when a location jump to the Edit 's View
     *
     * @param data data of intent
     * @return ture or false
     */
    public boolean onActivityLocationResult(Intent data) {
        // Null data returns false and leaves all state and views unchanged.
        if (data == null) {
            return false;
        }

        if (null != mEditEventHelper) {
            mEditEventHelper.setIsSaveEventWhenFinish(true);
        }

        // Missing extras fall back to -10000.0, so a result without coordinates leaves the
        // location unset.
        mLatitude = data.getDoubleExtra("Latitude", -10000.0);
        mLongitude = data.getDoubleExtra("Longitude", -10000.0);

        if (null != mLatLonRunnable) {
            mLatLonRunnable.run();
        }
        final String address = data.getStringExtra("location_address");
        final String characteristic =
                data.getStringExtra("location_summary");
        mMapLocationText = address;
        mLocationString = address;
        MapInfo mapInfo = new MapInfo(mLatitude, mLongitude, address, characteristic);
        // The map copy of the coordinates is kept only when an address came back.
        mMapLatitude = TextUtils.isEmpty(mLocationString) ? -10000.0 : mapInfo.getLatitude();
        mMapLongitude = TextUtils.isEmpty(mLocationString) ? -10000.0 : mapInfo.getLongitude();
        mLocationTitle = address;
        mLocationSummary = characteristic;
        // If either the address or the summary is missing, the title-only layout is used. In
        // isInChina mode the cancel button shows only when the title is non-empty; outside it the
        // whole row is hidden.
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(characteristic)) {
            if (!isInChina) {
                mLocationInChina.setVisibility(View.GONE);
            } else {
                mLocationInChinaSummary.setVisibility(View.GONE);
                mLocationCancelButton.setVisibility(View.GONE);
                mLocationInChinaTitle.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mLocationTitle)) {
                    mLocationCancelButton.setVisibility(View.VISIBLE);
                } else {
                    mLocationCancelButton.setVisibility(View.GONE);

                }
            }
            mLocationInChinaTitle.setText(mLocationTitle);
            setLocationPadding(false);
        } else {
            mLocationInChinaSummary.setText(mLocationSummary);
            mLocationInChinaTitle.setText(mLocationTitle);
            mIsAnalyseLocation = false;
            if (!isInChina) {
                mLocationInChina.setVisibility(View.GONE);
            } else {
                mLocationInChinaSummary.setVisibility(View.VISIBLE);
                mLocationCancelButton.setVisibility(View.VISIBLE);
                mLocationInChina.setVisibility(View.VISIBLE);
            }
            setLocationPadding(true);
        }
        // The summary always gets its bottom margin here, and then the new coordinates go to the
        // weather helper.
        setChinaSummaryBottom(true);
        Log.error(TAG, "onActivityResult get weatherInfo");
        // Passes the new coordinates to the weather helper, unless the event has already ended.
        hideWeatherView();
        return true;
    }

    /**
     * The arguments to setPadding are left, top, right, bottom, so "left" goes to the top and
     * "right" to the bottom. Example: visible summary and hasRightPadding gives a top pad only;
     * hidden summary with a wrapped title gives a top and a bottom pad; anything else gives none.
     */
    private void setLocationPadding(boolean hasRightPadding) {
        boolean needPadding = mLocationInChinaSummary.getVisibility() == View.VISIBLE;
        int leftPadding = 0;
        int rightPadding = 0;
        if (hasRightPadding && needPadding) {
            leftPadding = mContext.getResources().
                    getDimensionPixelSize(R.dimen.location_list_margin);
        }
        // getLineCount reflects the last layout pass and is 0 before the title has been laid out,
        // so a title that was never laid out gets no padding.
        if (mLocationInChinaTitle.getLineCount() > 1 && !needPadding) {
            leftPadding = rightPadding = mContext.getResources().
                    getDimensionPixelSize(R.dimen.location_list_margin);
        }
        mLocationAddressInfo.setPadding(0, leftPadding, 0, rightPadding);
    }

    /**
     * Checks whether the event has ended and, if not, passes the current coordinates and the
     * callback to the weather helper, which reports back through EidtRequestCallBack.
     */
    private void hideWeatherView() {
        if (null == mEditEventHelper) {
            return;
        }
        boolean mAllday = mEditEventHelper.isAllDay();
        CustTime ct = new CustTime();
        ct.setTimeInMillis(mEditEventHelper.getEndMillis());
        Log.i(TAG, "HIDE_WEATHER_VIEW, mAllday = " + mAllday);
        if (mAllday) {
            if (!com.hihonor.calendar.common.Utils.isNeedShowWeather()) {
                return;
            }
            // All-day events compare calendar days: mCustTime's day (the last value it held)
            // against the end day. Timed events below compare exact milliseconds.
            if (mCustTime.getJulianDay() > ct.getJulianDay()) {
                return;
            }
            if (mWeatherInfoHelper != null) {
                mWeatherInfoHelper.grantGetWeatherInfoPermission(mActivity.get(), mWeatherRequestCallBack, mLatitude, mLongitude,
                        false);
            }
        } else {
            if (System.currentTimeMillis() > ct.getTimeInMillis()) {
                return;
            }
            if (mWeatherInfoHelper != null) {
                mWeatherInfoHelper.grantGetWeatherInfoPermission(mActivity.get(), mWeatherRequestCallBack, mLatitude, mLongitude,
                        false);
            }
        }
    }

    /**
     * Called when the hosting view resumes
     */
    public void onResume() {
        // Only acts when a latitude is set, and then only restores the summary's bottom margin.
        if (mLatitude != -10000.0) {
            MapInfo newMapData = new MapInfo();
            newMapData.setLatitude(mLatitude);
            newMapData.setLongitude(mLongitude);
            setChinaSummaryBottom(true);
        }
    }

    /**
     * Called when the hosting view is destroyed
     */
    public void onDestroy() {
        // Dismisses any weather dialog before unbinding. Setting the helper to null makes later
        // weather calls no-ops, so this is meant to be called once.
        if (mWeatherInfoHelper != null) {
            mWeatherInfoHelper.disMissDialog(mActivity.get(), mWeatherRequestCallBack);
            mWeatherInfoHelper.unBindService(mWeatherRequestCallBack);
        }
        mWeatherInfoHelper = null;
    }

    /**
     * Update the location views with the given location and coordinates
     *
     * @param location   choice location
     * @param longitudes choice longitudes
     * @param latitude   choice latitude
     */
    public void setModelUpdateView(String location, double longitudes, double latitude) {
        // location must not be null, because indexOf below dereferences it. The cancel button
        // shows only in isInChina mode with non-empty text.
        if (!isInChina || TextUtils.isEmpty(location)) {
            mLocationCancelButton.setVisibility(View.GONE);
        } else {
            mLocationCancelButton.setVisibility(View.VISIBLE);
        }
        // Splits at the first newline: "A\nB\nC" gives the title "A" and the summary "B\nC"; text
        // with no newline becomes the title alone.
        int summaryIndex = location.indexOf("\n");
        String[] locationInfo = location.split("\\\n");
        if (locationInfo.length > 1) {
            mLocationInChinaSummary.setText(location.substring(summaryIndex + 1));
            mLocationInChinaTitle.setText(locationInfo[0]);
            mLocationInChinaSummary.setVisibility(View.VISIBLE);
            setLocationPadding(true);
        } else {
            mLocationInChinaSummary.setVisibility(View.GONE);
            mLocationInChinaTitle.setText(location);
            setLocationPadding(false);
        }
        // setText fires the field's watcher, which resets the coordinates; they are assigned only
        // after this block, so the values passed in survive.
        if (!mIsMapFeature && null != mUserInputLocationAddress) {
            mUserInputLocationAddress.setText(location);
            mUserInputLocationAddress.setTextKeepState(location);
        }
        mLongitude = longitudes;
        mLatitude = latitude;
        mLocationString = location;
        MapInfo newMapData = new MapInfo();
        newMapData.setLatitude(mLatitude);
        newMapData.setLongitude(mLongitude);
        // The summary's bottom margin is set only for a non-empty location.
        if (!TextUtils.isEmpty(location)) {
            setChinaSummaryBottom(true);
        }
    }

    /**
     * Replaces the weather list and city info with fresh empty objects before parsing, so a
     * JSONException partway through leaves only what was parsed so far. Entries with a Pressure
     * key are skipped. Example: three entries with the second holding Pressure give a list of two,
     * so day index 2 is then out of range.
     */
    private void jsonDataAnalysis(final String str) {
        if (TextUtils.isEmpty(str)) {
            Log.w(TAG, "there is no weatherData to display");
            return;
        } else {
            ArrayList<CityWeather.WeatherBean> listBean = new ArrayList<CityWeather.WeatherBean>();
            mCityweather.setWeather(listBean);
            CityWeather.CityinfoBean cityinfoBean = new CityWeather.CityinfoBean();
            mCityweather.setCityinfo(cityinfoBean);
            try {
                JSONObject jsonObject = new JSONObject(str);
                JSONArray jsonArray = jsonObject.getJSONArray("weather");
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    JSONObject jSONObjectWeather = jsonArray.getJSONObject(i);
                    if (!jSONObjectWeather.has("Pressure")) {
                        CityWeather.WeatherBean weatherBean = new CityWeather.WeatherBean();
                        weatherBean.setWeatherNativeDes((String) jSONObjectWeather.get("weather_native_des"));
                        weatherBean.setCurrHightemp((Integer) jSONObjectWeather.get("curr_hightemp"));
                        weatherBean.setCurrLowtemp((Integer) jSONObjectWeather.get("curr_lowtemp"));
                        weatherBean.setDayIndex((Integer) jSONObjectWeather.get("day_index"));
                        mCityweather.getWeather().add(weatherBean);
                    }
                }
                String state_name_cn = (String) jsonObject.getJSONObject("cityinfo").get("state_name_cn");
                String city_native_name = (String) jsonObject.getJSONObject("cityinfo").get("city_native_name");
                // Falls back to the native city name when the state name is empty.
                cityinfoBean.setStateNameCn(TextUtils.isEmpty(state_name_cn) ? city_native_name : state_name_cn);
                mCityweather.setTempUnit(jsonObject.getString("temp_unit"));
                editWeather();
            } catch (JSONException e) {
                Log.error(TAG, "jsonDataAnalysis has occur : " + e.getMessage());
            }
        }
    }

    /**
     * Works out which weather entry applies. dayValue is an index into the parsed list (0 means
     * today), and dayType picks the wording; the method returns early when the event is in the
     * past or too far ahead.
     */
    private void editWeather() {
        if (null == mEditEventHelper) {
            return;
        }
        long startMillis = mEditEventHelper.getStartMillis();

        // mCustTime is reused for start, end and now in turn and ends at the current time, which
        // hideWeatherView later reads.
        mCustTime.setTimeInMillis(mEditEventHelper.getStartMillis());
        int startJd = mCustTime.getJulianDay();
        mCustTime.setTimeInMillis(mEditEventHelper.getEndMillis());
        int endJd = mCustTime.getJulianDay();
        boolean allday = mEditEventHelper.isAllDay();
        String dayType = "";
        int dayValue = 0;

        mCustTime.setTimeInMillis(System.currentTimeMillis());
        int currJd = mCustTime.getJulianDay();
        Log.i(TAG, "EDIT_WEATHER, allDay value = " + allday);

        // Example: a single all-day event two days ahead gives startJd == endJd == currJd + 2, so
        // betweenStartCurr is 2, dayType is OTHER and dayValue is 2. Single days accept offsets 0
        // to 6.
        if (allday) {
            if (currJd > endJd) {
                return;
            }
            Log.i(TAG, "more than one day");
            int betweenStartCurr = startJd - currJd;
            // startJd == endJd
            if ((endJd - startJd) < 1) {
                Log.i(TAG, "only one day");
                if (betweenStartCurr == 0) {
                    dayValue = 0;
                    dayType = TODAY;
                } else if (betweenStartCurr == 1) {
                    dayValue = 1;
                    dayType = TOMORROW;
                } else if (betweenStartCurr > 1 && betweenStartCurr < 7) {
                    dayValue = betweenStartCurr;
                    dayType = OTHER;
                } else {
                    return;
                }
            } else {
                // A multi-day all-day event that spans today maps to today's entry; a future one
                // accepts a start up to 7 days ahead.
                if (currJd >= startJd && currJd <= endJd) {
                    dayValue = 0;
                    dayType = TODAY;
                } else if (betweenStartCurr <= 7 && betweenStartCurr >= 1) {
                    dayValue = betweenStartCurr;
                    dayType = OTHER;
                } else {
                    return;
                }
            }
        } else {
            // Timed events are checked against the current millisecond, not just the day, so an
            // event that ends earlier today is skipped.
            if (System.currentTimeMillis() > mEditEventHelper.getEndMillis()) {
                return;
            }
            int betweenStartCurr = startJd - currJd;
            // startJd == endJd
            if ((endJd - startJd) < 1) {
                Log.i(TAG, "no allDay, only one day");
                if (System.currentTimeMillis() >= mEditEventHelper.getStartMillis() && System.currentTimeMillis() <= mEditEventHelper.getEndMillis()) {
                    dayValue = 0;
                    dayType = TODAY;
                } else if (System.currentTimeMillis() >= mEditEventHelper.getStartMillis()) {
                    dayValue = 0;
                    dayType = "";
                } else {
                    if (betweenStartCurr == 0) {
                        dayValue = 0;
                        dayType = TODAY;
                    } else if (betweenStartCurr == 1) {
                        dayValue = 1;
                        dayType = TOMORROW;
                    } else if (betweenStartCurr > 1 && betweenStartCurr < 7) {
                        dayValue = betweenStartCurr;
                        dayType = OTHER;
                    } else {
                        return;
                    }
                }
            } else {
                Log.i(TAG, "no allDay, more than one day");
                if (System.currentTimeMillis() >= mEditEventHelper.getStartMillis() && System.currentTimeMillis() <= mEditEventHelper.getEndMillis()) {
                    dayValue = 0;
                    dayType = TODAY;
                } else if (System.currentTimeMillis() >= mEditEventHelper.getStartMillis()) {
                } else {
                    if (betweenStartCurr == 0) {
                        dayValue = 0;
                        dayType = TODAY;
                    } else if (betweenStartCurr > 0 && betweenStartCurr < 7) {
                        dayValue = betweenStartCurr;
                        dayType = OTHER;
                    } else {
                        return;
                    }
                }
            }
        }

        String temprature = "";
        String weatherTextAllDay = "";
        StringBuilder botDescribe = new StringBuilder(temprature);

        if (mCityweather != null) {
            // Needs an entry at dayValue; a shorter list is logged and ends the method.
            if (mCityweather.getWeather().size() <= dayValue) {
                Log.w(TAG, "get weatherInfo error, the info is null");
                return;
            }
            CityWeather.WeatherBean weatherBean = mCityweather.getWeather().get(dayValue);
            temprature = weatherBean.getWeatherNativeDes();
            // Fills the temperature template with the high value, unit, low value and unit, in
            // that order.
            weatherTextAllDay = mContext.getString(R.string.weather_temperature_info,
                weatherBean.getCurrHightemp(), mCityweather.getTempUnit(),
                weatherBean.getCurrLowtemp(), mCityweather.getTempUnit());
            mStateName = mCityweather.getCityinfo().getStateNameCn();
        }
        String timeInfo = getTimeForWeather(startMillis);
        getWeatherInfoFullTime("", dayType, timeInfo);
        botDescribe.append(temprature);
    }

    /**
     * Sets the summary's bottom margin to the padding_12dp dimension or to zero by changing its
     * existing RelativeLayout params in place.
     */
    private void setChinaSummaryBottom(boolean isNeedPadding) {
        if (mLocationInChinaSummary != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mLocationInChinaSummary.getLayoutParams();
            if (isNeedPadding) {
                layoutParams.setMargins(0, 0, 0, mContext.getResources().getDimensionPixelSize(R.dimen.padding_12dp));
            } else {
                layoutParams.setMargins(0, 0, 0, 0);
            }
        }
    }

    /**
     * Up date location and map information
     *
     * @param locationTitle location title information
     */
    public void updateLocationAndMap(final String locationTitle) {
        // Null or empty input is ignored. Unlike setModelUpdateView, this leaves the coordinates
        // untouched, apart from the reset the text field's watcher triggers below.
        if (TextUtils.isEmpty(locationTitle)) {
            return;
        }
        mLocationString = String.valueOf(locationTitle);
        if (!isInChina || TextUtils.isEmpty(mLocationString)) {
            mLocationCancelButton.setVisibility(View.GONE);
        } else {
            mLocationCancelButton.setVisibility(View.VISIBLE);
        }
        // The +1 below skips a one-character separator, which on Android is "\n". The text before
        // it becomes the title and everything after it the summary.
        final int summaryIndex = mLocationString.indexOf(System.lineSeparator());
        String[] locationInfo = mLocationString.split(System.lineSeparator());
        if (locationInfo.length > 1) {
            mLocationInChinaSummary.setText(mLocationString.substring(summaryIndex + 1, mLocationString.length()));
            mLocationInChinaTitle.setText(locationInfo[0]);
            mLocationInChinaSummary.setVisibility(View.VISIBLE);
            setLocationPadding(true);
        } else {
            mLocationInChinaSummary.setVisibility(View.GONE);
            mLocationInChinaTitle.setText(mLocationString);
            setLocationPadding(false);
        }
        // setText fires the field's watcher, so in text-field mode this also resets the
        // coordinates to -10000.0.
        if (!mIsMapFeature && null != mUserInputLocationAddress) {
            mUserInputLocationAddress.setText(mLocationString);
            mUserInputLocationAddress.setTextKeepState(mLocationString);
        }
    }

    /**
     * Hide InputMethod and clear focus of the mUserInputLocationAddress
     */
    public void hideSoftAndClearFocus() {
        // mImm must not be null here, because it is used without a check.
        if (null != mUserInputLocationAddress) {
            mImm.hideSoftInputFromWindow(mUserInputLocationAddress.getWindowToken(), 0);
            mUserInputLocationAddress.clearFocus();
        }
    }

    /**
     * Get location information for Editing
     *
     * @return return location string, If the map feature is on returns a combination of
     * location information, Otherwise, get the text content that was entered
     */
    public String getLocation() {
        // Outside isInChina the result is empty. In map mode it is the title, plus "\n" and the
        // summary when the summary is visible (for example "Park\nGate 2"), which is the form
        // setModelUpdateView splits again. Without the map feature it is the trimmed typed text.
        return !isInChina ? "" : mIsMapFeature ?
                mLocationInChinaSummary.getVisibility() != View.VISIBLE ?
                        mLocationInChinaTitle.getText().toString() : mLocationInChinaTitle.getText().toString()
                        + "\n" + mLocationInChinaSummary.getText().toString() :
                mUserInputLocationAddress.getText().toString().trim();
    }

    /**
     * Check if is suggest location
     *
     * @return true if the location is a suggested location
     */
    public boolean isSuggestedLocation() {
        // True for a non-empty title shown without a summary, which is the state
        // setAnalyseLocation and title-only picker results leave behind.
        return isInChina && mIsMapFeature
                && !TextUtils.isEmpty(mLocationInChinaTitle.getText().toString())
                && mLocationInChinaSummary.getVisibility() != View.VISIBLE;
    }

    /**
     * Get event Longitude.
     *
     * @return event Longitude
     */
    public double getLongitude() {
        return mLongitude;
    }

    /**
     * Get event latitude.
     *
     * @return event latitude
     */
    public double getLatitude() {
        return mLatitude;
    }

    /**
     * The new params are built from the ViewGroup.LayoutParams type, which copies only width and
     * height, so earlier margins and rules are replaced by a top margin_m margin and end
     * alignment.
     */
    private void setLocationCancelButtonMargin() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mLocationCancelButton.getLayoutParams());
        lp.setMargins(0, mContext.getResources().getDimensionPixelSize(R.dimen.margin_m), 0, 0);
        lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        mLocationCancelButton.setLayoutParams(lp);
    }

    /**
     * Set analyse location text
     *
     * @param analyseLocation analyse location text
     */
    public void setAnalyseLocation(String analyseLocation) {
        // Has effect only until a full picker result turns mIsAnalyseLocation off. It clears any
        // summary and shows cancel only for non-empty text.
        if (mIsAnalyseLocation) {
            mLocationString = analyseLocation;
            mLocationInChinaSummary.setText(null);
            mLocationInChinaTitle.setText(analyseLocation);
            if (TextUtils.isEmpty(analyseLocation)) {
                mLocationCancelButton.setVisibility(View.GONE);
            } else {
                setLocationCancelButtonMargin();
                mLocationCancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    // suggested locations handed to the location picker
    private List<Bundle> mLocationSuggestions = null;

    /**
     * Apply to all recommended aware
     *
     * @param eventSuggestions recommended locations,type is Bundle
     * @param searchHint       hint of location editText
     */
    public void setSuggestedLocations(List<Bundle> eventSuggestions, String searchHint) {
        // The list is always stored for the next picker launch. Only a non-empty list changes the
        // views, and a null or empty one leaves them as they are.
        mLocationSuggestions = eventSuggestions;
        if (null != mLocationSuggestions && mLocationSuggestions.size() > 0) {
            mLocationIcon.setBackground(mContext.getDrawable(R.drawable.icsvg_public_star_regular));
            if (!TextUtils.isEmpty(searchHint)) {
                mLocationInChinaTitle.setHint(searchHint);
            } else {
                // Without a hint, the first suggestion's location text is used as the hint and
                // also decides whether cancel is shown.
                Bundle event = mLocationSuggestions.get(0);
                final String title = event.getString("location", "");
                mLocationInChinaTitle.setHint(title);
                searchHint = title;
            }
            mLocationInChinaSummary.setText(null);
            if (TextUtils.isEmpty(searchHint)) {
                mLocationCancelButton.setVisibility(View.GONE);
            } else {
                setLocationCancelButtonMargin();
                mLocationCancelButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Null bundles are skipped. Missing coordinates become -10000.0 and a missing location becomes
     * empty, each item has an empty summary, and all items get the star icon.
     */
    private ArrayList<MapInfo> getSuggestedMapInfoList(List<Bundle> eventSuggestions) {
        ArrayList<MapInfo> mapInfoList = new ArrayList<>();
        if (null != eventSuggestions) {
            int eventSuggestionsSize = eventSuggestions.size();
            for (int index = 0; index < eventSuggestionsSize; index++) {
                Bundle recommendBundle = eventSuggestions.get(index);
                if (recommendBundle != null) {
                    double latitude = recommendBundle.getDouble("latitude", -10000.0);
                    double longitude = recommendBundle.getDouble("longitude", -10000.0);
                    String locationStr = recommendBundle.getString("location", "");
                    String characteristic = "";
                    MapInfo mapInfo = new MapInfo(latitude, longitude, locationStr, characteristic);
                    mapInfo.setImageResource(R.drawable.icsvg_public_star_regular);
                    mapInfoList.add(mapInfo);
                }
            }
        }
        return mapInfoList;
    }

    /**
     * Set location title
     *
     * @param locationTitle location title string
     */
    public void setLocationTitle(String locationTitle) {
        // Guarded because this can run before initLocationView has looked up the title.
        if (mLocationInChinaTitle != null) {
            mLocationInChinaTitle.setText(locationTitle);
        }
    }

    /**
     * Add LocationView to result
     *
     * @param viewList Save the view list to be hidden during printing event
     */
    public void addLocationItem(List<View> viewList) {
        // The row is added only in isInChina mode, where it is used.
        if (isInChina && mLocationInChina != null) {
            viewList.add(mLocationInChina);
        }
    }

    /**
     * Add TextWatcher to mLocationInChinaTitle and mUserInputLocationAddress
     *
     * @param textWatcher watcher notified of location text changes
     */
    public void addTextChangedListener(TextWatcher textWatcher) {
        // Requires initLocationView to have run and the layout to contain the text field, since
        // neither view is null-checked here.
        mLocationInChinaTitle.addTextChangedListener(textWatcher);
        mUserInputLocationAddress.addTextChangedListener(textWatcher);
    }

    /**
     * Perform a click on the location item when the map feature is available
     */
    public void onLocationItemClick() {
        if (mLocationInChina != null && isInChina && mIsMapFeature) {
            // This runs the listener set on the parent view, which opens the location picker.
            mParentView.callOnClick();
        }
    }

    /**
     * Should be set before the picker or weather flow runs; until then those steps skip their
     * work.
     */
    public void setEditEventHelper(EditEventHelper editEventHelper) {
        this.mEditEventHelper = editEventHelper;
    }

    /**
     * Replaces any previous listener; only one coordinate listener is kept.
     */
    public void setLatLonChangeListener(Runnable latLonRunnable) {
        this.mLatLonRunnable = latLonRunnable;
    }

    /**
     * Set in initLocationView and shown only while there is location text or a hint to clear.
     */
    View mLocationCancelButton;

    /**
     * Replaces any previous runnable; it runs on each cancel tap after the location has been
     * cleared.
     */
    public void setLocationCancelListener(Runnable cancelRunnable) {
        this.mCancelRunnable = cancelRunnable;
    }
}
