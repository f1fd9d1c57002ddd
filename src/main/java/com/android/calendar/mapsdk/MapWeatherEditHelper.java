/*
 * Manages the location row of an event edit screen and the weather lookup for the chosen place.
 * bindViews inflates the layout and wires the cancel button, the free-text field and the map
 * container. A tap on the container goes through onLocationClick and launchLocationPicker to
 * startActivityForResult with request code 1102. onActivityResult then writes the returned
 * coordinates and text into the shared fields latitude, longitude and locationAddress, and,
 * depending on the event's timing, asks the weather service for a forecast. The service's listener
 * hands the JSON to parseWeatherJson, which refills weatherData and calls updateWeatherText to
 * pick a forecast day relative to the event. bindViews must run before any method that touches the
 * views, and unbindWeatherService releases the service bound in the constructor.
 */
package com.android.calendar.mapsdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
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
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.weather.WeatherInfo;
import com.hihonor.calendar.common.weather.WeatherInfo.CityInfo;
import com.hihonor.calendar.common.weather.WeatherInfo.ForecastItem;
import com.hihonor.calendar.common.weather.WeatherInfoUtils;
import com.hihonor.calendar.common.weather.WeatherManager;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MapWeatherEditHelper {

    private static final String TAG = "MapAndWeatherEditHelper";

    /**
     * The host screen supplies the event times and all-day flag used for weather timing. It is
     * told setBusy(true) when a picker result arrives, setBusy(false) just before the picker
     * launches, and onLocationRequested when the map row is tapped.
     */
    public interface EditHost {
        long getEndTime();

        long getStartTime();

        boolean isAllDay();

        void onLocationRequested();

        void setBusy(boolean busy);
    }

    /**
     * Phrase tags chosen in updateWeatherText; they are only compared with equals to pick a string
     * resource, not displayed.
     */
    private static final String STR_ON_LOCAL = "today";

    private static final String STR_LOCAL_TOMORROW = "tomorrow";

    private static final String STR_LOCAL_OTHER = "other";

    /**
     * Sentinel for "no coordinates". It lies outside any real latitude or longitude, so comparing
     * against it with == tells whether a place was picked, and weather replies carrying it are
     * dropped.
     */
    private static final double DEFAULT_LATITUAD = -10000.0;

    private static final double DEFAULT_LONGITUDE = -10000.0;

    /**
     * Indexes into the forecast list: 0 is today and 1 is tomorrow. Day offsets must be below 7 in
     * most branches of updateWeatherText; the all-day multi-day branch also accepts 7.
     */
    private static final int WEATHER_INDEX_TODAY = 0;

    private static final int WEATHER_INDEX_TOMORROW = 1;

    private static final int WEATHER_FORECAST_DAYS = 7;

    /**
     * Delay before the picker is launched once onLocationClick has hidden the soft keyboard.
     */
    private static final int UPDATE_AP_DELAY_MILLIS = 100;

    /**
     * Current coordinates. They are reset to the sentinel when the typed text changes or the views
     * are reset, and replaced by the picker's result.
     */
    private double latitude = DEFAULT_LATITUAD;

    private double longitude = DEFAULT_LONGITUDE;

    /**
     * When true, the location shows in the read-only title/summary row that opens the map picker;
     * when false, the free-text addressEditText is used. It is set only here.
     */
    private boolean useTextView = MapUtils.isMapServiceEnabled();

    /**
     * Stored location text. When it is empty, launchLocationPicker opens the picker in mode 0
     * instead of 1.
     */
    private String locationAddress = "";

    /**
     * Title and summary from the last picker result; resetViews clears both.
     */
    private String locationTitle = "";

    private String locationSummary = "";

    /**
     * The constructor overwrites this with CalendarHelper2.isInChina(). It gates the cancel
     * button, the map row and the picker launch.
     */
    private boolean isChinaVersion = true;

    /**
     * Reused scratch time. updateWeatherText leaves it set to the current time. onActivityResult
     * reads its Julian day as "today", so it holds either the time it was created with or the time
     * last set by updateWeatherText.
     */
    private CalendarTime dateHelper = new CalendarTime();

    /**
     * These views are looked up in bindViews and stay null until it runs.
     */
    public View chinaAddressView;

    private View addressInfoView;

    private View eventLocationView;

    HwTextView chinaTitleView;

    HwTextView chinaSummaryView;

    EditText addressEditText;

    View cancelView;

    /**
     * May be null. Most uses check it first; updateWeatherText returns early without it.
     */
    private EditHost callback;

    /**
     * Run whenever the coordinates are reset or replaced, so the host can react to a location
     * change.
     */
    private Runnable onChangedListener;

    private Context context;

    /**
     * Run as the last step of resetViews, after everything has been cleared.
     */
    private Runnable dismissListener = null;

    /**
     * City name from the last parsed weather reply, used in the city-specific phrases.
     */
    private String cityWeather;

    private WeatherInfo weatherData;

    /**
     * Created only when weather info is enabled. It refers back to this helper weakly, so a
     * pending reply does not keep the helper reachable.
     */
    private WeatherCallbackListener requestCallback;

    private WeatherManager weatherService;

    /**
     * Held weakly. It is used to launch the picker, inflate the layout, hide the keyboard and
     * format dates.
     */
    private WeakReference<Activity> activityRef;

    private ViewGroup mapContainer;

    private InputMethodManager inputMethodManager = null;

    /**
     * Bundles with "location", "latitude" and "longitude" keys, set by setSuggestions and
     * converted to MapInfo items for the picker.
     */
    private ArrayList suggestions;

    /**
     * Binds the weather service at once, so unbindWeatherService must be called later to release
     * it. Only the application context is kept; the activity itself is held only weakly.
     */
    public MapWeatherEditHelper(Activity activity, InputMethodManager inputMethodManager) {
        activityRef = new WeakReference<>(activity);
        context = activity.getApplicationContext();
        weatherData = new WeatherInfo();

        // Initialize the weather service
        if (CommonUtils.isWeatherInfoEnabled()) {
            weatherService = WeatherManager.getInstance();
            requestCallback = new WeatherCallbackListener(this);
        }
        // weatherService stays null unless weather info was enabled above, so no bind happens in
        // that case.
        if (weatherService != null) {
            CalendarLog.logInfo(TAG, " EditEventView bindService bindService!!!");
            weatherService.bindService(requestCallback);
        }
        isChinaVersion = com.hihonor.calendar.common.utils.CalendarHelper2.isInChina();
        this.inputMethodManager = inputMethodManager;
    }

    /**
     * With a visible summary under the title, top padding is location_list_margin. With a title
     * that wraps onto several lines and no summary, both top and bottom padding are that margin.
     * Otherwise the padding is zero. hasSummary alone is not enough, because the summary's real
     * visibility is also checked. Example: a two-line title with the summary hidden gets equal top
     * and bottom padding.
     */
    private void updateAddressPadding(boolean hasSummary) {
        int lineHeight = 0;
        int paddingTop = 0;
        final boolean isSummaryVisible = chinaSummaryView.getVisibility() == View.VISIBLE;
        final Context ctx = context;
        if (hasSummary && isSummaryVisible) {
            paddingTop = ctx.getResources().getDimensionPixelSize(R.dimen.location_list_margin);
        }
        if (chinaTitleView.getLineCount() > 1 && !isSummaryVisible) {
            paddingTop = ctx.getResources().getDimensionPixelSize(R.dimen.location_list_margin);
            lineHeight = paddingTop;
        }
        addressInfoView.setPadding(0, paddingTop, 0, lineHeight);
    }

    public final void setDismissListener(Runnable listener) {
        dismissListener = listener;
    }

    /**
     * Does nothing before bindViews has found the title view.
     */
    public final void setChinaTitle(String title) {
        if (chinaTitleView != null) {
            chinaTitleView.setText(title);
        }
    }

    /**
     * Restores a saved location. Text before the first newline becomes the title and the rest
     * becomes the summary, so "Park\nMain St 5" shows title "Park" and summary "Main St 5". Note
     * the argument order: longitude comes before latitude. location must not be null, since
     * indexOf is called on it.
     */
    public final void setLocation(String location, double longitude, final double latitude) {
        String locationText = location;
        // The cancel button shows only for the China version when the text is non-empty.
        if (isChinaVersion && !TextUtils.isEmpty(locationText)) {
            cancelView.setVisibility(View.VISIBLE);
        } else {
            cancelView.setVisibility(View.GONE);
        }
        final int endPos = locationText.indexOf("\n");
        // The regex is an escaped newline, so it splits on the same character that indexOf finds.
        // "Park\n" yields one element because split drops trailing empty strings, so the whole
        // text becomes the title.
        String[] substr = location.split("\\\n");
        if (substr.length > 1) {
            chinaSummaryView.setText(locationText.substring(endPos + 1));
            chinaTitleView.setText(substr[0]);
            chinaSummaryView.setVisibility(View.VISIBLE);
            updateAddressPadding(true);
        } else {
            chinaSummaryView.setVisibility(View.GONE);
            chinaTitleView.setText(location);
            updateAddressPadding(false);
        }
        // When the map row is not in use, the text is mirrored into the editable field;
        // setTextKeepState keeps the selection. Writing the field fires the watcher from
        // bindViews, which resets the coordinates. They survive here only because they are stored
        // after this write.
        if (!useTextView && addressEditText != null) {
            addressEditText.setText(location);
            addressEditText.setTextKeepState(location);
        }
        this.longitude = longitude;
        this.latitude = latitude;
        this.locationAddress = location;
        final MapInfo mapInfo = new MapInfo();
        mapInfo.setLatitude(this.latitude);
        mapInfo.setLongitude(this.longitude);
        // The summary margin is applied only when there is text to show.
        if (!TextUtils.isEmpty(location)) {
            updateHeaderMargin();
        }
    }

    /**
     * Any list, even null or empty, replaces the suggestions passed to the picker, but only a
     * non-empty list changes the views. The hint becomes defaultTitle, or the first suggestion's
     * "location" when defaultTitle is empty. The cancel button shows only if the hint chosen is
     * non-empty.
     */
    public final void setSuggestions(String defaultTitle, ArrayList locationSuggests) {
        this.suggestions = locationSuggests;
        if (locationSuggests != null && locationSuggests.size() > 0) {
            eventLocationView
                    .setBackground(context.getDrawable(R.drawable.icsvg_public_star_regular));
            if (!TextUtils.isEmpty(defaultTitle)) {
                chinaTitleView.setHint(defaultTitle);
            } else {
                // The first element must be a Bundle, or the cast throws ClassCastException.
                defaultTitle = ((Bundle) suggestions.get(0)).getString("location", "");
                chinaTitleView.setHint(defaultTitle);
            }
            chinaSummaryView.setText(null);
            if (TextUtils.isEmpty(defaultTitle)) {
                cancelView.setVisibility(View.GONE);
            } else {
                updateCancelButtonLayout();
                cancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the picker with the current address, coordinates, a show mode and the suggestions as
     * MapInfo items. launchLocationPicker passes mode 0 when no address is stored and 1 otherwise.
     * The result returns under request code 1102 and carries the same "Latitude", "Longitude" and
     * "location_address" keys that onActivityResult reads.
     */
    public final void startLocationActivity(int mode) {
        // Returns without launching once the activity is gone.
        if (activityRef == null || activityRef.get() == null) {
            return;
        }
        String lacation = this.locationAddress;
        Intent intent = new Intent(context, LocationSetupActivity.class);
        intent.putExtra("location_address", lacation);
        intent.putExtra("Latitude", latitude);
        intent.putExtra("Longitude", longitude);
        intent.putExtra("show_mode", mode);
        if (activityRef.get() != null) {
            boolean isFloatView = com.hihonor.calendar.common.utils.IntentUtils.getBooleanExtra(activityRef.get().getIntent(),
                    "isFloatView", false);
            boolean isCalendarMode = com.hihonor.calendar.common.utils.IntentUtils.getBooleanExtra(activityRef.get().getIntent(),
                    "calendarMode", false);
            // A float view or calendar mode on the launching activity's intent both map to the
            // single isFloatView extra.
            intent.putExtra("isFloatView", isFloatView || isCalendarMode);
        }
        List mapSuggestList = suggestions;
        ArrayList<MapInfo> paramMapInfo = new ArrayList<MapInfo>();
        if (mapSuggestList != null) {
            int size = mapSuggestList.size();
            for (int i = 0; i < size; i++) {
                Bundle bundle2 = (Bundle) mapSuggestList.get(i);
                // Null entries are skipped. Missing keys fall back to the sentinel coordinates and
                // an empty name.
                if (bundle2 != null) {
                    double latitude = bundle2.getDouble(
                            "latitude", DEFAULT_LATITUAD);
                    double longitude = bundle2.getDouble("longitude", DEFAULT_LONGITUDE);
                    String location = bundle2.getString("location", "");
                    MapInfo mapInfo = new MapInfo(latitude, longitude, location, "");
                    mapInfo.setImageResource(R.drawable.icsvg_public_star_regular);
                    paramMapInfo.add(mapInfo);
                }
            }
        }
        intent.putParcelableArrayListExtra("location_suggestions",
                paramMapInfo);
        // A missing picker activity is only logged; no state is changed.
        try {
            activityRef.get().startActivityForResult(intent, 1102);
        } catch (ActivityNotFoundException e) {
            CalendarLog.logErrorDetail(TAG,
                    " startLocationActivity startActivityForResult ActivityNotFoundException");
        }
    }

    /**
     * Shows the given location text, or resets the views when it is empty.
     *
     * @param location the event location.
     */
    public final void setLocationText(String location) {
        if (TextUtils.isEmpty(location)) {
            resetViews();
        } else {
            // Unlike setLocation, this leaves the coordinates untouched.
            locationAddress = location;
            if (isChinaVersion && !TextUtils.isEmpty(locationAddress)) {
                cancelView.setVisibility(View.VISIBLE);
            } else {
                cancelView.setVisibility(View.GONE);
            }
            // Splits on System.lineSeparator(), which is a single "\n" on Android, so endPos + 1
            // is the first character of the summary.
            final int endPos = locationAddress.indexOf(System.lineSeparator());
            String[] substr = locationAddress.split(System.lineSeparator());
            if (substr.length > 1) {
                chinaSummaryView.setText(locationAddress.substring(endPos + 1,
                        locationAddress.length()));
                chinaTitleView.setText(substr[0]);
                chinaSummaryView.setVisibility(View.VISIBLE);
                updateAddressPadding(true);
            } else {
                chinaSummaryView.setVisibility(View.GONE);
                chinaTitleView.setText(locationAddress);
                updateAddressPadding(false);
            }
            // Writing the field fires the text watcher, which resets the coordinates to the
            // sentinel.
            if (!useTextView && addressEditText != null) {
                addressEditText.setText(locationAddress);
                addressEditText.setTextKeepState(locationAddress);
            }
        }
    }

    /**
     * Reset all views
     */
    private void resetViews() {
        // Also runs from the cancel button. The title is hidden when the free-text field is in
        // use.
        chinaSummaryView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        chinaTitleView.setVisibility(useTextView ? View.VISIBLE : View.GONE);
        latitude = DEFAULT_LATITUAD;
        longitude = DEFAULT_LONGITUDE;
        // onChangedListener runs after the coordinates are reset but before the text is cleared,
        // so a listener calling getLocationText still sees the old text.
        if (onChangedListener != null) {
            onChangedListener.run();
        }
        locationAddress = "";
        locationTitle = "";
        locationSummary = "";
        if (useTextView) {
            chinaTitleView.setText("");
        } else if (addressEditText != null) {
            addressEditText.setText("");
        }
        updateAddressPadding(false);
        if (dismissListener != null) {
            dismissListener.run();
        }
    }

    /**
     * Attaches the watcher to both the title and the free-text field. It needs bindViews first,
     * and addressEditText must exist.
     */
    public final void addTextWatcher(TextWatcher watcher) {
        chinaTitleView.addTextChangedListener(watcher);
        addressEditText.addTextChangedListener(watcher);
    }

    /**
     * Only the China version opens the picker. If the soft keyboard is active, it is hidden first
     * and the launch is delayed 100 ms through LocationPickerRunnable; otherwise the picker
     * launches at once.
     */
    public final void onLocationClick() {
        if (isChinaVersion) {
            CalendarLog.logInfo(TAG, "The version is CN:" + isChinaVersion + " , show " +
                    "GaoDe Map view.");
            CalendarReporter.reportLocationClick();
            if (inputMethodManager != null && inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(activityRef.get().getWindow()
                        .getDecorView().getWindowToken(), 0);
                // new Handler() binds to the calling thread's Looper, so this must run on a thread
                // with one, normally the UI thread.
                Handler handle = new Handler();
                handle.postDelayed(new LocationPickerRunnable(this), UPDATE_AP_DELAY_MILLIS);
            } else {
                launchLocationPicker(this);
            }
        } else {
            CalendarLog.logInfo(TAG,
                    "The version is CN:" + isChinaVersion + " , the version is NoGMS.");
        }
    }

    /**
     * Returns -10000.0 when no place has been picked.
     */
    public final double getLatitude() {
        return latitude;
    }

    /**
     * Rebuilds the "title\nsummary" form that setLocation splits. Text from the free-text field,
     * which also mirrors a stored location outside China, is trimmed.
     */
    public final String getLocationText() {
        String locationStr = "";
        if (useTextView) {
            // With the summary hidden, the title alone is returned, even if the summary view still
            // holds text. For example, title "Park" with a visible summary "Main St 5" gives
            // "Park\nMain St 5".
            if (chinaSummaryView.getVisibility() != View.VISIBLE) {
                locationStr = chinaTitleView.getText().toString();
            } else {
                locationStr = chinaTitleView.getText().toString() + "\n" +
                        chinaSummaryView.getText().toString();
            }
        } else {
            locationStr = addressEditText.getText().toString().trim();
        }
        return locationStr;
    }

    public final double getLongitude() {
        return longitude;
    }

    /**
     * If the field exists, inputMethodManager must be non-null. The field's focus is dropped after
     * the keyboard is hidden.
     */
    public final void hideKeyboard() {
        if (addressEditText != null) {
            IBinder binder = addressEditText.getWindowToken();
            inputMethodManager.hideSoftInputFromWindow(binder, 0);
            addressEditText.clearFocus();
        }
    }

    /**
     * Inflates the edit layout into root and looks up every view under root. parent becomes the
     * map container, whose click opens the picker. Calling this a second time inflates the layout
     * again.
     */
    public final void bindViews(ViewGroup parent, ViewGroup root) {
        mapContainer = parent;
        activityRef.get().getLayoutInflater()
                .inflate(R.layout.map_container_for_edit, root, true);
        eventLocationView = root.findViewById(R.id.event_location);
        chinaAddressView = root.findViewById(R.id.location_address_for_china);
        addressInfoView = root.findViewById(R.id.location_address_info);
        chinaTitleView = (HwTextView) root.findViewById(R.id.location_address_for_china_title);
        chinaSummaryView = (HwTextView) root.findViewById(R.id.location_address_for_china_summary);
        cancelView = root.findViewById(R.id.location_address_cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                resetViews();
            }
        });
        addressEditText = (EditText) root.findViewById(R.id.low_machinel_ocation_address);
        final boolean afterFillAddress = useTextView;
        final boolean afterChina = isChinaVersion;
        if (addressEditText != null) {
            addressEditText.setHorizontallyScrolling(false);
            // Wraps text over at most three lines instead of scrolling sideways.
            addressEditText.setMaxLines(3);
            // The typed field serves wherever the map picker's read-only row does not.
            addressEditText.setVisibility(!afterFillAddress ? View.VISIBLE : View.GONE);
            addressEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // No-op
                }

                // Any change to the typed text discards the picked coordinates and notifies
                // onChangedListener. Programmatic writes from setLocation, setLocationText and
                // resetViews fire this too.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    latitude = DEFAULT_LATITUAD;
                    longitude = DEFAULT_LONGITUDE;
                    if (onChangedListener != null) {
                        onChangedListener.run();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // No-op
                }
            });
        }

        // The map row and its click handler are set up only for the China version with the
        // read-only row. In every other case the row is hidden and the container gets no listener
        // here.
        if (afterChina) {
            if (afterFillAddress) {
                chinaAddressView.setVisibility(View.VISIBLE);
                mapContainer.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The host is notified first, then the picker flow starts.
                        if (callback != null) {
                            callback.onLocationRequested();
                        }
                        onLocationClick();
                    }
                });
            } else {
                chinaAddressView.setVisibility(View.GONE);
            }
        } else {
            chinaAddressView.setVisibility(View.GONE);
        }
    }

    /**
     * True only for a title-only location in the read-only China row; a title with a visible
     * summary returns false.
     */
    public final boolean hasChinaAddress() {
        return isChinaVersion && useTextView
                && !TextUtils.isEmpty(chinaTitleView.getText().toString())
                && chinaSummaryView.getVisibility() != View.VISIBLE;
    }

    /**
     * Null data returns false and changes nothing. Otherwise the result is applied to the
     * coordinates, fields and views, weather may be requested, and true is returned even when no
     * location came back.
     */
    public final boolean onActivityResult(Intent data) {
        if (data == null) {
            return false;
        }
        if (callback != null) {
            callback.setBusy(true);
        }
        // Missing extras fall back to the sentinel, so a result without coordinates counts as no
        // place picked.
        latitude = data.getDoubleExtra("Latitude", DEFAULT_LATITUAD);
        longitude = data.getDoubleExtra("Longitude", DEFAULT_LONGITUDE);
        if (onChangedListener != null) {
            onChangedListener.run();
        }
        String locationAddr = data.getStringExtra(
                "location_address");
        String locationName = data.getStringExtra(
                "location_summary");
        // Only the title is kept in locationAddress; the summary lives in the views and in
        // locationSummary.
        locationAddress = locationAddr;
        MapInfo info = new MapInfo(latitude, longitude,
                locationAddress, locationName);
        if (!TextUtils.isEmpty(locationAddress)) {
            info.getLatitude();
        }
        if (!TextUtils.isEmpty(locationAddress)) {
            info.getLongitude();
        }
        locationTitle = locationAddr;
        locationSummary = locationName;
        boolean currentChinaVersion = isChinaVersion;
        // When both title and summary are present, the two-line row is shown and autoFillEnabled
        // is switched off, so later setLocationAddress calls do not overwrite the picked place.
        if (!TextUtils.isEmpty(locationAddr) && !TextUtils.isEmpty(locationName)) {
            chinaSummaryView.setText(locationSummary);
            chinaTitleView.setText(locationTitle);
            autoFillEnabled = false;
            if (!currentChinaVersion) {
                chinaAddressView.setVisibility(View.GONE);
            } else {
                chinaSummaryView.setVisibility(View.VISIBLE);
                cancelView.setVisibility(View.VISIBLE);
                chinaAddressView.setVisibility(View.VISIBLE);
            }
            updateAddressPadding(true);
        } else {
            // Title only, or nothing: the summary is hidden, and the cancel button shows only when
            // a title exists.
            if (!currentChinaVersion) {
                chinaAddressView.setVisibility(View.GONE);
            } else {
                chinaSummaryView.setVisibility(View.GONE);
                cancelView.setVisibility(View.GONE);
                chinaTitleView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(locationTitle)) {
                    cancelView.setVisibility(View.VISIBLE);
                } else {
                    cancelView.setVisibility(View.GONE);
                }
            }
            chinaTitleView.setText(locationTitle);
            updateAddressPadding(false);
        }
        updateHeaderMargin();
        CalendarLog.logErrorDetail(TAG, "onActivityResult get weatherInfo");
        // For all-day events, weather is requested only if dateHelper's day is on or before the
        // end day. For timed events, it is requested only if now is not past the end time; for
        // example, a result arriving at 19:00 for an event ending at 18:00 requests nothing. The
        // timed branch skips the isWeatherInfoEnabled check, but weatherService is null unless
        // weather was enabled at construction, and also after unbindWeatherService.
        if (callback != null) {
            boolean mAllday = callback.isAllDay();
            CalendarTime time = new CalendarTime();
            time.setTimeInMillis(callback.getEndTime());
            CalendarLog.logInfo(TAG, "HIDE_WEATHER_VIEW, mAllday = " + mAllday);
            if (mAllday) {
                Uri mapUri = MapUtils.addressHistoryUri;
                if (CommonUtils.isWeatherInfoEnabled()
                        && dateHelper.getJulianDay() <= time.getJulianDay() && weatherService != null) {
                    weatherService.requestWeather(activityRef.get(),
                                requestCallback, latitude, longitude);
                }
            } else {
                final long time1 = System.currentTimeMillis();
                if (time1 <= time.toMillis()) {
                    if (weatherService != null) {
                        weatherService.requestWeather(activityRef.get(),
                                requestCallback, latitude, longitude);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Dismisses any weather dialog and unbinds. Clearing the field afterwards means later
     * onActivityResult calls request no weather.
     */
    public final void unbindWeatherService() {
        if (weatherService != null) {
            weatherService.dismissDialog(activityRef.get(), requestCallback);
            weatherService.unBindService(requestCallback);
        }
        weatherService = null;
    }

    /**
     * Simulates a tap on the map container, which triggers the same host notification and picker
     * flow, but only while the China row is in use.
     */
    public final void clickChinaAddress() {
        if (chinaAddressView != null && isChinaVersion && useTextView) {
            mapContainer.callOnClick();
        }
    }

    /**
     * Acts only when a latitude has been set, and then only reapplies the summary margin.
     */
    public final void restoreLocation() {
        if (latitude != DEFAULT_LATITUAD) {
            MapInfo info = new MapInfo();
            info.setLatitude(latitude);
            info.setLongitude(longitude);
            updateHeaderMargin();
        }
    }

    /**
     * Starts true. onActivityResult sets it to false after a full title-and-summary pick, and
     * nothing in this class sets it back.
     */
    private boolean autoFillEnabled = true;

    //Update the location address and summary.
    public final void setLocationAddress(String title) {
        // While auto-fill is on, the suggested title fills the row and the summary text is
        // cleared. The coordinates and the summary visibility are not touched.
        if (autoFillEnabled) {
            this.locationAddress = title;
            chinaSummaryView.setText(null);
            chinaTitleView.setText(title);
            if (TextUtils.isEmpty(title)) {
                cancelView.setVisibility(View.GONE);
            } else {
                updateCancelButtonLayout();
                cancelView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Replaces the cancel button's params with a copy that adds a top margin of margin_m and
     * aligns the button to the parent's end. The copy is built from ViewGroup.LayoutParams, so it
     * carries width and height but no earlier RelativeLayout rules.
     */
    private void updateCancelButtonLayout() {
        RelativeLayout.LayoutParams params =
                new RelativeLayout.LayoutParams(cancelView.getLayoutParams());
        int topMargin = context.getResources().getDimensionPixelSize(R.dimen.margin_m);
        params.setMargins(0, topMargin, 0, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_END);
        cancelView.setLayoutParams(params);
    }

    /**
     * Mutates the summary's existing params in place: a bottom margin of padding_12dp and zero on
     * the other sides. The change takes effect on the next layout pass.
     */
    private void updateHeaderMargin() {
        if (chinaSummaryView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chinaSummaryView.getLayoutParams();
            int bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.padding_12dp);
            params.setMargins(0, 0, 0, bottomMargin);
        }
    }

    public final void setCallback(EditHost callback) {
        this.callback = callback;
    }

    public final void setOnChangedListener(Runnable onChangedListener) {
        this.onChangedListener = onChangedListener;
    }

    /**
     * Static and weakly linked to the helper, so a reply that arrives after the helper is gone is
     * dropped.
     */
    private static final class WeatherCallbackListener implements
            WeatherInfoUtils.WeatherListener {

        private WeakReference<MapWeatherEditHelper> helperRef;

        WeatherCallbackListener(MapWeatherEditHelper helper) {
            helperRef = new WeakReference<MapWeatherEditHelper>(helper);
        }

        @Override
        public void onWeatherData(String weatherData, RequestData requestData) {
            // Replies for sentinel coordinates are ignored, so forecasts are parsed only for a
            // picked place.
            if (requestData == null || requestData.getmLatitude() == DEFAULT_LATITUAD
                    || requestData.getmLongitude() == DEFAULT_LONGITUDE) {
                return;
            }
            MapWeatherEditHelper helper = helperRef.get();
            if (helper == null) {
                return;
            }
            parseWeatherJson(helper, weatherData);
        }

        @Override
        public void onConnectionChanged(boolean isConnected) {
            androidx.appcompat.view.menu.a_2.j("EidtRequestCallBack connected=", TAG, isConnected);
        }
    }

    /**
     * Static so LocationPickerRunnable can call it after the keyboard delay. The host is told it
     * is no longer busy, then the picker opens in mode 0 when locationAddress is empty and mode 1
     * otherwise.
     */
    static void launchLocationPicker(MapWeatherEditHelper helper) {
        if (helper.callback != null) {
            helper.callback.setBusy(false);
        }
        if (TextUtils.isEmpty(helper.locationAddress)) {
            helper.startLocationActivity(0);
        } else {
            helper.startLocationActivity(1);
        }
    }

    /**
     * Empty data keeps the previous forecast. Otherwise the forecast list and city info are
     * replaced, then filled from the "weather" array, skipping entries that have a "Pressure" key.
     * List position, not day_index, decides which day each item stands for. The city id is
     * state_name_cn unless that is empty, in which case city_native_name is used. temp_unit
     * becomes the summary used as the unit.
     */
    static void parseWeatherJson(MapWeatherEditHelper helper, String weatherData) {
        if (TextUtils.isEmpty(weatherData)) {
            CalendarLog.logWarn(
                    TAG, "there is no weatherData to display");
            return;
        }
        ArrayList<ForecastItem> forecasts = new ArrayList<ForecastItem>();
        // Replaced before parsing, so a reply that fails partway leaves a partial list.
        helper.weatherData.setForecasts(forecasts);
        CityInfo cityinfo = new CityInfo();
        helper.weatherData.setCityinfo(cityinfo);
        try {
            JSONObject rootJson = new JSONObject(weatherData);
            JSONArray dailyArary = rootJson.getJSONArray("weather");
            int size = dailyArary.length();
            for (int i = 0; i < size; i++) {
                JSONObject daily = dailyArary.getJSONObject(i);
                if (!daily.has("Pressure")) {
                    ForecastItem forecast = new ForecastItem();
                    forecast.setDescription((String) daily.get("weather_native_des"));
                    forecast.setTempHigh((Integer) daily.get("curr_hightemp"));
                    forecast.setTempLow((Integer) daily.get("curr_lowtemp"));
                    int dayIndex = (Integer) daily.get("day_index");
                    helper.weatherData.getForecasts().add(forecast);
                }
            }
            String cityEn = (String) rootJson.getJSONObject("cityinfo").get("state_name_cn");
            String cityNative = (String) rootJson.getJSONObject("cityinfo").get("city_native_name");
            cityinfo.setId(TextUtils.isEmpty(cityEn) ? cityNative : cityEn);
            helper.weatherData.setSummary(rootJson.getString("temp_unit"));
            helper.updateWeatherText();
        } catch (JSONException e) {
            CalendarLog.logErrorDetail(TAG,
                    "jsonDataAnalysis has occur : " + e.getMessage());
        }
    }

    /**
     * Maps the event's timing to a forecast index counted from today and a phrase type, then
     * builds the description, temperature and place strings. Returns early when there is no host,
     * when the event is over, or when the start falls beyond the forecast range.
     */
    private void updateWeatherText() {
        if (callback == null) {
            return;
        }
        callback.getStartTime();
        long eventStartTime = callback.getStartTime();
        dateHelper.setTimeInMillis(eventStartTime);
        int eventStartJulDay = dateHelper.getJulianDay();
        long eventEndTime = callback.getEndTime();
        dateHelper.setTimeInMillis(eventEndTime);
        int eventEndJulDay = dateHelper.getJulianDay();
        boolean homeAllDay = callback.isAllDay();
        dateHelper.setTimeInMillis(System.currentTimeMillis());
        int homeJulDay = dateHelper.getJulianDay();
        CalendarLog.logInfo(TAG, "EDIT_WEATHER, allDay value = " + homeAllDay);
        String weatherTimeType = "";
        int weatherIndex = 0;
        if (!homeAllDay) {
            if (System.currentTimeMillis() > eventEndTime) {
                return;
            } else if (eventEndJulDay - eventStartJulDay >= 1) {
                CalendarLog.logInfo(TAG, "no allDay, more than one day");
                if (System.currentTimeMillis() >= eventStartTime
                        && System.currentTimeMillis() <= eventEndTime) {
                    weatherTimeType = STR_ON_LOCAL;
                    weatherIndex = WEATHER_INDEX_TODAY;
                } else if (System.currentTimeMillis() < eventStartTime) {
                    int delta = eventStartJulDay - homeJulDay;
                    if (delta == WEATHER_INDEX_TODAY) {
                        weatherTimeType = STR_ON_LOCAL;
                        weatherIndex = WEATHER_INDEX_TODAY;
                    } else if (delta > WEATHER_INDEX_TODAY && delta < WEATHER_FORECAST_DAYS) {
                        weatherTimeType = STR_LOCAL_OTHER;
                        weatherIndex = delta;
                    } else {
                        return;
                    }
                }
            } else {
                // calendar event is only one day
                CalendarLog.logInfo(TAG, "no allDay, only one day");
                if (System.currentTimeMillis() >= eventStartTime
                        && System.currentTimeMillis() <= eventEndTime) {
                    weatherTimeType = STR_ON_LOCAL;
                    weatherIndex = WEATHER_INDEX_TODAY;
                } else if (System.currentTimeMillis() < eventStartTime) {
                    int delta = eventStartJulDay - homeJulDay;
                    if (delta == WEATHER_INDEX_TODAY) {
                        weatherTimeType = STR_ON_LOCAL;
                        weatherIndex = WEATHER_INDEX_TODAY;
                    } else if (delta == WEATHER_INDEX_TOMORROW) {
                        weatherTimeType = STR_LOCAL_TOMORROW;
                        weatherIndex = WEATHER_INDEX_TOMORROW;
                    } else if (delta > WEATHER_INDEX_TOMORROW && delta < WEATHER_FORECAST_DAYS) {
                        weatherIndex = delta;
                        weatherTimeType = STR_LOCAL_OTHER;
                    } else {
                        return;
                    }
                }
            }
        } else {
            // All-day events whose last day has passed show nothing.
            if (homeJulDay > eventEndJulDay) {
                return;
            }
            CalendarLog.logInfo(TAG, "more than one day");
            // All-day event spanning days: if today falls inside it, index 0 is used. Otherwise a
            // start offset of 1 to 7 inclusive is used; an offset of 7 needs an eight-item
            // forecast list, or the size check below returns.
            if (eventEndJulDay - eventStartJulDay >= 1) {
                if (homeJulDay >= eventStartJulDay
                        && homeJulDay <= eventEndJulDay) {
                    weatherTimeType = STR_ON_LOCAL;
                    weatherIndex = WEATHER_INDEX_TODAY;
                } else if (eventStartJulDay - homeJulDay <= WEATHER_FORECAST_DAYS
                        && eventStartJulDay - homeJulDay >= WEATHER_INDEX_TOMORROW) {
                    weatherIndex = eventStartJulDay - homeJulDay;
                    weatherTimeType = STR_LOCAL_OTHER;
                } else {
                    return;
                }
            } else {
                // calendar event is only one day
                CalendarLog.logInfo(TAG, "only one day");
                // All-day single day: an offset of 0 is today, 1 is tomorrow, 2 to 6 is "other".
                int delta = eventStartJulDay - homeJulDay;
                if (delta == WEATHER_INDEX_TODAY) {
                    weatherTimeType = STR_ON_LOCAL;
                    weatherIndex = WEATHER_INDEX_TODAY;
                } else if (delta == 1) {
                    weatherTimeType = STR_LOCAL_TOMORROW;
                    weatherIndex = WEATHER_INDEX_TOMORROW;
                } else if (delta > 1 && delta < WEATHER_FORECAST_DAYS) {
                    weatherTimeType = STR_LOCAL_OTHER;
                    weatherIndex = delta;
                } else {
                    return;
                }
            }
        }
        String text = "";
        String formatText = "";
        WeatherInfo info = weatherData;
        if (info != null) {
            // A forecast list too short for the chosen index shows nothing.
            if (info.getForecasts().size() <= weatherIndex) {
                CalendarLog.logWarn(TAG, "get weatherInfo error, the info is null");
                return;
            }
            ForecastItem item = info.getForecasts().get(weatherIndex);
            text = item.getDescription();
            // Formats the high and low temperatures, each followed by the unit stored in summary.
            formatText = context.getString(StringResourceIds.weather_temperature_info,
                    item.getTempHigh(), info.getSummary(),
                    item.getTempLow(), info.getSummary());
            cityWeather = info.getCityinfo().getId();
        }
        final long time = callback.getStartTime();
        StringBuilder builder = new StringBuilder(50);
        Formatter formatter = new Formatter(builder, Locale.getDefault());
        builder.setLength(0);
        // Event start date without the year, in the current time zone; it is used only by the
        // phrases for days after tomorrow.
        String eventDate = DateUtils
                .formatDateRange(activityRef.get(), formatter, time, time,
                        DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR,
                        CalendarTime.getCurrentTimezone())
                .toString();
        String weatherDetail = "";
        // Without picked coordinates the local phrases are used; with them, the phrases name the
        // city from the reply.
        if (latitude == DEFAULT_LATITUAD && longitude == DEFAULT_LONGITUDE) {
            if (weatherTimeType.equals(STR_ON_LOCAL)) {
                weatherDetail = context.getString(StringResourceIds.weather_on_local);
            } else if (weatherTimeType.equals(STR_LOCAL_TOMORROW)) {
                weatherDetail = context.getString(StringResourceIds.weather_local_tomorrow);
            } else if (weatherTimeType.equals(STR_LOCAL_OTHER)) {
                weatherDetail = context.getString(StringResourceIds.weather_local_other, eventDate);
            }
        } else {
            if (weatherTimeType.equals(STR_ON_LOCAL)) {
                weatherDetail = context.getString(StringResourceIds.weather_city_today, cityWeather);
            } else if (weatherTimeType.equals(STR_LOCAL_TOMORROW)) {
                weatherDetail = context.getString(StringResourceIds.weather_city_tomorrow, cityWeather);
            } else if (weatherTimeType.equals(STR_LOCAL_OTHER)) {
                weatherDetail = context
                        .getString(StringResourceIds.calendar_date_weather_info, cityWeather, eventDate);
            }
        }
        StringBuilder buf = new StringBuilder(text);
    }
}
