/*
 * Lets the user choose a location for a calendar event from history and learned suggestions, from
 * keyword point-of-interest search results, or by dragging a map, and then hands the choice to
 * GaoDeMapUtils.saveAddressAndCloseActivity. A mode number kept in mArguments drives switchView,
 * which shows and hides the containers: 0 history list, 1 suggestion list, 2 no suggestions, 3
 * map, 4 never-touched map, 5 search over the map. Most handlers change that mode and then call
 * switchView. Map, geocoding and the location client start only after the service statement is
 * accepted, and device positioning also needs ACCESS_FINE_LOCATION, so many taps first pass
 * through the pact dialog or a permission request. A latitude or longitude of -10000 marks an
 * address with no known position, and the shared mAddressMapInfo holds the current selection.
 */
package com.android.calendar.mapsdk.gaode;

import com.android.calendar.mapsdk.R;
import android.Manifest;
import android.animation.Animator;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Insets;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.calendar.mapsdk.DrawableIds;
import com.android.calendar.mapsdk.LocationArguments;
import com.android.calendar.mapsdk.MapInfo;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.mapsdk.PermissionRequester;
import com.android.calendar.mapsdk.StringResourceIds;
import com.android.calendar.mapsdk.ViewIds;
import com.hihonor.android.util.HwNotchSizeUtil;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.android.widget.ListView;
import com.hihonor.android.widget.SearchView;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.DeviceIdUtils;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.DialogUtils;
import com.hihonor.calendar.common.utils.FloatWindowUtil;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.NotchUtils;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.maplibapi.HnLocationSource2;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnOnCameraChangeListener;
import com.hihonor.maplibapi.HnOnGeocodeSearchListener;
import com.hihonor.maplibapi.HnOnLocationChangedListener;
import com.hihonor.maplibapi.HnOnMapLoadedListener;
import com.hihonor.maplibapi.HnOnPoiSearchListener;
import com.hihonor.maplibapi.location.HnMapLocation;
import com.hihonor.maplibapi.location.HnMapLocationClient;
import com.hihonor.maplibapi.location.HnMapLocationClientOption;
import com.hihonor.maplibapi.location.HnMapLocationListener;
import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnGeocodeSearch;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.maplibapi.services.HnPoiItem;
import com.hihonor.maplibapi.services.HnPoiResult;
import com.hihonor.maplibapi.services.HnPoiSearch;
import com.hihonor.maplibapi.services.HnRegeocodeResult;
import com.hihonor.maplibapi.services.HwQuery;
import com.hihonor.maplibapi.services.core.HnServiceSettings;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hweffect.engine.HnShadowLayout;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import app.common.CommonUtils;
import app.common.ResourceIds2;
import app.listener.ImeListener;
import app.listener.ScreenImeNotifier;
import com.hihonor.calendar.common.utils.BundleUtils;
import widget.ButtonStyleHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The activity is itself the listener for geocode, point-of-interest, map-loaded, camera,
 * location-source, location-client and IME callbacks, so all of that state lives in the fields
 * below.
 */
public class LocationSetupActivity extends FragmentActivity implements DialogInterface.OnCancelListener,
        HnOnGeocodeSearchListener, HnOnPoiSearchListener, HnOnMapLoadedListener, HnOnCameraChangeListener,
        HnLocationSource2, HnMapLocationListener, ImeListener {
    /**
     * Smaller text size that setViewTextSize applies when the third line of the offline prompt
     * ends in an ellipsis.
     */
    private static final float SUIT_TEXT_SIZE = 12.0f;

    /**
     * Default zoom
     */
    public static final float DEFAULT_ZOOM = 15.0f;

    /**
     * Sentinel that getZoom returns when no map or camera is available; onSaveInstanceState does
     * not store the zoom when it sees this value.
     */
    private static final float DEFAULT_INVALID_ZOOM = -1.0f;

    /**
     * Bundle key under which onSaveInstanceState stores the raw search text and buildArguments
     * reads it back.
     */
    private static final String SEARCH_TEXT = "search_text";
    /**
     * Upper bound on learned suggestions placed ahead of the history rows; if 7 arrive with the
     * intent, AsynTask keeps the first 5.
     */
    private static final int LEARNING_LOCATION_SUGGESTION_NUM = 5;

    /**
     * City name that setCurrentCity ignores, so a location fix without a real city does not
     * overwrite the stored one.
     */
    private static final String UNKNOWN_CITY_NAME = "unknown_city";

    private static final String TAG = "LocationSetupActivity";

    /**
     * Bundle key for the parcelled LocationArguments, so the current mode survives recreation.
     */
    private static final String EXTRA_KEY_ARGUMENTS = "location_arguments";

    /**
     * Bundle key for the camera zoom; initGaoDeManager reads it with DEFAULT_ZOOM as fallback.
     */
    private static final String EXTRA_KEY_ZOOM = "extra_key_zoom";

    /**
     * Preference flag read with default true. createSafetyStatementDialog sets it to false, after
     * which a tap on the search text no longer opens the dialog and switchView may show the
     * consent tip.
     */
    private static final String IS_FIRST_TIME_TO_SHOW_LOCATION_SERVICE = "is_first_time_to_show_new_location_service";

    /**
     * Preference flag for permission denials: the first permanent denial only records true, and a
     * later one finds it set and opens the app-settings dialog.
     */
    private static final String NEED_TO_SHOW_OPEN_PERMISSION_PAGE_DILOG = "need_to_show_open_permission_page_dilog";

    private static final int DEFAULT_HAS_SUMMARY_LENGTH = 1;

    /**
     * Zero-based line index passed to getEllipsisCount, so it refers to the third line of the
     * prompt.
     */
    private static final int TEXT_VIEW_HAS_THREE_LINES = 2;

    /**
     * Pixel threshold on each axis; a float-window touch that moves more than this between down
     * and up is treated as a drag, not a tap.
     */
    private static final int MAX_DISTANCE_FOR_CLICK = 100;

    /**
     * This code and ERROR_CODE_UNKNOWN_HOST only change the wording of the log line in
     * handleErrorCode.
     */
    private static final int ERROR_CODE_INVALID_KEY = 32;

    private static final int ERROR_CODE_UNKNOWN_HOST = 27;

    private static final int DEFAULT_RADIUS = 2000;

    private static final int REQUEST_TIME = 3;

    /**
     * Result code that the search and geocode callbacks treat as success; any other code goes to
     * handleErrorCode.
     */
    private static final int NEW_PARAMS = 1000;
    /**
     * Delay in milliseconds before onLocationChanged asks the location client for another fix
     * after a failure.
     */
    private static final long DEFAULT_INTERVAL = 500;
    /**
     * Secure-settings key read by isTaskbarPinnedEnabled together with IS_TASKBAR_SWITCH_OPEN.
     */
    private static final String IS_TASKBAR_PINNED = "is_taskbar_pinned";
    private static final String IS_TASKBAR_SWITCH_OPEN = "is_taskbar_switch_open";
    /**
     * Shared map target point. putTipsOnMap, onCameraChangeFinish and onGeocodeSearched update it,
     * notifyDestinationChange reverse-geocodes it, and onMapLoaded reads 0,0 as no target chosen
     * yet.
     */
    private final HnLatLonPoint mDestPoint = new HnLatLonPoint(0, 0);
    /**
     * Retry counter for failed fixes. It starts at 1, mRequestTimerHandler adds one after each
     * retry, and onLocationChanged resets it to 1 and stops once it exceeds 3.
     */
    private int mRequestGaodeTime = 1;
    /**
     * Last IME height given to observerIme, replayed by calculateContentToBottom when the float
     * layout is measured again.
     */
    private int mImeCurrentHeight;
    private int mContentHeight;
    /**
     * Distance in pixels from the bottom of the float content to the bottom of the screen;
     * observerIme compares it with the IME height.
     */
    private int mContentToBottom;
    private int mContentMarginTop;
    private HnShadowLayout mShadowLayout;
    private View mBottomView;
    private boolean mIsFloatView;
    /**
     * Created on the thread that builds the activity. Each message only logs the attempt and bumps
     * mRequestGaodeTime, while onLocationChanged also posts its delayed retry runnable here.
     */
    private Handler mRequestTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CalendarLog.error("LocationSetupActivity", "the request location time is " + mRequestGaodeTime);
            mRequestGaodeTime++;
        }
    };
    /**
     * Hides the soft keyboard when a finger lands on a suggestion list. It returns false so the
     * list still scrolls and receives item clicks.
     */
    private final View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
                }
            }
            return false;
        }
    };
    /**
     * Set by restoreData in map mode so that the first text change replayed from the restored
     * query does not switch to mode 5.
     */
    private boolean mIsRestoreData;
    private LocationArguments mArguments = new LocationArguments();
    private AlertDialog mSafetyDialog;
    private AlertDialog mPermissionDialog;
    private View mNetWorkingPromptTipLayout;
    private View mNoSuggestNotifyView;
    private AlertDialog mRemindDialog;
    private AlertDialog mLocationDialog;
    private boolean mIsReportEditLocation = false;
    private boolean mIsCurrentLocation = false;
    private boolean mIsCurrentMapSuccess = false;
    /**
     * Starts true. checkMapLocationPermission calls gotoGaoDeMap only when it is false, which
     * happens after the pact dialog's current-location branch.
     */
    private boolean mIsSelectMap = true;
    /**
     * Kept so that gotoGaoDeMap, run later after consent, can still pass the saved state to the
     * map's onCreate.
     */
    private Bundle mSavedInstanceState;
    private View mRootView;
    private View mNetworkUnavailablePromptContainer;

    private ViewGroup mMapContainer;

    private View mMapFrameLayout;
    /**
     * Working selection: filled from the intent or saved state, moved by the map camera, and
     * overwritten by whichever list item is tapped.
     */
    private MapInfo mAddressMapInfo = new MapInfo();
    /**
     * Copy of the selection taken only while it has a real latitude; queryTextChange resets it to
     * the typed text with -10000 coordinates.
     */
    private MapInfo mLastAddressInfo;
    /**
     * Last successful device fix built by onLocationChanged; null until the first fix arrives.
     */
    private MapInfo mRealCurrentInfo;
    private View mCurrentContainer;
    private AsynTask mLoadTask;
    private HnGeocodeSearch mGeocodeSearch;
    private HnOnLocationChangedListener mListener;
    private HwTextView mAddressTitle;
    private HwImageView mAddressIcon;
    private ArrayList<View> mNotchViews;
    private View mToolbarContainer;
    private LinearLayout mContainer;
    private HwToolbar mHwToolbar;
    /**
     * Learned suggestions from the intent; AsynTask shows up to five of them before the history
     * rows.
     */
    private ArrayList<MapInfo> mLearningSuggestions = new ArrayList<>();
    private ListView mSuggestListView;
    /**
     * Tapping a search suggestion in list mode ends the screen: the item is copied into the
     * working selection and saved, and the activity closes.
     */
    private final AdapterView.OnItemClickListener mSuggestItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CalendarLog.info("LocationSetupActivity", "SuggestItemClick");
            CalendarReporter.reportSuggestItemClick();
            MapInfo info = (MapInfo) parent.getAdapter().getItem(position);
            mAddressMapInfo.copyMapInfo(info);
            GaoDeMapUtils.saveAddressAndCloseActivity(LocationSetupActivity.this, info);
        }
    };
    /**
     * Query of the most recent search. Results whose query does not equal it are ignored, so only
     * the newest search can change the list.
     */
    private HwQuery mPoiQuery;
    private HnPoiResult mPoiResult;
    /**
     * Number of city-scoped retries made for the current query; doSearchQuery resets it and
     * onPoiSearched allows one retry.
     */
    private int mTrySearchedTimes;
    private MapInfo mMapCurrentInfo;
    private LinearLayout mListAddressContainer;
    private ListView mHistoryListView;
    /**
     * City used to scope searches, decrypted from preferences by initLocationInfo and updated by
     * setCurrentCity.
     */
    private String mCurrentCity = "";
    private HnMapLocationClient mLocationClient;
    private HnMapLocationClientOption mLocationOption;
    private AddressAdapter mHistoryAdapter;
    private AddressAdapter mSuggestionListAdapter;
    private AddressAdapter mNearbyLocationListAdapter;
    private View mLocationServiceBar;
    private View mLocationListSpeartor;
    private View mMapLocationRow;
    private int mDownX = 0;
    private int mDownY = 0;
    private int mTempX = 0;
    private int mTempY = 0;
    private View mRealCurrentLocationRow;
    private View mTitleContainer;
    private SearchView mSearchView;
    private View mSearchBar;
    /**
     * Mirror of the search text set by queryTextChange.
     */
    private HwTextView mInputTextView;
    /**
     * Position and list of a history or nearby item tapped before consent, replayed by
     * gotoGaoDeMap once the user agrees.
     */
    private int mPosition;
    private AdapterView<?> mParent;
    private boolean mIsRecentLocation = false;
    /**
     * Gate for beginSearchInterestedPoint. It is turned off while code sets the search text
     * itself, so programmatic text does not start a search.
     */
    private boolean mIsEnableTextWatcher = true;
    private HwTextView mLocationListTitle;
    private HwTextView mLocationClearTitle;
    private View mLocationListTitleContainer;
    /**
     * Event onClick on map button
     */
    private final View.OnClickListener mLocationRowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsCurrentLocation = false;
            if (CalendarPrefs.isNetworkConnected(LocationSetupActivity.this)) {
                checkMapLocationPermission();
                int resColor = getResources().getColor(R.color.magic_color_bg_cardview);
                mHwToolbar.setBackgroundColor(resColor);
                if (!mIsFloatView) {
                    findViewById(android.R.id.content).setBackgroundColor(resColor);
                }
            } else {
                Toast.makeText(LocationSetupActivity.this, StringResourceIds.connect_network_to_use,
                        Toast.LENGTH_LONG).show();
            }
        }
    };
    private HwScrollbarView mHistoryListScrollbarView;
    private HwScrollbarView mSuggestListScrollbarView;
    private ListView mMapSuggestListView;
    private HwScrollbarView mMapSuggestListScrollbarView;

    /**
     * Offline prompt tap opens the system airplane-mode screen; if no activity handles that
     * action, the error is only logged.
     */
    private final View.OnClickListener mNetworkUnavailableClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                Intent intent = new Intent("android.settings.AIRPLANE_MODE_SETTINGS");
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                CalendarLog.warn(TAG, "ActivityNotFoundException when enter setting to set network");
            }
        }
    };

    private AlertDialog mTaskPrivacyChangeDialog;
    /**
     * On full-screen layouts each inset change refreshes the curved-edge widths and reapplies
     * notch padding; the insets are passed on unchanged.
     */
    private final View.OnApplyWindowInsetsListener mGroupApplyWindowListener = new View.OnApplyWindowInsetsListener() {
        @Override
        public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
            if (!mIsFloatView) {
                CurvedScreenUtils.updateSideWidths(windowInsets);
                adaptNotchViews();
            }
            return windowInsets;
        }
    };

    /**
     * Applies both the notch and the general padding to each view collected by initNotchViews.
     */
    private void adaptNotchViews() {
        for (View notchView : mNotchViews) {
            NotchUtils.applyNotchPadding(this, notchView);
            NotchUtils.applyPadding(this, notchView);
        }
    }

    /**
     * Draws behind the system bars, then pads the decor view by hand. Side insets are always
     * applied. On large screens bottom padding is kept only when the taskbar is pinned and the
     * device is an unfolded foldable or a tablet; on other devices the full bar height is used.
     */
    private void adaptSystemBottomBar() {
        Window window = getWindow();
        if (window == null) {
            CalendarLog.critical(TAG, "null window.");
            return;
        }
        window.setDecorFitsSystemWindows(false);
        WindowManager.LayoutParams winParams = window.getAttributes();
        winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        window.setAttributes(winParams);
        window.getDecorView().setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                Insets statusInsets = insets.getInsets(WindowInsets.Type.systemBars());
                insets.getInsets(WindowInsets.Type.statusBars());
                int bottom;
                if (CalendarPrefs.isLargeScreenDevice(LocationSetupActivity.this)) {
                    boolean isFlodTaskbarPinned = isTaskbarPinnedEnabled(LocationSetupActivity.this)
                            && (ValmeBexUtil.isFoldable() && ValmeBexUtil.isExpanded() || DeviceUtils.isTablet());
                    bottom = isFlodTaskbarPinned ? statusInsets.bottom : 0;
                } else {
                    bottom = statusInsets.bottom;
                }
                view.setPadding(statusInsets.left, 0, statusInsets.right, bottom);
                // Returning CONSUMED stops the same insets from being applied again further down
                // the view tree.
                return WindowInsets.CONSUMED;
            }
        });
    }

    /**
     * Taskbar switch defaults to on (1) and pinned defaults to off (0), so both keys must say yes;
     * a missing switch key with pinned set to 1 gives true.
     */
    public static boolean isTaskbarPinnedEnabled(Context context) {
        boolean isTaskbarEnabled = Settings.Secure.getInt(context.getContentResolver(),
                IS_TASKBAR_SWITCH_OPEN, 1) != 0;
        boolean isTaskbarPinned = Settings.Secure.getInt(context.getContentResolver(),
                IS_TASKBAR_PINNED, 0) == 1;
        return isTaskbarEnabled && isTaskbarPinned;
    }

    /*
     * Adapt the curved screen and the tha screen
     */
    private void adapterCurvedAndThaScreen() {
        // Collects the toolbar, map row, list title, nearby title and current-location views so
        // each gets curved-edge side padding in one call.
        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        ArrayList<View> views = new ArrayList<>();
        views.add(mRootView.findViewById(ViewIds.toolbar_view));
        views.add(mRootView.findViewById(ViewIds.location_row_map_container));
        views.add(mRootView.findViewById(ViewIds.location_list_title_container));
        views.add(mTitleContainer);
        views.add(mCurrentContainer);
        CurvedScreenUtils.applyPaddingToViews(this, views);
    }

    /**
     * Turns search or geocode results into list rows in their original order. Items with an empty
     * title are skipped, repeated titles keep only the first, and a null snippet becomes an empty
     * address; titles A, empty, A, B give rows A and B.
     */
    private ArrayList<MapInfo> addListAdapterOfMapInfo(List<HnPoiItem> pois) {
        int count = pois.size();
        ArrayList<String> nameList = new ArrayList<>(count);
        ArrayList<MapInfo> addressesList = new ArrayList<>(count);
        for (HnPoiItem poi : pois) {
            String name = poi.getTitle();
            if (!TextUtils.isEmpty(name) && !nameList.contains(name)) {
                nameList.add(name);
                String address = (poi.getSnippet() == null) ? "" : poi.getSnippet();
                MapInfo info = new MapInfo(poi.getLatitude(), poi.getLongitude(), name, address);
                info.setImageResource(DrawableIds.ic_calendar_new_event_location);
                addressesList.add(info);
            }
        }

        return addressesList;
    }

    /**
     * A result is only usable when both it and its query exist, because callers compare that query
     * with mPoiQuery.
     */
    private boolean checkNotNull(HnPoiResult result) {
        return result != null && result.getQuery() != null;
    }

    /**
     * Usable only if it also holds at least one point of interest.
     */
    private boolean checkParams(HnPoiResult result) {
        return checkNotNull(result) && result.getPois() != null && result.getPois().size() > 0;
    }

    /**
     * Checks run in a fixed order, service consent, then the fine-location permission, then the
     * system location switch, and only when all three pass does currentLocationClick run. Each
     * failing step opens its own dialog or request and stops there.
     */
    private void checkCurrentLocationPermission() {
        final boolean hasLocationPermission = CalendarPrefs.hasPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (!GaoDeMapUtils.hasAllowNetAndService(this)) {
            createSafetyStatementDialog(REAL_LOCATION_BUTTON_CLICKED);
        } else if (!hasLocationPermission) {
            showCurrentLocationPermission();
        } else if (!GaoDeMapUtils.isOrientateServiceOn(this)) {
            createCurrentLocationDialog();
        } else {
            currentLocationClick();
        }

    }

    /**
     * Without consent the pact dialog opens and will start the map itself on agree. With consent,
     * gotoGaoDeMap runs only if the map was not started through that dialog, and then the row
     * toggles between list and map.
     */
    private void checkMapLocationPermission() {
        if (!GaoDeMapUtils.hasAllowNetAndService(this)) {
            createSafetyStatementDialog(MAP_BUTTON_CLICKED);
        } else {
            if (!mIsSelectMap) {
                gotoGaoDeMap(MAP_BUTTON_CLICKED);
            }
            clickForMapButton();
        }
    }

    /**
     * Event onClick on map button
     */
    private void clickForMapButton() {
        // The map row is visible in the list modes, so this branch enters map mode; otherwise the
        // map is being left.
        if (mMapLocationRow.getVisibility() == View.VISIBLE) {
            boolean isOpenDialg = GaoDeMapUtils.hasLocationPermission(this);
            // Asks for location permission at most once per install, based on the
            // has_show_permission_dilog preference that both permission helpers set.
            if (!isOpenDialg && !CalendarPrefs.getBoolean(this, "has_show_permission_dilog", false)) {
                showLocationPermission();
            }
            CalendarReporter.reportMapButtonClick();

            hideKeyboard();
            // A selection without coordinates is centered on the latest device fix, or on the last
            // stored position when no fix has arrived.
            if (mAddressMapInfo.getLatitude() == -10000 || mAddressMapInfo.getLongitude() == -10000) {
                if (mRealCurrentInfo != null) {
                    mAddressMapInfo.setLatitude(mRealCurrentInfo.getLatitude());
                    mAddressMapInfo.setLongitude(mRealCurrentInfo.getLongitude());
                } else {
                    mAddressMapInfo.setLatitude(GaoDeMapUtils.getLastPosition(this).latitude);
                    mAddressMapInfo.setLongitude(GaoDeMapUtils.getLastPosition(this).longitude);
                }
            }

            HnLatLonPoint latLonPoint;
            // In suggestion mode, entry 0 is the typed-text row that getEditMapInfo adds, so the
            // map centers on the first real result at index 1.
            if (mArguments.getMode() == 1
                    && mSuggestionListAdapter.getAddressesList().size() > 1) {
                double latitude = mSuggestionListAdapter.getAddressesList().get(1).getLatitude();
                double longitude = mSuggestionListAdapter.getAddressesList().get(1).getLongitude();
                latLonPoint = new HnLatLonPoint(latitude, longitude);
            } else {
                latLonPoint = new HnLatLonPoint(mAddressMapInfo.getLatitude(), mAddressMapInfo.getLongitude());
            }
            mIsEnableTextWatcher = true;
            mArguments.setMode(3);
            switchView();
            putTipsOnMap(latLonPoint);
        } else {
            // Leaving the map: typed text reruns the search in list mode 1, while an empty box
            // returns to the history list.
            if (!TextUtils.isEmpty(mSearchView.getQuery())) {
                mArguments.setMode(1);
                mIsEnableTextWatcher = true;
                beginSearchInterestedPoint(mSearchView.getQuery());
            } else {
                mArguments.setMode(0);
            }
            switchView();
        }
    }

    /**
     * HnOnPoiSearchListener .Search result about interest point.
     *
     * @param result Interest point result.
     * @param errorCode Interest point result error code.
     */
    @Override
    public void onPoiSearched(HnPoiResult result, int errorCode) {
        // Failed searches are only logged and the list is left as it was.
        if (errorCode != NEW_PARAMS) {
            handleErrorCode(errorCode);
            return;
        }
        if (checkParams(result)) {
            // Stale results from an earlier query are dropped so they cannot replace results for
            // newer text.
            if (result.getQuery().equals(mPoiQuery)) {
                mPoiResult = result;
                addSearchPoiItem();
            }
        } else if (checkNotNull(result) && !TextUtils.isEmpty(mCurrentCity) && mTrySearchedTimes == 0) {
            // Search once more within the current city.
            if (result.getQuery().equals(mPoiQuery)) {
                doSearchQuery(result.getQuery().getQueryString(), "", mCurrentCity);
                mTrySearchedTimes++;
            }
        } else {
            // Nothing found: the list is cut down to the typed-text row (modes 0 to 2 only), so
            // the user can still keep the free text.
            mSuggestionListAdapter.getAddressesList().clear();
            int mode = mArguments.getMode();
            if (mode < 3) {
                ArrayList<MapInfo> editMapInfoList = new ArrayList<>();
                editMapInfoList.add(0, getEditMapInfo());
                mSuggestionListAdapter.getAddressesList().addAll(editMapInfoList);
            }
            mSuggestionListAdapter.notifyDataSetChanged();
            switchView();
        }
    }

    @Override
    public void onPoiItemSearched(HnPoiItem poiItem, int errorCode) {
        // The function of searching some point .Don't do anything.
    }

    /**
     * Builds the free-text row: it carries the current query, the location icon and the user-edit
     * flag, and no coordinates are set here.
     */
    private MapInfo getEditMapInfo() {
        MapInfo info = new MapInfo();
        info.setFormattedAddress(mSearchView.getQuery().toString());
        info.setImageResource(DrawableIds.ic_calendar_new_event_location);
        info.setUserEdit(true);
        return info;
    }

    /**
     * Fills the suggestion list from mPoiResult, but only if the search box still shows the text
     * that was searched; otherwise the result is dropped.
     */
    private void addSearchPoiItem() {
        final List<HnPoiItem> searchItems = mPoiResult.getPois();
        // Check that the query of the search is still there.
        if (mPoiQuery != null && mPoiQuery.getQueryString() != null) {
            if (!mPoiQuery.getQueryString().equals(mSearchView.getQuery().toString())) {
                CalendarLog.info(TAG, "addSearchPoiItem, the query text is changed.");
                return;
            }
            mSuggestionListAdapter.getAddressesList().clear();
            final List<HnPoiItem> searchItemsLists = (searchItems == null) ? new ArrayList<HnPoiItem>() : searchItems;
            int mode = mArguments.getMode();
            // Search over the map (5) and the suggestion list (1) keep their mode; any other mode
            // moves to the suggestion list.
            if (mode != 5 && mode != 1) {
                mArguments.setMode(1);
            }
            // Adaptation poi data to the data of listView which can use now.
            ArrayList<MapInfo> addressesList = addListAdapterOfMapInfo(searchItemsLists);
            int curMode = mArguments.getMode();
            // Only the list modes 0 to 2 get the typed-text row at the top; map-search mode shows
            // search results alone.
            if (curMode < 3) {
                addressesList.add(0, getEditMapInfo());
            }
            mSuggestionListAdapter.getAddressesList().addAll(addressesList);
            mSuggestionListAdapter.notifyDataSetChanged();
            switchView();
        }
    }

    /**
     * Shrinks the text when the third line of its layout is ellipsized. A layout with fewer lines
     * may throw IndexOutOfBoundsException, which is caught and logged; without a layout nothing is
     * checked.
     */
    private void setViewTextSize(HwTextView suggestionView) {
        Layout mLayout = suggestionView.getLayout();
        if (mLayout != null) {
            try {
                int lines = mLayout.getEllipsisCount(TEXT_VIEW_HAS_THREE_LINES);
                if (lines > 0) {
                    suggestionView.setTextSize(SUIT_TEXT_SIZE);
                }
            } catch (IndexOutOfBoundsException e) {
                CalendarLog.warn(TAG, "static layout get ellipsis has exception");
            }
        }
    }

    private void creatLocationPrivacyChangeDialog(final int mode, final int type) {
        LayoutInflater locationInflater = getLayoutInflater();
        View contentView = locationInflater.inflate(R.layout.location_privacy_change_dialog, null);
        HwTextView noticeTitleTextView = (HwTextView) GaoDeMapUtils
                .setLocationPrivacyChangeTextValues(contentView, this, type).get();
        if (mSafetyDialog == null) {
            mSafetyDialog = new AlertDialog.Builder(LocationSetupActivity.this).setView(contentView)
                    .setTitle(StringResourceIds.privacy_change_title)
                    .setNegativeButton(getText(StringResourceIds.discard_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int whichButton) {
                            GaoDeMapUtils.setLocationPactStatus(LocationSetupActivity.this, false);
                            CalendarReporter.reportLocationServiceAgreement(false);
                            DialogUtils.safeDialogDismiss(LocationSetupActivity.this, dialog);
                        }
                    })
                    .setPositiveButton(getText(StringResourceIds.agree), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            GaoDeMapUtils.setLocationPactStatus(LocationSetupActivity.this, true);
                            CalendarPrefs.putString(LocationSetupActivity.this,
                                    "user_allow_location_service_time", String.valueOf(System.currentTimeMillis()));
                            DeviceIdUtils.saveDeviceId(LocationSetupActivity.this,
                                    "mapProtocolVersionNumber");
                            DeviceIdUtils.saveAndroidId(LocationSetupActivity.this);
                            boolean isOrientateServiceOn = GaoDeMapUtils.isOrientateServiceOn(
                                    LocationSetupActivity.this);
                            if (mIsCurrentLocation && !isOrientateServiceOn) {
                                mIsCurrentLocation = false;
                                mIsSelectMap = false;
                                createCurrentLocationDialog();
                            } else if (!mIsCurrentLocation) {
                                mIsSelectMap = true;
                                gotoGaoDeMap(mode);
                            } else {
                                initLocationClient();
                                mIsSelectMap = false;
                            }
                            if (LocationSetupActivity.this != null && !LocationSetupActivity.this.isFinishing()) {
                                DialogUtils.safeDialogDismiss(LocationSetupActivity.this, dialog);
                            }
                            if (!CalendarPrefs.hasPermission(LocationSetupActivity.this,
                                    Manifest.permission.ACCESS_FINE_LOCATION) && mode == REAL_LOCATION_BUTTON_CLICKED) {
                                showCurrentLocationPermission();
                            }
                        }
                    }).create();
        }

        CalendarPrefs.setDialogStyle(TAG, mSafetyDialog);
        if (!isFinishing()) {
            DialogUtils.showDialog(this, mSafetyDialog, true, false);
            CalendarPrefs.getTextLinesAndSetSize(noticeTitleTextView);
        }
    }

    /**
     * Builds a new pact dialog on each call and stores it in mSafetyDialog. Disagree records
     * refusal in three places. Agree records consent, its time and device ids, and then continues
     * according to which row started the flow, so mIsCurrentLocation must be set before calling.
     */
    private void creatLocationPactDialog(final int mode) {
        LayoutInflater locationInflater = getLayoutInflater();
        View contentView = locationInflater.inflate(R.layout.locationinfo_permission_dialog, null);
        HwTextView noticeTitleTextView = null;

        Optional<HwTextView> optional = GaoDeMapUtils.setLocationPactTextValues(contentView, this);
        if (optional.isPresent()) {
            noticeTitleTextView = optional.get();
        } else {
            CalendarLog.info(TAG, "cannot find noticeTitle for location pact dialog.");
        }
        View customTitleView = getLayoutInflater().inflate(R.layout.permission_dialog_title_layout, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView);
        if (customTitleView != null) {
            builder.setCustomTitle(customTitleView);
        } else {
            builder.setTitle(StringResourceIds.calendar_location_serve_title);
        }
        mSafetyDialog = builder.setTitle(StringResourceIds.calendar_location_serve_title)
                .setNegativeButton(getText(StringResourceIds.discard_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                GaoDeMapUtils.setLocationPactStatus(LocationSetupActivity.this, false);
                                CalendarReporter.reportLocationServiceAgreement(false);
                                CalendarPrefs.setLocationServiceAllowed(
                                        getApplicationContext(), false);
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getText(StringResourceIds.agree),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CalendarLog.trace("creatLocationPactDialog");
                                GaoDeMapUtils.setLocationPactStatus(LocationSetupActivity.this, true);
                                CalendarPrefs.putString(
                                        LocationSetupActivity.this,
                                        "user_allow_location_service_time",
                                        String.valueOf(System.currentTimeMillis()));
                                DeviceIdUtils.saveDeviceId(LocationSetupActivity.this,
                                        "mapProtocolVersionNumber");
                                DeviceIdUtils.saveAndroidId(LocationSetupActivity.this);
                                CalendarPrefs.setLocationServiceAllowed(
                                        getApplicationContext(), true);

                                // Current-location flow with the system switch off asks the user
                                // to turn it on; the map flow opens the map with the given mode;
                                // current location with the switch on starts a fix.
                                boolean isOpenDialg = GaoDeMapUtils.isOrientateServiceOn(LocationSetupActivity.this);
                                if (mIsCurrentLocation && !isOpenDialg) {
                                    mIsCurrentLocation = false;
                                    mIsSelectMap = false;
                                    createCurrentLocationDialog();
                                } else if (!mIsCurrentLocation) {
                                    mIsSelectMap = true;
                                    gotoGaoDeMap(mode);
                                } else {
                                    initLocationClient();
                                    mIsSelectMap = false;
                                }

                                if (LocationSetupActivity.this != null && !LocationSetupActivity.this.isFinishing()) {
                                    dialog.dismiss();
                                }
                                // After consent from the current-location row the permission may
                                // still be missing, so it is requested here with code 21.
                                boolean isPermisson = CalendarPrefs.hasPermission(LocationSetupActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
                                if (!isPermisson && mode == REAL_LOCATION_BUTTON_CLICKED) {
                                    showCurrentLocationPermission();
                                }
                            }
                        }).create();
        CalendarPrefs.setDialogStyle(TAG, mSafetyDialog);
        if (!isFinishing()) {
            DialogUtils.showDialog(this, mSafetyDialog, true, false);
            CalendarPrefs.getTextLinesAndSetSize(noticeTitleTextView);
        }
    }

    /**
     * Shown when the system location switch is off. Confirming starts the client and opens the
     * system location screen in a new task; cancelling only records the refusal in preferences.
     */
    private void createCurrentLocationDialog() {
        AlertDialog createCurrentLocationDialog = new AlertDialog.Builder(LocationSetupActivity.this)
                .setTitle(ResourceUtils.getStringByName(getApplicationContext(),
                        "lcoation_service_setting_bar_title"))
                .setMessage(getString(StringResourceIds.lcoation_service_setting_bar_content2))
                .setNegativeButton(getText(ResourceIds2.float_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                CalendarPrefs.putBoolean(
                                        getApplicationContext(),
                                        "user_agree_open_system_location_service_button", false);
                            }
                        })
                .setPositiveButton(getText(StringResourceIds.network_remind_bar_access),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int whichButton) {
                                initLocationClient();
                                // Open the system location settings.
                                Intent intent =
                                        new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setPackage("com.android.settings");
                                CalendarPrefs.startActivitySafely(LocationSetupActivity.this,
                                        "LocationSetupActivity", intent);
                            }
                        })
                .create();
        DialogUtils.showDialog(this, createCurrentLocationDialog, true, false);
        mLocationDialog = createCurrentLocationDialog;
    }

    /**
     * Used after the permission was denied permanently; its positive button opens this app's
     * settings page, the only place left to grant it.
     */
    private void createLocationPermissionDialog() {
        AlertDialog createPermissionDialog = new AlertDialog.Builder(this)
                .setTitle(ResourceUtils.getStringByName(getApplicationContext(),
                        "event_location_search_agree_pop_title"))
                .setMessage(ResourceUtils.getStringByName(getApplicationContext(),
                        "event_location_search_agree_pop_content"))
                .setPositiveButton(getString(
                        StringResourceIds.permission_dialog_go_to_settings),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                CalendarPrefs.startAppSettings(LocationSetupActivity.this, TAG);
                                dialog.dismiss();
                            }
                        })
                .setNegativeButton(getString(StringResourceIds.discard_label),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                .create();
        DialogUtils.showDialog(this, createPermissionDialog, true, false);
        mPermissionDialog = createPermissionDialog;
    }

    /**
     * Reuses the dialog once built. Confirming clears the history on screen at once (title,
     * separator, adapter, list) and removes the stored rows on a background thread.
     */
    private void createRemindDialog() {
        if (mRemindDialog != null) {
            DialogUtils.showDialog(this, mRemindDialog, true, false);
            return;
        }
        mRemindDialog = new AlertDialog.Builder(this).setMessage(
                        StringResourceIds.calendar_dialog_location_clear)
                .setNegativeButton(getText(StringResourceIds.discard_label),
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(getText(StringResourceIds.calendar_dialog_clear),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                CalendarReporter.reportClearHistory();
                                mLocationListTitleContainer.setVisibility(View.GONE);
                                mLocationListSpeartor.setVisibility(View.GONE);
                                mHistoryAdapter.removeAllDate();
                                mHistoryAdapter.notifyDataSetChanged();
                                mHistoryListView.setAdapter(null);
                                createThreadToDelete();
                                dialog.dismiss();
                            }
                        }).create();
        DialogUtils.showDialog(this, mRemindDialog, true, false);
    }

    /**
     * Deletes the history rows through the content resolver with no selection, off the main
     * thread; it does nothing if the history URI is null.
     */
    private void createThreadToDelete() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (MapUtils.addressHistoryUri != null) {
                    getContentResolver().delete(MapUtils.addressHistoryUri, null, null);
                }
            }
        }).start();
    }

    /**
     * Marks the first-time flag as used, then shows the privacy-change notice if the privacy terms
     * changed, and the pact dialog for the given mode otherwise.
     */
    private void createSafetyStatementDialog(int type) {
        hideKeyboard();
        CalendarPrefs.putBoolean(
                this, IS_FIRST_TIME_TO_SHOW_LOCATION_SERVICE, false);
        if (CalendarPrefs.isPrivacyChanged(this)) {
            mTaskPrivacyChangeDialog = PrivacyChangeUtils.showTaskPrivacyChangeNoticeDialog(this);
        } else {
            creatLocationPactDialog(type);
        }
    }

    /**
     * Starts a fix every time. If a valid fix is already known, it is saved and the screen closes.
     * Otherwise the row shows a grey placeholder and mIsCurrentMapSuccess is set, so
     * onLocationChanged saves and closes when the fix arrives.
     */
    private void currentLocationClick() {
        CalendarLog.trace("currentLocationClick");
        CalendarReporter.reportCurrentLocationClick();
        initLocationClient();
        if (mRealCurrentInfo != null
                && mRealCurrentInfo.getLatitude() != -10000
                && mRealCurrentInfo.getLongitude() != -10000) {
            mAddressMapInfo.copyMapInfo(mRealCurrentInfo);
            GaoDeMapUtils.saveAddressAndCloseActivity(this, mRealCurrentInfo);
        } else {
            if (mRealCurrentInfo == null) {
                CalendarLog.error(TAG, "The mapInfo is null, please check hwMapLocation.getErrorCode");
            }
            mAddressIcon.setImageResource(DrawableIds.ic_public_map_current_gray);
            mAddressTitle.setText(StringResourceIds.calendar_current_map_position);
            mAddressTitle.setTextColor(getResources().getColor(R.color.magic_color_text_tertiary));
            mIsCurrentMapSuccess = true;
        }
    }

    /**
     * Closes the float window when a tap lands outside it. A down at (50,50) and up at (120,60)
     * moves 70 and 10 pixels, within the 100 limit, so it counts as a tap and its up point is
     * tested.
     */
    private void dealTouchEvent(MotionEvent event, View rootView) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mDownX = (int) event.getX();
                mDownY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                mTempX = (int) event.getX();
                mTempY = (int) event.getY();
                if (Math.abs(mTempX - mDownX) > MAX_DISTANCE_FOR_CLICK
                        || Math.abs(mTempY - mDownY) > MAX_DISTANCE_FOR_CLICK) {
                    break;
                }
                if (isClickPointOutSideFloatView(rootView)) {
                    onBackPressed();
                }
                break;

            default:
                break;
        }
    }

    /**
     * getDrawingRect gives the view's size; the rectangle is then moved to the view's on-screen
     * position. A 600x800 view at (100,200) with no scroll gives (100,200)-(700,1000), so an up at
     * (50,300) is outside.
     */
    private boolean isClickPointOutSideFloatView(View rootView) {
        Rect viewRec = new Rect();
        rootView.getDrawingRect(viewRec);
        int[] location = new int[2];
        rootView.getLocationOnScreen(location);
        viewRec.left = location[0];
        viewRec.top = location[1];
        viewRec.right = viewRec.right + viewRec.left;
        viewRec.bottom = viewRec.bottom + viewRec.top;
        return !viewRec.contains(mTempX, mTempY);
    }

    /**
     * Dismisses and forgets each dialog that may still be open, so none outlives the activity.
     */
    private void disMissDialog() {
        if (mSafetyDialog != null) {
            mSafetyDialog.dismiss();
            mSafetyDialog = null;
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }
        if (mRemindDialog != null) {
            mRemindDialog.dismiss();
            mRemindDialog = null;
        }
        if (mLocationDialog != null) {
            mLocationDialog.dismiss();
            mLocationDialog = null;
        }
        if (mTaskPrivacyChangeDialog != null) {
            mTaskPrivacyChangeDialog.dismiss();
            mTaskPrivacyChangeDialog = null;
        }
    }

    /**
     * Stores the text as search text even when the watcher is off. Non-empty text starts a search.
     * Empty text keeps map mode, clears the list in map-search mode without redrawing, and returns
     * other modes to the history list.
     */
    private void beginSearchInterestedPoint(CharSequence text) {
        final String inputText = !TextUtils.isEmpty(text) ? text.toString() : "";
        mAddressMapInfo.setSearchText(inputText);
        if (mIsEnableTextWatcher) {
            if (!TextUtils.isEmpty(text)) {
                searchInterestingPoint(text.toString(), "");
            } else {
                int mode = mArguments.getMode();
                if (mode == 3) {
                    mArguments.setMode(3);
                } else if (mode == 5) {
                    mSuggestionListAdapter.getAddressesList().clear();
                    mSuggestionListAdapter.notifyDataSetChanged();
                    return;
                } else {
                    mArguments.setMode(0);
                }
                switchView();
            }
        }
    }

    /**
     * Returns the camera zoom, or DEFAULT_INVALID_ZOOM when the map or its camera position is not
     * available.
     */
    private float getZoom() {
        HnMap map = mMapViewWrapper.getMap();
        HnCameraPosition camera;
        if (map == null || null == map.getCameraPosition()) {
            CalendarLog.warn(TAG, "map or cameraPosition is null");
            return DEFAULT_INVALID_ZOOM;
        } else {
            camera = map.getCameraPosition();
        }

        return camera.getZoom();
    }

    /**
     * Hides the consent tip and queues a message with the given mode, so the follow-up action runs
     * after initGaoDeManager below has set up the map. A history item tapped before consent is
     * then saved.
     */
    private void gotoGaoDeMap(int mode) {
        mNetWorkingPromptTipLayout.setVisibility(View.GONE);
        mHandler.sendEmptyMessage(mode);
        initGaoDeManager(mSavedInstanceState);
        CalendarReporter.reportLocationServiceAgreement(true);
        // If has chosen the recent location, selecting recent location after
        // allowing the gaode.
        if (mIsRecentLocation) {
            if (mParent != null) {
                recentLocationAndCloseActivity(mParent, mPosition);
                mIsRecentLocation = false;
            }
        }
    }

    /**
     * Uses the search view's window token, so it needs mSearchView to be set.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager)
                getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(mSearchView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void initDisplayNameTextView(View root) {
        // Sets up the search box found in the action-bar layout: hint, paddings, text field style,
        // and the listeners that turn typing into searches.
        mSearchView = (SearchView) root.findViewById(ViewIds.searchview);
        mSearchView.setQueryHint(getResources()
                .getString(StringResourceIds.calendar_search_location_hint));

        View barView = mSearchView.findViewById(ViewIds.hwsearchview_search_bar);
        if (barView != null) {
            int bottom = barView.getBottom();
            barView.setPadding(0, barView.getPaddingTop(), 0, bottom);
        }
        mSearchView.setPadding(0, mSearchView.getPaddingTop(), 0, mSearchView.getPaddingBottom());

        // Looks up the platform id of the text field inside the search view by name, since the
        // field has no id in this package.
        int id = mSearchView.getContext().getResources()
                .getIdentifier("android:id/search_src_text", "id", null);
        AutoCompleteTextView textView = (AutoCompleteTextView) mSearchView.findViewById(id);
        ButtonStyleHelper.applyStyle(textView);
        if (textView != null) {
            textView.clearFocus();
            // The first tap on the search field, while online and before consent, opens the
            // consent dialog; later taps do nothing here.
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final boolean isFirstTime = CalendarPrefs.getBoolean(
                            LocationSetupActivity.this, IS_FIRST_TIME_TO_SHOW_LOCATION_SERVICE, true);
                    if (!CalendarPrefs.isNetworkConnected(LocationSetupActivity.this) || !isFirstTime) {
                        // Do nothing when no net is available or it is not the first time.
                        return;
                    }
                    if (!GaoDeMapUtils.hasAllowNetAndService(LocationSetupActivity.this)) {
                        createSafetyStatementDialog(SEARCH_VIEW_CLICKED);
                    }
                }
            });
        }
        setSearchBoxPadding();
        mSearchView.setIconifiedByDefault(false);
        mSearchView.setSubmitButtonEnabled(false);

        // Keeps the search field expanded and editable, not collapsed to an icon.
        mSearchView.onActionViewExpanded();

        // Submit is not handled; each text change goes through queryTextChange, and returning
        // false keeps the default behaviour.
        mSearchView.setOnQueryTextListener(new android.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                queryTextChange(newText);
                return false;
            }
        });
    }

    /**
     * When insets reach the platform edit frame, its padding is zeroed before the view applies
     * them, so the field has no extra inset space.
     */
    private void setSearchBoxPadding() {
        if (mSearchView == null) {
            return;
        }
        final int id = getResources().getIdentifier("search_edit_frame", "id", "android");
        final View editFrame = mSearchView.findViewById(id);
        if (editFrame != null) {
            editFrame.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
                    WindowInsets windowInsets = insets;
                    if (view == null) {
                        return windowInsets;
                    }
                    editFrame.setPadding(0, 0, 0, 0);
                    return view.onApplyWindowInsets(insets);
                }
            });
        }
    }

    /**
     * Update the queryText when the search text changed.
     */
    private void queryTextChange(String text) {
        mSuggestionListAdapter.removeAllDate();
        final int mode = mArguments.getMode();
        if (!TextUtils.isEmpty(text) && mode < 3) {
            ArrayList<MapInfo> editMapInfoList = new ArrayList<>();
            editMapInfoList.add(0, getEditMapInfo());
            mSuggestionListAdapter.getAddressesList().addAll(editMapInfoList);
            mInputTextView.setText(text);
        } else {
            mInputTextView.setText(text);
        }

        mSuggestionListAdapter.notifyDataSetChanged();
        // Any row in the list moves the screen to suggestion mode; typing "park" in history mode
        // gives one row and switches to mode 1.
        if (!mSuggestionListAdapter.getAddressesList().isEmpty()) {
            mArguments.setMode(1);
            switchView();
        }
        // No net and service, only show the tips.
        if (!GaoDeMapUtils.hasAllowNetAndService(this)) {
            if (!TextUtils.isEmpty(text) && CalendarPrefs.isNetworkConnected(this)) {
                mNetWorkingPromptTipLayout.setVisibility(View.VISIBLE);
            } else {
                mNetWorkingPromptTipLayout.setVisibility(View.GONE);
            }
            showDivider();
            return;
        }
        // Reset current info when query text changed.
        if (mLastAddressInfo != null && !TextUtils.equals(mLastAddressInfo.getFormattedAddress(), text)) {
            mLastAddressInfo.setFormattedAddress(text);
            mLastAddressInfo.setLocationSummary("");
            mLastAddressInfo.setLatitude(-10000);
            mLastAddressInfo.setLongitude(-10000);
        }

        // Reports the first edit only once for the life of this activity.
        if (!mIsReportEditLocation) {
            CalendarReporter.reportEditLocation();
            mIsReportEditLocation = true;
        }

        if (mode == 1) {
            mIsEnableTextWatcher = true;
        }

        // Typing in map mode switches to map search, except for the one change replayed by
        // restoreData, which instead turns the watcher off.
        if (mode == 3 && !TextUtils.isEmpty(text)) {
            if (mIsRestoreData) {
                mIsEnableTextWatcher = false;
                mIsRestoreData = false;
            } else {
                mIsEnableTextWatcher = true;
                mArguments.setMode(5);
                switchView();
            }
        }

        mSuggestionListAdapter.setSearchText(text);
        beginSearchInterestedPoint(text);
        showDivider();
    }

    /**
     * Inflates the map wrapper before the consent check, so the wrapper exists for
     * initViewAndAdapter and the lifecycle callbacks even without consent. Map creation, zoom
     * restore and listeners follow only after consent.
     */
    private void initGaoDeManager(Bundle savedInstanceState) {
        if (mMapViewWrapper == null) {
            initMapView();
        }

        if (!GaoDeMapUtils.hasAllowNetAndService(this) || null == mMapViewWrapper) {
            CalendarLog.info(TAG, "initGaoDeManager, not allow service or MapViewWrapper is null.");
            return;
        }
        mMapViewWrapper.onCreate(savedInstanceState);
        if (null != savedInstanceState) {
            float zoom = BundleUtils.getFloat(savedInstanceState, EXTRA_KEY_ZOOM, DEFAULT_ZOOM);
            setZoom(zoom);
        }

        initMapAndSignLocation();

        // Tapping the map's current-location card saves the reverse-geocoded map center if one
        // exists, and otherwise the working selection.
        mMapViewWrapper.getCurrentLocationContainer().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMapCurrentInfo != null) {
                    GaoDeMapUtils.saveAddressAndCloseActivity(LocationSetupActivity.this, mMapCurrentInfo);
                } else {
                    GaoDeMapUtils.saveAddressAndCloseActivity(LocationSetupActivity.this, mAddressMapInfo);
                }
                CalendarReporter.reportMapCurrentLocationClick();
            }
        });
        // The locate button recenters on the device position and asks for permission if it is
        // missing.
        mMapViewWrapper.getLocationButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HnLatLonPoint latlon = GaoDeMapUtils.getRealCurrentPosition(LocationSetupActivity.this);
                putTipsOnMap(latlon);
                if (!GaoDeMapUtils.hasLocationPermission(LocationSetupActivity.this)) {
                    showLocationPermission();
                }
            }
        });
    }

    /**
     * Wires the three lists. The list-mode and map-mode suggestion lists share one adapter but
     * have different click handling: the first saves and closes, the second moves the map. History
     * shares its click listener with the nearby list.
     */
    private void initListView() {
        mHistoryListView = (ListView) mListAddressContainer
                .findViewById(ViewIds.history_addresseslist);
        mHistoryListScrollbarView = (HwScrollbarView) mListAddressContainer
                .findViewById(ViewIds.history_addresseslist_scrollbar);
        mHistoryListView.setAdapter(mHistoryAdapter);
        mHistoryListView.setOnItemClickListener(mOnNearByOrHistoryItemClickListener);
        mHistoryListView.setFocusableInTouchMode(false);
        HwScrollbarHelper.bindListView(mHistoryListView, mHistoryListScrollbarView);
        mSuggestListView.setAdapter(mSuggestionListAdapter);
        mSuggestListView.setOnItemClickListener(mSuggestItemClickListener);
        mSuggestListView.setFocusable(false);
        mSuggestListView.setFocusableInTouchMode(false);
        mSuggestListView.setOnTouchListener(mTouchListener);
        HwScrollbarHelper.bindListView(mSuggestListView, mSuggestListScrollbarView);
        mMapSuggestListView.setAdapter(mSuggestionListAdapter);
        mMapSuggestListView.setOnItemClickListener(mOnMapSuggestItemClickListener);
        mMapSuggestListView.setFocusable(false);
        mMapSuggestListView.setFocusableInTouchMode(false);
        mMapSuggestListView.setOnTouchListener(mTouchListener);
        HwScrollbarHelper.bindListView(mMapSuggestListView, mMapSuggestListScrollbarView);
        mLocationListTitleContainer = findViewById(ViewIds.location_list_title_container);
        mLocationListTitle = (HwTextView) findViewById(ViewIds.loctaion_list_title);
        mLocationClearTitle = (HwTextView) findViewById(ViewIds.clear_text);
        mLocationClearTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createRemindDialog();
            }
        });
        mLocationListSpeartor = findViewById(ViewIds.location_list_speartor);
    }

    /**
     * Inits the map view and the nearby location list.
     */
    private void initMapView() {
        // Inflates the map wrapper and gives its nearby list an adapter and the shared item-click
        // listener; callers must add the wrapper to the layout.
        LayoutInflater inflater = LayoutInflater.from(this);
        mMapViewWrapper = (MapViewWrapper) inflater.inflate(R.layout.mapview_wrapper, null);
        mNearbyLocationListAdapter = new NearByAddressAdapter(this);
        final ListView nearbyLocationList = mMapViewWrapper.getNearbyLocationList();
        nearbyLocationList.setOnItemClickListener(mOnNearByOrHistoryItemClickListener);
        nearbyLocationList.setAdapter(mNearbyLocationListAdapter);
        nearbyLocationList.setFocusable(false);
        nearbyLocationList.setFocusableInTouchMode(false);

        HnServiceSettings settings = new HnServiceSettings();
        settings.setProtocol(settings.getHTTPS());
    }

    /**
     * Needs both consent and fine-location permission, and returns otherwise. The client and a
     * one-shot option are created once; each call asks for a new fix, which arrives in
     * onLocationChanged.
     */
    private void initLocationClient() {
        if (!GaoDeMapUtils.hasAllowNetAndService(this) || !GaoDeMapUtils.hasLocationPermission(this)) {
            return;
        }
        long begin = System.currentTimeMillis();
        if (mLocationClient == null) {
            mLocationClient = new HnMapLocationClient(getApplicationContext());

            mLocationOption = new HnMapLocationClientOption();
            // Set the listener of client.
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(2);
            mLocationOption.setOnceLocation(true);
            mLocationClient.setLocationOption(mLocationOption);
        }

        mLocationClient.startLocation();
        long end = System.currentTimeMillis();
        CalendarLog.info(TAG, "initLocationClient begin time: " + begin + " , end time: " + end);
    }

    /**
     * Registers this activity as the map's loaded, camera and location-source listener, starts a
     * fix, and loads the stored city. In map mode with known event coordinates it centers on them,
     * otherwise on the device position. If native code cannot be linked, the error is only logged.
     */
    private void initMapAndSignLocation() {
        try {
            if (mMapViewWrapper.getMap() != null) {
                mMapViewWrapper.getMap().setOnMapLoadedListener(LocationSetupActivity.this);
                mMapViewWrapper.getMap().setOnCameraChangeListener(LocationSetupActivity.this);
                mMapViewWrapper.getMap().setLocationSource2(LocationSetupActivity.this);
            } else {
                CalendarLog.info(TAG, "mMap is null");
            }
            initLocationClient();
            initLocationInfo();

            HnLatLonPoint latlon;
            double eventLatitude = mAddressMapInfo.getLatitude();
            double eventLongitude = mAddressMapInfo.getLongitude();
            boolean isNeverTouching = eventLatitude == -10000 || eventLongitude == -10000;

            if (mArguments.getMode() == 3 && !isNeverTouching) {
                latlon = new HnLatLonPoint(eventLatitude, eventLongitude);
            } else {
                latlon = GaoDeMapUtils.getRealCurrentPosition(this);
            }

            putTipsOnMap(latlon);
        } catch (UnsatisfiedLinkError e) {
            CalendarLog.warn(TAG, "catch UnsatisfiedLinkError.");
        }
    }

    @SuppressWarnings("checkstyle:executablestatementcount")
    private void initViewAndAdapter() {
        // In the float window the layout is wrapped in a shadow layout, which also holds the IME
        // and height logic.
        ViewGroup root = (ViewGroup) getLayoutInflater().inflate(R.layout.location_setup_activity, null);
        if (mIsFloatView) {
            mShadowLayout = FloatWindowUtil.createShadowLayout(this, root, false);
            setContentView(mShadowLayout);
        } else {
            setContentView(root);
        }
        mHwToolbar = findViewById(ViewIds.hntoolbar);
        setActionBar(mHwToolbar);
        mRootView = findViewById(ViewIds.location_setup_activity);
        mRootView.setBackgroundColor(getResources().getColor(R.color.magic_color_bg));

        mHistoryAdapter = new AddressAdapter(this);
        mSuggestionListAdapter = new AddressAdapter(this);

        mNetworkUnavailablePromptContainer = root.findViewById(ViewIds.network_unavailable_prompt_container);
        mNetworkUnavailablePromptContainer.setOnClickListener(mNetworkUnavailableClickListener);

        mMapContainer = (ViewGroup) root.findViewById(ViewIds.map_tools_container);
        View mapContainer = mMapContainer.findViewById(ViewIds.map_container);
        // The map wrapper is attached only when onCreate already created it.
        if (mapContainer instanceof FrameLayout && mMapViewWrapper != null) {
            ((FrameLayout) mapContainer).addView(mMapViewWrapper);
            mMapViewWrapper.setMapViewWrapperHeight(true, this);
        }

        mListAddressContainer = (LinearLayout) root.findViewById(ViewIds.list_address_container);
        mNetWorkingPromptTipLayout = root.findViewById(ViewIds.net_working_prompt_tips);

        final HwButton networkAgree = (HwButton) mNetWorkingPromptTipLayout
                .findViewById(ViewIds.network_agree_title);
        networkAgree.setText(ResourceUtils.getStringByName(getApplicationContext(),
                "network_required_for_search_location"));
        networkAgree.setTextColor(getResources().getColor(R.color.magic_theme_text_color));
        networkAgree.setOnClickListener(mNetworkAgreeClickListener);

        // Map address info.
        mMapLocationRow = root.findViewById(ViewIds.map_select_location);
        int locationTextViewId = ViewIds.map_select_location_textview;
        CommonUtils.setAccessibilityRole(findViewById(locationTextViewId),
                getResources().getString(StringResourceIds.accessibility_button));
        mMapLocationRow.setOnClickListener(mLocationRowClickListener);
        setOnTouchListener(mMapLocationRow);

        mLocationServiceBar = root.findViewById(ViewIds.location_service_bar);
        // Current location info.
        mRealCurrentLocationRow = root.findViewById(ViewIds.real_current_location_row);
        int currentTextViewId = ViewIds.map_current_location_textview;
        CommonUtils.setAccessibilityRole(findViewById(currentTextViewId),
                getResources().getString(StringResourceIds.accessibility_button));
        mRealCurrentLocationRow.setOnClickListener(mRealCurLocatRowListener);
        setOnTouchListener(mRealCurrentLocationRow);
        mAddressIcon = (HwImageView) root.findViewById(ViewIds.map_current_location_imageview);
        mAddressTitle = (HwTextView) root.findViewById(currentTextViewId);
        mInputTextView = (HwTextView) root.findViewById(ViewIds.searchview_input_location_text);

        mTitleContainer = mRootView.findViewById(ViewIds.nearby_title_container);
        mCurrentContainer = mRootView.findViewById(ViewIds.current_location_bg);

        mSuggestListView = (ListView) root.findViewById(ViewIds.suggest_address_list);
        mSuggestListScrollbarView = (HwScrollbarView) root.findViewById(ViewIds.suggest_address_list_scrollbar);
        mContainer = root.findViewById(ViewIds.location_layout);

        mMapSuggestListView = (ListView) root.findViewById(ViewIds.map_suggest_address_list);
        mMapSuggestListScrollbarView = (HwScrollbarView) root.findViewById(ViewIds.map_suggest_address_list_scrollbar);
        mToolbarContainer = root.findViewById(ViewIds.toolbar_view);

        // Must run after the list views, scrollbars and adapters above are assigned, since
        // initListView uses them.
        initListView();

        mNoSuggestNotifyView = findViewById(ViewIds.no_suggest_location_container);
        root.setOnApplyWindowInsetsListener(mGroupApplyWindowListener);

        initNotchViews();
    }

    private void initNotchViews() {
        mNotchViews = new ArrayList<>();
        mNotchViews.add(mToolbarContainer);
        mNotchViews.add(mContainer);
    }

    /**
     * Loads the last city that setCurrentCity saved and decrypts it; an empty preference leaves
     * mCurrentCity as it is.
     */
    private void initLocationInfo() {
        Uri addressHistoryUri = MapUtils.addressHistoryUri;
        final String eninPrefCity = getSharedPreferences("lo_info", 0)
                .getString("last_city", "");
        if (!TextUtils.isEmpty(eninPrefCity)) {
            mCurrentCity = EncryptUtil.decryptAES(eninPrefCity);
        }
    }

    /**
     * Creates the geocoder once, then reverse-geocodes mDestPoint within a 2000 radius; the answer
     * arrives in onRegeocodeSearched.
     */
    private void notifyDestinationChange() {
        if (mGeocodeSearch == null) {
            mGeocodeSearch = new HnGeocodeSearch(mMapViewWrapper.getContext());
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        }
        mGeocodeSearch.getFromLocationAsyn(mDestPoint, 2000, 1);
    }

    /**
     * Shows a pressed background between down and up. Returning false lets the row's click
     * listener still fire.
     */
    private void setOnTouchListener(final View row) {
        row.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    row.setBackgroundResource(DrawableIds.lcation_press_background);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    row.setBackgroundResource(0);
                }
                return false;
            }
        });
    }

    /**
     * Does nothing until the map exists.
     */
    private void setZoom(float zoomLevel) {
        if (mMapViewWrapper.getMap() != null) {
            mMapViewWrapper.getMap().moveCamera(zoomLevel);
        }
    }

    /**
     * Records that a permission prompt was shown, then asks with code 21, whose result continues
     * the current-location flow.
     */
    private void showCurrentLocationPermission() {
        CalendarPrefs.putBoolean(this, "has_show_permission_dilog", true);
        if (!CalendarPrefs.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionRequester.getInstance()
                    .requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            21);
        }
    }

    /**
     * View current location.
     *
     * @param latlon The current latitude and longitude about user.
     */
    private void showCurrentPosition(HnLatLonPoint latlon) {
        CalendarLog.trace("onLocationChanged");
        if (GaoDeMapUtils.getLastPosition(LocationSetupActivity.this).latitude == 0
                && GaoDeMapUtils.getLastPosition(LocationSetupActivity.this).longitude == 0) {
            mMapViewWrapper.showingCurrentLocation(latlon, true);
        } else {
            mMapViewWrapper.showingCurrentLocation(latlon, false);
        }
    }

    /**
     * Checks for ellipsis on every layout pass of the offline text. The container becomes visible
     * in a later main-thread message, after the current pass.
     */
    private void suitNoNetWorkTextSize() {
        final HwTextView view = (HwTextView) mNetworkUnavailablePromptContainer.
                findViewById(ViewIds.network_unavailable_prompt);
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        setViewTextSize(view);
                    }
                });

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mNetworkUnavailablePromptContainer.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * The creation of view is relied with mode.
     */
    private void switchView() {
        // Redraws everything for the current mode: custom search bar, containers, consent tip,
        // current-location row and divider.
        if (null == mArguments) {
            CalendarLog.info(TAG, "switchView, Arguments is null.");
            return;
        }
        showCustomView(true);
        showViewsAccordingToMode();

        if (!GaoDeMapUtils.hasAllowNetAndService(this)) {
            final boolean isFirstTime = CalendarPrefs.getBoolean(
                    this, IS_FIRST_TIME_TO_SHOW_LOCATION_SERVICE, true);
            // Without consent, the tip appears only after the first-time dialog was used, with
            // text in the box and a network connection.
            if (isFirstTime || TextUtils.isEmpty(mSearchView.getQuery()) || !CalendarPrefs.isNetworkConnected(this)) {
                mNetWorkingPromptTipLayout.setVisibility(View.GONE);
            } else {
                mNetWorkingPromptTipLayout.setVisibility(View.VISIBLE);
            }
        }
        // Shows the current-location row when online, consented and permitted; this method does
        // not hide it.
        if (CalendarPrefs.isNetworkConnected(this) && GaoDeMapUtils.hasAllowNetAndService(this)
                && GaoDeMapUtils.hasLocationPermission(this)) {
            mRealCurrentLocationRow.setVisibility(View.VISIBLE);
        }
        showDivider();
    }

    /**
     * true puts the search bar in the action bar and focuses it; false removes the custom view and
     * shows the plain title.
     */
    private void showCustomView(final boolean showCustom) {
        ActionBar actionBar = getActionBar();
        if (actionBar == null || mSearchView == null) {
            return;
        }
        if (showCustom) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);

            // Show the customer title view and get the focus.
            actionBar.setDisplayShowCustomEnabled(true);
            mSearchView.requestFocus();
        } else {
            mSearchView.clearFocus();

            // Set a null custom view to cancel the customer title view model.
            actionBar.setCustomView(null);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowCustomEnabled(false);
        }
    }

    /**
     * Margins are reset first, so only map-search mode 5 ends up with the extra end margin.
     */
    private void showViewsAccordingToMode() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mSearchView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mSearchView.setLayoutParams(layoutParams);
        int mode = mArguments.getMode();
        switch (mode) {
            case 0:
                showListHistoryMode();
                break;
            case 1:
                showListSuggestMode();
                break;
            case 3:
                showMapMode();
                break;
            case 4:
                showNeverTouchMode();
                break;
            case 2:
                showNoSuggestMode();
                break;
            case 5:
                layoutParams.setMargins(0, 0,
                        (int) getResources().getDimension(
                                R.dimen.magic_dimens_element_horizontal_large), 0);
                mSearchView.setLayoutParams(layoutParams);
                showMapSuggestMode();
                break;
            default:
                CalendarLog.debug(TAG, "showViewsAccordingToMode, the mode is unKnown."
                        + mode);
                break;
        }
    }

    /**
     * Mode 5: only the map-search list is shown over the screen.
     */
    private void showMapSuggestMode() {
        mMapContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mMapSuggestListView.setVisibility(View.VISIBLE);
        mMapSuggestListScrollbarView.setVisibility(View.VISIBLE);
        mLocationListTitleContainer.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mNetworkUnavailablePromptContainer.setVisibility(View.GONE);
    }

    /**
     * Mode 1: the suggestion list with the current-location row. The history list, its title and
     * the map-search list are hidden.
     */
    private void showListSuggestMode() {
        mMapContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.VISIBLE);
        mRealCurrentLocationRow.setVisibility(View.VISIBLE);
        mSuggestListView.setVisibility(View.VISIBLE);
        mSuggestListScrollbarView.setVisibility(View.VISIBLE);
        mLocationListTitleContainer.setVisibility(View.GONE);
        mLocationListTitle.setText(StringResourceIds.calendar_more_location);
        mLocationClearTitle.setVisibility(View.GONE);
        mHistoryListView.setVisibility(View.GONE);
        mHistoryListScrollbarView.setVisibility(View.GONE);
        mMapSuggestListView.setVisibility(View.GONE);
        mMapSuggestListScrollbarView.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mNetworkUnavailablePromptContainer.setVisibility(View.GONE);
    }

    /**
     * Offline map mode drops the search bar, hides the map's cards, stretches the map frame to
     * fill its parent, and shows the offline prompt.
     */
    private void showMapMode() {
        if (CalendarPrefs.isNetworkConnected(this)) {
            mMapContainer.setVisibility(View.VISIBLE);
            mListAddressContainer.setVisibility(View.GONE);
            mSuggestListView.setVisibility(View.GONE);
            mSuggestListScrollbarView.setVisibility(View.GONE);
            mNoSuggestNotifyView.setVisibility(View.GONE);
            mNetworkUnavailablePromptContainer.setVisibility(View.GONE);
        } else {
            showCustomView(false);
            mMapContainer.setVisibility(View.VISIBLE);
            mListAddressContainer.setVisibility(View.GONE);
            mNetworkUnavailablePromptContainer.setVisibility(View.VISIBLE);
            mMapViewWrapper.getCurrentLocationContainer().setVisibility(View.GONE);
            mMapViewWrapper.getNearbyLocationContainer().setVisibility(View.GONE);
            mMapFrameLayout = mMapViewWrapper.findViewById(ViewIds.map_frame_layout);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mMapFrameLayout.setLayoutParams(params);
            suitNoNetWorkTextSize();
        }
    }

    /**
     * Mode 2 hides the map, lists and prompts.
     */
    private void showNoSuggestMode() {
        mMapContainer.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListView.setVisibility(View.GONE);
        mSuggestListScrollbarView.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mNetworkUnavailablePromptContainer.setVisibility(View.GONE);
    }

    private void showNeverTouchMode() {
        mMapContainer.setVisibility(View.VISIBLE);
        mListAddressContainer.setVisibility(View.GONE);
        mSuggestListView.setVisibility(View.GONE);
        mSuggestListScrollbarView.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
        mNetworkUnavailablePromptContainer.setVisibility(View.GONE);
    }

    /**
     * Mode 0: the history list. The title and Clear link appear only when history rows exist.
     */
    private void showListHistoryMode() {
        mNetworkUnavailablePromptContainer.setVisibility(View.GONE);
        mMapContainer.setVisibility(View.GONE);
        mSuggestListView.setVisibility(View.GONE);
        mSuggestListScrollbarView.setVisibility(View.GONE);
        mListAddressContainer.setVisibility(View.VISIBLE);
        if (mHistoryAdapter != null && mHistoryAdapter.getAddressesList().size() > 0) {
            mLocationListTitleContainer.setVisibility(View.VISIBLE);
            mLocationListTitle.setText(getString(StringResourceIds.calendar_recent_location));
            mLocationClearTitle.setVisibility(View.VISIBLE);
        } else {
            mLocationListTitleContainer.setVisibility(View.GONE);
        }
        mHistoryListView.setVisibility(View.VISIBLE);
        mHistoryListScrollbarView.setVisibility(View.VISIBLE);
        mMapSuggestListView.setVisibility(View.GONE);
        mMapSuggestListScrollbarView.setVisibility(View.GONE);
        mNoSuggestNotifyView.setVisibility(View.GONE);
    }

    /**
     * Stores the city through setCurrentCity, which applies its own editor, and then the encrypted
     * latitude and longitude of the fix.
     */
    private void writeLocationToPreference(MapInfo mapInfo) {
        if (mapInfo != null) {
            Uri addressHistoryUri = MapUtils.addressHistoryUri;
            final SharedPreferences cryptoSharedPrefs = getSharedPreferences("lo_info", 0);
            final SharedPreferences.Editor editable = cryptoSharedPrefs.edit();
            setCurrentCity(mapInfo.getCity());
            editable.putString("last_lat",
                    EncryptUtil.encryptAES(String.valueOf(mapInfo.getLatitude())));
            editable.putString("last_lng",
                    EncryptUtil.encryptAES(String.valueOf(mapInfo.getLongitude())));
            editable.apply();
        }
    }

    @Override
    public void activate(HnOnLocationChangedListener listener) {
        mListener = listener;
    }

    @Override
    public void deactivate() {
        mListener = null;
    }

    @Override
    public void finish() {
        // A float window fades out when it closes.
        super.finish();
        if (mIsFloatView) {
            overridePendingTransition(0, R.anim.float_alpha_out);
        }
    }

    @Override
    public void observerIme(int imeHeight) {
        mImeCurrentHeight = imeHeight;
        ViewGroup.LayoutParams layoutParams = mShadowLayout.getLayoutParams();
        int toolbarMargin = (int) getResources().getDimension(R.dimen.dimen_8dp);
        int navigationBarHeight = 0;
        int notchHeight = 0;
        if (NotchUtils.isNavigationBarVisible(this)) {
            Resources resources = getResources();
            if (resources != null) {
                int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                navigationBarHeight = resources.getDimensionPixelOffset(resourceId);
            } else {
                navigationBarHeight = -1;
            }
        }
        // In a notch-enabled context rotated by 180 degrees, the notch height from the size array
        // is added to the IME height.
        if (NotchUtils.isContextNotchEnabled(this) && getDisplay() != null
                && getDisplay().getRotation() == Surface.ROTATION_180) {
            notchHeight = HwNotchSizeUtil.getNotchSize()[1];
            imeHeight += notchHeight;
        }

        if (mContentToBottom + toolbarMargin - navigationBarHeight <= imeHeight) {
            layoutParams.height = (int) mContentHeight + (mShadowLayout.getPaddingTop() * 2)
                    + navigationBarHeight - (imeHeight + toolbarMargin - mContentToBottom);
        } else {
            layoutParams.height = (int) mContentHeight + (mShadowLayout.getPaddingTop() * 2);
        }
        mShadowLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void onBackPressed() {
        if (mArguments.getMode() == 5) {
            mArguments.setMode(3);
            switchView();
        } else {
            setResult(RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    @Override
    public void onCameraChange(HnCameraPosition position) {
        HnLatLng point = position.getTarget();
        mMapViewWrapper.setMarkerPosition(point.latitude, point.longitude);
    }

    @Override
    public void onCameraChangeFinish(HnCameraPosition position) {
        mMapViewWrapper.addMapShowingFlags(256);
        HnLatLng point = position.getTarget();

        mDestPoint.setLatitude(point.latitude);
        mDestPoint.setLongitude(point.longitude);
        mAddressMapInfo.setLatitude(point.latitude);
        mAddressMapInfo.setLongitude(point.longitude);
        mMapViewWrapper.setMarkerPosition(point.latitude, point.longitude);
        notifyDestinationChange();
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mMapViewWrapper != null) {
            mMapViewWrapper.setMapViewWrapperHeight(false, this);
        }
        CalendarPrefs.updateScreenConfig(this);
        ValmeBexUtil.updateFoldState();
        if (ValmeBexUtil.isFoldable() && ValmeBexUtil.isExpanded()) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        adapterCurvedAndThaScreen();
        CurvedScreenUtils.applySinglePadding(this, mTitleContainer);
        CurvedScreenUtils.applySinglePadding(this, mCurrentContainer);

        if (mShadowLayout != null) {
            if (mIsFloatView) {
                mContentHeight = FloatWindowUtil.setFloatContentParam(this, mRootView, mShadowLayout);
                mShadowLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        FrameLayout.LayoutParams shadowLayoutParams =
                                (FrameLayout.LayoutParams) mShadowLayout.getLayoutParams();
                        int shadowLayoutTopMargin = shadowLayoutParams.topMargin;
                        mContentMarginTop =
                                shadowLayoutTopMargin + mShadowLayout.getPaddingTop();
                        calculateContentToBottom(true);
                    }
                });
                if (mHwToolbar != null) {
                    float dp8 = getResources().getDimension(R.dimen.dimen_8dp);
                    mHwToolbar.setPadding(mHwToolbar.getPaddingLeft(), (int) dp8,
                            mHwToolbar.getPaddingLeft(), mHwToolbar.getPaddingBottom());
                }
            } else {
                FloatWindowUtil.setFloatContentFullScreen(this, mRootView, mShadowLayout);
                mRootView.setPadding(0, mRootView.getPaddingTop(), 0, mRootView.getPaddingBottom());
            }
        }
    }

    /**
     * Real screen height minus content height minus top margin, e.g. 2400 - 1000 - 200 = 1200.
     * With keyBoardIn the last IME height is sent again, so observerIme resizes with the new
     * geometry.
     */
    private void calculateContentToBottom(boolean keyBoardIn) {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        mContentToBottom = metrics.heightPixels - (int) mContentHeight - mContentMarginTop;

        if (keyBoardIn) {
            ScreenImeNotifier.getInstance().notifyImeChanged(mImeCurrentHeight);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        CalendarPrefs.initWindow(this, getWindow());
        super.onCreate(savedInstanceState);
        CalendarLog.debug(TAG, TAG + ", onCreate");
        CalendarLog.trace("onCreate");
        final boolean isFloatView = IntentUtils.getBooleanExtra(getIntent(), "isFloatView", false);
        if (isFloatView && FloatWindowUtil.isFloatLayoutNeeded(this, true)) {
            mIsFloatView = true;
            setTheme(R.style.calendar_edit_card_style);
            overridePendingTransition(R.anim.float_alpha_in, 0);
        } else {
            mIsFloatView = false;
            setTheme(getResources().getIdentifier("androidhnext:style/Theme.Magic.NoActionBar", null, null));
        }
        mSavedInstanceState = savedInstanceState;
        buildArguments(savedInstanceState);
        initGaoDeManager(savedInstanceState);
        initViewAndAdapter();
        setupActionBar();
        restoreData();
        switchView();
        beginLoadHistory();
        CalendarPrefs.updateScreenConfig(this);
        adapterCurvedAndThaScreen();
        // Notch interface adaptation are required
        NotchUtils.disableCutoutMode(this);
        if (mIsFloatView) {
            setFloatWindow();
        }
        adaptSystemBottomBar();
    }

    @Override
    public void onDestroy() {
        ScreenImeNotifier.getInstance().removeIme(this);
        super.onDestroy();
        long startLoad = System.currentTimeMillis();
        if (mMapViewWrapper.getMapView() != null) {
            mMapViewWrapper.getMapView().onDestroy();
        }
        long midLoad = System.currentTimeMillis();
        if (mNotchViews != null) {
            mNotchViews.clear();
        }
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
            mLocationClient.unRegisterLocationListener(this);
            mLocationClient.onDestroy();
        }
        mLocationClient = null;
        if (mLoadTask != null && !mLoadTask.isCancelled()) {
            mLoadTask.cancel(true);
        }
        disMissDialog();
        long endLoad = System.currentTimeMillis();
        long mapViewTime = midLoad - startLoad;
        long clientTime = endLoad - midLoad;
        CalendarLog.info(TAG, "onDestroy, begin time: " + startLoad + ", end time: "
                + endLoad + "map view time cost: " + mapViewTime + " , client time cost:" + clientTime);
    }

    @Override
    public void onGeocodeSearched(HnGeocodeResult geocodeResult, int rCode) {
        if (rCode == NEW_PARAMS) {
            if (geocodeResult != null) {
                double latitude = geocodeResult.getLatitude();
                double longitude = geocodeResult.getLongitude();
                mDestPoint.setLatitude(latitude);
                mDestPoint.setLongitude(longitude);
                mMapViewWrapper.setMarkerPosition(latitude, longitude);
            }
        } else {
            handleErrorCode(rCode);
        }
    }

    @Override
    public void onLocationChanged(HnMapLocation hnMapLocation) {
        CalendarLog.trace("onLocationChanged");
        if (hnMapLocation == null) {
            CalendarLog.error(TAG, "hnMapLocation is null");
            return;
        }
        if (mListener != null) {
            mListener.onLocationChanged(hnMapLocation);
        }

        if (hnMapLocation.getErrorCode() != hnMapLocation.getSuccessCode()) {
            CalendarLog.warn(TAG, "onLocationChanged ErrorCode =" + hnMapLocation.getErrorCode());
            if (mRequestGaodeTime > 3) {
                mRequestGaodeTime = 1;
                return;
            }
            mRequestTimerHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mLocationClient != null) {
                        mLocationClient.startLocation();
                    }
                    mRequestTimerHandler.sendEmptyMessage(0);
                }
            }, DEFAULT_INTERVAL);
            return;
        }

        // When the fix has no city, the stored city is used in its place.
        String str = (hnMapLocation.getCity() == null && mCurrentCity != null)
                ? mCurrentCity
                : hnMapLocation.getCity();
        CalendarLog.trace("onLocationChanged");
        mRealCurrentInfo = new MapInfo(hnMapLocation.getLatitude(), hnMapLocation.getLongitude(),
                hnMapLocation.getAddress(), hnMapLocation.getDescription());
        mRealCurrentInfo.setCity(str);
        // Write the location info to preference.
        writeLocationToPreference(mRealCurrentInfo);
        showCurrentPosition(new HnLatLonPoint(mRealCurrentInfo.getLatitude(),
                mRealCurrentInfo.getLongitude()));
        // Set by currentLocationClick when the tap came before any fix, so this fix is saved and
        // the screen closes.
        if (mIsCurrentMapSuccess) {
            mAddressMapInfo.copyMapInfo(mRealCurrentInfo);
            GaoDeMapUtils.saveAddressAndCloseActivity(LocationSetupActivity.this, mRealCurrentInfo);
            mIsCurrentMapSuccess = false;
        }
        switchView();
    }

    @Override
    public void onMapLoaded() {
        HnLatLng lastPosition = GaoDeMapUtils.getLastPosition(this);
        if (mMapViewWrapper.getMap() == null) {
            return;
        }
        if (mDestPoint.getLatitude() == 0 && mDestPoint.getLongitude() == 0) {
            mMapViewWrapper.getMap().moveCamera(lastPosition);
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode, Configuration configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, configuration);
        if (mShadowLayout != null) {
            recreate();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            CalendarReporter.reportBackClick();
            if (mArguments.getMode() == 5) {
                mArguments.setMode(3);
                switchView();
                return true;
            }
            hideKeyboard();
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        CalendarLog.debug(TAG, "onOptionsItemSelected, the menu item is unknown.");
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        hideKeyboard();
        long startLoad = System.currentTimeMillis();
        if (mMapViewWrapper.getMapView() != null) {
            mMapViewWrapper.getMapView().onPause();
        }
        long midload = System.currentTimeMillis();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        long endLoad = System.currentTimeMillis();
        long mapViewTime = midload - startLoad;
        long clientTime = endLoad - midload;
        CalendarLog.info(TAG, "onPause, begin time : " + startLoad + ", end time: "
                + endLoad + "map view pause time cost: " + mapViewTime + " , client time cost:" + clientTime);
    }

    @Override
    public void onRegeocodeSearched(HnRegeocodeResult regeocodeResult, int rCode) {
        if (rCode == NEW_PARAMS) {
            String summary = regeocodeResult.getProvince() + regeocodeResult.getCity()
                    + regeocodeResult.getDistrict();
            mMapCurrentInfo = new MapInfo(regeocodeResult.getLatitude(), regeocodeResult.getLongitude(),
                    regeocodeResult.getFormatAddress(), summary);
            mMapViewWrapper.setCurrentLocationTitle(mMapCurrentInfo.getFormattedAddress());
            mMapViewWrapper.setCurrentLocationSummary(mMapCurrentInfo.getLocationSummary());
            List<HnPoiItem> poiItems = regeocodeResult.getPoiItems();
            mNearbyLocationListAdapter.getAddressesList().clear();
            if (poiItems.size() == 0) {
                mNearbyLocationListAdapter.notifyDataSetChanged();
            }
            ArrayList<MapInfo> addressesList = addListAdapterOfMapInfo(poiItems);
            if (addressesList.size() > 0) {
                mNearbyLocationListAdapter.getAddressesList().addAll(addressesList);
            }
            mNearbyLocationListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Disable the text watcher while the text is restored.
        mIsEnableTextWatcher = false;
        super.onRestoreInstanceState(savedInstanceState);
        mIsEnableTextWatcher = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 18:
                final int locationLength = grantResults.length;
                for (int index = 0; index < locationLength; index++) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        // The user denied the permission request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                            CalendarLog.debug(TAG,"permission is showing.");
                        } else {
                            if (CalendarPrefs.getBoolean(this, NEED_TO_SHOW_OPEN_PERMISSION_PAGE_DILOG, false)) {
                                createLocationPermissionDialog();
                            }
                            CalendarPrefs.putBoolean(this, NEED_TO_SHOW_OPEN_PERMISSION_PAGE_DILOG, true);
                        }
                        break;
                    }
                    // Init the client when the permission is granted
                    initLocationClient();
                }
                switchView();
                break;
            // For code 21 a grant continues the current-location flow through consent, the system
            // switch and then the click itself.
            case 21:
                final int length = grantResults.length;
                for (int index = 0; index < length; index++) {
                    if (grantResults[index] != PackageManager.PERMISSION_DENIED) {
                        // Init the client when the permission is granted
                        initLocationClient();
                        if (!GaoDeMapUtils.hasAllowNetAndService(this)) {
                            createSafetyStatementDialog(REAL_LOCATION_BUTTON_CLICKED);
                        } else if (!GaoDeMapUtils.isOrientateServiceOn(this)) {
                            // Create a dialog if the permission is granted but
                            // the location service has been closed.
                            createCurrentLocationDialog();
                        } else {
                            currentLocationClick();
                        }
                    } else {
                        // The user denied the permission request.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[index])) {
                            CalendarLog.debug(TAG,"permission is showing.");
                            return;
                        }
                        // Means that the permission has been cancled now.
                        if (!CalendarPrefs.hasPermission(this,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            if (CalendarPrefs.getBoolean(this, NEED_TO_SHOW_OPEN_PERMISSION_PAGE_DILOG, false)) {
                                createLocationPermissionDialog();
                            }
                            CalendarPrefs.putBoolean(this, NEED_TO_SHOW_OPEN_PERMISSION_PAGE_DILOG, true);
                            return;
                        }
                    }
                }
                break;
            default:
                CalendarLog.debug(TAG, "onRequestPermissionsResult, the permission is unknown.");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mMapViewWrapper.getMapView() != null) {
            mMapViewWrapper.getMapView().onResume();
        } else {
            CalendarLog.info(TAG, "onResume, map view is null.");
        }
        initLocationClient();
        switchView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_KEY_ARGUMENTS, mArguments);

        outState.putDouble("Latitude", mAddressMapInfo.getLatitude());
        outState.putDouble("Longitude", mAddressMapInfo.getLongitude());
        outState.putString(
                "location_address", mAddressMapInfo.getFormattedAddress());
        outState.putString("location_summary", mAddressMapInfo.getLocationSummary());
        outState.putString(SEARCH_TEXT, mAddressMapInfo.getSearchText());
        if (mMapViewWrapper.getMapView() != null) {
            mMapViewWrapper.getMapView().onSaveInstanceState(outState);

            if (getZoom() != DEFAULT_INVALID_ZOOM) {
                outState.putFloat(EXTRA_KEY_ZOOM, getZoom());
            }
        }
    }

    /**
     * Loads history off the main thread: up to five learned suggestions first, then the stored
     * history rows, shown together in the history adapter.
     */
    class AsynTask extends AsyncTask<Void, Void, ArrayList<MapInfo>> {

        @Override
        protected ArrayList<MapInfo> doInBackground(Void... params) {
            CalendarLog.info(TAG, "begin load history at time: " + System.currentTimeMillis());
            final ArrayList<MapInfo> suggestLearing = new ArrayList<>();
            if (mLearningSuggestions.size() <= LEARNING_LOCATION_SUGGESTION_NUM) {
                suggestLearing.addAll(mLearningSuggestions);
            } else {
                // Take only the first learning results.
                for (int i = 0; i < LEARNING_LOCATION_SUGGESTION_NUM; i++) {
                    suggestLearing.add(mLearningSuggestions.get(i));
                }
            }

            ArrayList<MapInfo> addresses = GaoDeMapUtils.queryHistoryList(getApplicationContext());
            CalendarLog.info(TAG, "load history learning: " + suggestLearing.size()
                    + ", recents: " + addresses.size());
            suggestLearing.addAll(suggestLearing.size(), addresses);
            return suggestLearing;
        }

        @Override
        protected void onPostExecute(ArrayList<MapInfo> result) {
            CalendarLog.info(TAG, "end load history at time: " + System.currentTimeMillis());
            if (result != null) {
                mHistoryAdapter.getAddressesList().clear();
                mHistoryAdapter.getAddressesList().addAll(result);
                mHistoryAdapter.notifyDataSetChanged();
            }
            if (mHistoryAdapter.getAddressesList().size() > 0) {
                mLocationListTitleContainer.setVisibility(View.VISIBLE);
                mLocationListSpeartor.setVisibility(View.VISIBLE);
            } else {
                mLocationListTitleContainer.setVisibility(View.GONE);
                mLocationListSpeartor.setVisibility(View.GONE);
            }
            // In suggestion mode the history title stays hidden but the separator is kept.
            if (mArguments.getMode() == 1) {
                mLocationListTitleContainer.setVisibility(View.GONE);
                mLocationListSpeartor.setVisibility(View.VISIBLE);
            }
            super.onPostExecute(result);
        }

    }

    /**
     * Leaves float mode: the keyboard is hidden and the IME height reported as 0, and once the
     * animation ends or is cancelled the corners are squared and the full-screen button is hidden.
     */
    private void startFullScreenAnime() {
        CalendarLog.info(TAG, "startFullScreenAnime");
        hideKeyboard();
        ScreenImeNotifier.getInstance().notifyImeChanged(0);
        mIsFloatView = false;
        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                CalendarLog.info(TAG, "onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                CalendarLog.info(TAG, "onAnimationEnd");
                ScreenImeNotifier.getInstance().notifyFullScreenChanged();
                mShadowLayout.setCornerRadius(0);
                mBottomView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                CalendarLog.info(TAG, "onAnimationCancel");
                ScreenImeNotifier.getInstance().notifyFullScreenChanged();
                mShadowLayout.setCornerRadius(0);
                mBottomView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };
        FloatWindowUtil.startFullScreenAnime(this, mRootView, mShadowLayout, mBottomView, animatorListener, mHwToolbar);
    }

    private void setFloatWindow() {
        // Float setup: a zero dim amount behind the window, content height, top margin measured
        // after layout, full-screen button, toolbar padding, IME tracking, and tap-outside to
        // close.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        WindowManager.LayoutParams windowParams = window.getAttributes();
        window.setDimAmount(0.0f);
        window.setAttributes(windowParams);
        mContentHeight = FloatWindowUtil.setFloatContentParam(this, mRootView, mShadowLayout);
        mShadowLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams shadowLayoutParams =
                        (FrameLayout.LayoutParams) mShadowLayout.getLayoutParams();
                int shadowLayoutTopMargin = shadowLayoutParams.topMargin;
                mContentMarginTop =
                        shadowLayoutTopMargin + mShadowLayout.getPaddingTop();
                calculateContentToBottom(false);

            }
        });
        mBottomView = findViewById(ViewIds.enter_full_screen);
        mBottomView.setVisibility(View.GONE);
        findViewById(ViewIds.item_full_screen).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startFullScreenAnime();
            }
        });
        if (mHwToolbar != null) {
            float dp8 = getResources().getDimension(R.dimen.dimen_8dp);
            mHwToolbar.setPadding(mHwToolbar.getPaddingLeft(), (int) dp8,
                    mHwToolbar.getPaddingLeft(), mHwToolbar.getPaddingBottom());
        }
        ScreenImeNotifier.getInstance().addIme(this);
        setImeListener();
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                dealTouchEvent(motionEvent, mRootView);
                return false;
            }
        });
    }

    private void setImeListener() {
        // Takes the content geometry first, then reports IME height on each animation frame while
        // in float mode. DISPATCH_MODE_STOP keeps child views from getting the same callback.
        calculateContentToBottom(false);
        getWindow().getDecorView().setWindowInsetsAnimationCallback(new WindowInsetsAnimation.Callback(
                WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
            @Override
            public WindowInsets onProgress(WindowInsets insets,
                List<WindowInsetsAnimation> runningAnimations) {
                if (!mIsFloatView) {
                    return insets;
                }
                Insets imeInsets = insets.getInsets(WindowInsets.Type.ime());
                ScreenImeNotifier.getInstance().notifyImeChanged(imeInsets.bottom);
                return insets;
            }
        });
    }

    private void showDivider() {
        // The divider follows whichever list content is visible, the suggestions or the history
        // title.
        if (mSuggestListView.getVisibility() == View.VISIBLE
                || mLocationListTitleContainer.getVisibility() == View.VISIBLE) {
            mLocationListSpeartor.setVisibility(View.VISIBLE);
        } else {
            mLocationListSpeartor.setVisibility(View.GONE);
        }
    }

    private void restoreData() {
        // Puts the saved text back into the search box for the current mode. Suggestion mode lets
        // the search run; map and history modes set the text with the watcher off; mode 2 restores
        // the raw search text instead of the address.
        if (mArguments == null) {
            CalendarLog.warn(TAG, "restoreData, arguments is null.");
            return;
        }
        final String searchText = (mAddressMapInfo != null) ? mAddressMapInfo.getSearchText() : "";
        final int mode = mArguments.getMode();
        final String addressTitle = (mAddressMapInfo != null) ? mAddressMapInfo.getFormattedAddress() : "";
        if (mode == 1) {
            if (!TextUtils.isEmpty(addressTitle)) {
                mSearchView.setQuery(addressTitle, true);
            }
        } else if (mode == 3 || mode == 0) {
            if (!TextUtils.isEmpty(addressTitle)) {
                if (mode == 3) {
                    mIsRestoreData = true;
                }
                mIsEnableTextWatcher = false;
                mSearchView.setFocusable(false);
                mSearchView.setQuery(addressTitle, false);
                mSearchView.setFocusable(true);
                mIsEnableTextWatcher = true;
            }
        } else if (mode == 2) {
            if (!TextUtils.isEmpty(searchText)) {
                mIsEnableTextWatcher = false;
                mSearchView.setQuery(searchText, false);
                mIsEnableTextWatcher = true;
            }
        } else {
            CalendarLog.debug(TAG, "restoreData, the mode is not any one that we wanted.");
        }
    }

    private void buildArguments(Bundle savedInstanceState) {
        // Restored state wins over the intent. Missing bundle coordinates default to 0.0, and the
        // selection is copied to mLastAddressInfo when its latitude is real.
        if (savedInstanceState != null) {
            mArguments = savedInstanceState.getParcelable(EXTRA_KEY_ARGUMENTS);
            if (mArguments == null) {
                mArguments = new LocationArguments();
            }
            if (mAddressMapInfo == null) {
                mAddressMapInfo = new MapInfo();
            }
            mAddressMapInfo.setLatitude(BundleUtils.getDouble(savedInstanceState, "Latitude", 0.0D));
            mAddressMapInfo.setLongitude(BundleUtils.getDouble(savedInstanceState, "Longitude", 0.0D));
            mAddressMapInfo.setFormattedAddress(BundleUtils.getString(savedInstanceState, "location_address"));
            mAddressMapInfo.setLocationSummary(BundleUtils.getString(
                    savedInstanceState, "location_summary"));
            mAddressMapInfo.setSearchText(BundleUtils.getString(savedInstanceState, SEARCH_TEXT));
            copyMapInfo();

        } else {
            Intent intent = getIntent();
            if (intent == null) {
                CalendarLog.info(TAG, "intent is null.");
                return;
            }
            if (mArguments == null) {
                mArguments = new LocationArguments();
            }
            if (mAddressMapInfo == null) {
                mAddressMapInfo = new MapInfo();
            }
            double latitude = IntentUtils.getDoubleExtra(intent, "Latitude");
            double longitude = IntentUtils.getDoubleExtra(intent, "Longitude");
            mAddressMapInfo.setLatitude(latitude);
            mAddressMapInfo.setLongitude(longitude);
            String location = IntentUtils.getStringExtra(intent, "location_address");
            if (location != null) {
                // The address extra may hold two lines separated by the line separator; the first
                // line becomes the address title.
                int firstIndex = location.indexOf(System.lineSeparator());
                String[] addressStrs = location.trim().split(System.lineSeparator());
                if (addressStrs.length > 0) {
                    mAddressMapInfo.setFormattedAddress(addressStrs[0]);
                }
                if (addressStrs.length > 1) {
                    mAddressMapInfo.setLocationSummary(location.substring(firstIndex + 1, location.length() - 1));
                }
            }

            ArrayList<MapInfo> learningLocationSuggestion;
            // A malformed parcelable extra can throw here, so it is logged and treated as no
            // learned suggestions.
            try {
                learningLocationSuggestion = intent.getParcelableArrayListExtra("location_suggestions");
            } catch (Exception e) {
                CalendarLog.error("IntentUtils",
                        "getParcelableArrayListExtra has exception, name is:location_suggestions");
                learningLocationSuggestion = null;
            }

            if (learningLocationSuggestion != null && learningLocationSuggestion.size() > 0) {
                mLearningSuggestions = learningLocationSuggestion;
            }

            // Without a show_mode extra the screen opens on the history list.
            mArguments.setMode(IntentUtils.getIntExtra(intent, "show_mode", 0));
            mArguments.setLocation(location);
            mArguments.setLongitude(longitude);
            mArguments.setLatitude(latitude);
            copyMapInfo();
        }
    }

    private void setupActionBar() {
        // Runs once: if the action bar already has a custom view, nothing is added again. The
        // search bar is inflated once and kept.
        final ActionBar actionBar = getActionBar();
        if (actionBar == null || actionBar.getCustomView() != null) {
            CalendarLog.info(TAG, "setupActionBar, actionBar is null.");
            return;
        }
        // Show the "up" indicator
        actionBar.setDisplayHomeAsUpEnabled(true);

        if (mSearchBar == null) {
            mSearchBar = getLayoutInflater()
                    .inflate(R.layout.location_actionbar_custom_searchview, null);
        }
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
        actionBar.setCustomView(mSearchBar, params);

        mSearchView = (SearchView) mSearchBar.findViewById(ViewIds.searchview);
        initDisplayNameTextView(mSearchBar);
        showCustomView(true);
    }

    private void beginLoadHistory() {
        // Asynchronous query of the history coordinate positions
        if (mLoadTask == null) {
            mLoadTask = new AsynTask();
        }
        mLoadTask.execute();
    }

    private void searchInterestingPoint(String query, String city) {
        // The stored city scopes the search when there is one; otherwise the given city is used.
        if (!TextUtils.isEmpty(mCurrentCity)) {
            doSearchQuery(query, "",  mCurrentCity);
        } else {
            doSearchQuery(query, "",  city);
        }
    }

    /**
     * Only logs; callers leave the current list unchanged on errors.
     */
    private void handleErrorCode(int errorResult) {
        // Log the error code returned by the map search.
        if (errorResult == ERROR_CODE_UNKNOWN_HOST) {
            CalendarLog.info(TAG, "GaoDeException with code: " + errorResult + "unknown host");
        } else if (errorResult == ERROR_CODE_INVALID_KEY) {
            CalendarLog.info(TAG, "GaoDeException with code: " + errorResult + "invalidate key");
        } else {
            CalendarLog.info(TAG, "GaoDeException with code: " + errorResult);
        }
    }

    private void doSearchQuery(String keyWord, String specialType, String cityName) {
        // Each new search resets the retry count and replaces mPoiQuery, so older results fail the
        // equality check in onPoiSearched. Up to 30 results, sorted by distance, first page,
        // delivered to onPoiSearched.
        mTrySearchedTimes = 0;
        mPoiQuery = new HwQuery(keyWord, specialType, cityName);
        mPoiQuery.setPageSize(DEFAULT_PAGE_SIZE);
        mPoiQuery.setDistanceSort(true);
        mPoiQuery.setPageNum(0);
        HnPoiSearch poiSearch = new HnPoiSearch(this);
        poiSearch.setQuery(mPoiQuery);
        poiSearch.setOnPoiSearchListener2(this);
        poiSearch.searchPOIAsyn();
    }

    private final View.OnClickListener mInputLayoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CalendarReporter.reportInputLayoutClick();
            Intent data = new Intent();
            double latitude;
            double longitude;
            String address;
            String summary;
            String inputText = mSearchView.getQuery().toString();
            if (mLastAddressInfo != null) {
                latitude = mLastAddressInfo.getLatitude();
                longitude = mLastAddressInfo.getLongitude();
                address = mLastAddressInfo.getFormattedAddress();
                summary = mLastAddressInfo.getLocationSummary();
            } else {
                summary = "";
                latitude = -10000;
                longitude = -10000;
                address = inputText;
            }
            data.putExtra("Latitude",latitude);
            data.putExtra("Longitude",longitude);
            data.putExtra("location_address",address);
            data.putExtra("location_summary",summary);
            setResult(Activity.RESULT_OK,data);
            Runnable finishRunnable = new Runnable() {
                @Override
                public void run() {
                    LocationSetupActivity.this.finish();
                }
            };
            mHandler.postDelayed(finishRunnable, DEFAULT_DELAY_MILLIS);
        }
    };
    /** We should copy the map info to last one then can access it. */
    private void copyMapInfo() {
        if (mAddressMapInfo != null && mAddressMapInfo.getLatitude() != -10000) {
            if (mLastAddressInfo == null) {
                mLastAddressInfo = new MapInfo();
            }
            mLastAddressInfo.copyMapInfo(mAddressMapInfo);
        }
    }

    /**
     * These codes both select the follow-up action in mHandler and tell the pact dialog which flow
     * to continue.
     */
    private static final int MAP_BUTTON_CLICKED = 1204;
    private static final int REAL_LOCATION_BUTTON_CLICKED = 1203;
    private static final int SEARCH_VIEW_CLICKED = 1205;
    private static final int SEARCH_VIEW_QUERY_CHANGED = 1206;

    private static final int DEFAULT_PAGE_SIZE = 30;
    private static final int DEFAULT_DELAY_MILLIS = 500;

    /**
     * Runs the action chosen by gotoGaoDeMap after the map is set up. Each case may also ask for
     * location permission.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MAP_BUTTON_CLICKED:
                    clickForMapButton();
                    break;
                case SEARCH_VIEW_CLICKED:
                    // When hasPermissionOrDialog returns false, no permission prompt or service
                    // bar is shown here.
                    if (!GaoDeMapUtils.hasPermissionOrDialog(LocationSetupActivity.this)) {
                        // The permission checking is in the function.
                        return;
                    }
                    showLocationPermission();
                    break;
                case SEARCH_VIEW_QUERY_CHANGED:
                    // Reruns the search for the text already typed, now that consent was given,
                    // and shows the suggestion list.
                    mSuggestionListAdapter.setSearchText(mSearchView.getQuery().toString());
                    beginSearchInterestedPoint(mSearchView.getQuery());
                    mArguments.setMode(1);
                    switchView();
                    if (!GaoDeMapUtils.hasPermissionOrDialog(LocationSetupActivity.this)) {
                        return;
                    }
                    showLocationPermission();
                    break;
                default:
                    CalendarLog.debug(TAG, "mHandler, the message is unknown." + msg.what);
                    break;
            }
        }
    };

    /**
     * Records that a prompt was shown, asks with code 18 if permission is missing, and shows the
     * location service bar while the system switch is off.
     */
    private void showLocationPermission() {
        CalendarPrefs.putBoolean(this, "has_show_permission_dilog", true);
        if (!CalendarPrefs.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionRequester.getInstance().requestPermissions(
                    LocationSetupActivity.this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    18);
        }

        if (!GaoDeMapUtils.isOrientateServiceOn(this)) {
            mLocationServiceBar.setVisibility(View.VISIBLE);
        } else {
            mLocationServiceBar.setVisibility(View.GONE);
        }
    }

    /**
     * Consent tip button: without consent the pact dialog opens for a query change; with it, the
     * map starts and the typed text is searched again.
     */
    private final View.OnClickListener mNetworkAgreeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsCurrentLocation = false;
            // Pop up dialog to remind customer to agree license of service.
            if (!GaoDeMapUtils.hasAllowNetAndService(LocationSetupActivity.this)) {
                createSafetyStatementDialog(SEARCH_VIEW_QUERY_CHANGED);
            } else {
                mIsSelectMap = true;
                gotoGaoDeMap(SEARCH_VIEW_QUERY_CHANGED);
            }
        }
    };

    /**
     * Current-location row: the flag sends the pact dialog's agree path to locating the device;
     * offline only a toast is shown.
     */
    private final View.OnClickListener mRealCurLocatRowListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mIsCurrentLocation = true;
            if (CalendarPrefs.isNetworkConnected(LocationSetupActivity.this)) {
                checkCurrentLocationPermission();
            } else {
                Toast.makeText(LocationSetupActivity.this, StringResourceIds.connect_network_to_use,
                        Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Saves and closes at once when consent exists. Otherwise the tap is kept and the consent
     * dialog opens, and gotoGaoDeMap saves it after agree.
     */
    private final AdapterView.OnItemClickListener mOnNearByOrHistoryItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            MapInfo mapInfo = (MapInfo) parent.getAdapter().getItem(position);
            mAddressMapInfo.copyMapInfo(mapInfo);
            // Ask the user to agree to the service first, the address is saved afterwards.
            if (!GaoDeMapUtils.hasAllowNetAndService(LocationSetupActivity.this)) {
                mParent = parent;
                mPosition = position;
                mIsRecentLocation = true;
                createSafetyStatementDialog(SEARCH_VIEW_CLICKED);
            } else {
                GaoDeMapUtils.saveAddressAndCloseActivity(LocationSetupActivity.this, mapInfo);
            }
            CalendarReporter.reportNearbyOrHistoryItemClick();
        }
    };

    /**
     * Reads the item again at the stored position, so it depends on the adapter being unchanged
     * since the tap.
     */
    private void recentLocationAndCloseActivity(AdapterView<?> parent, int position) {
        MapInfo mapInfo = (MapInfo) parent.getAdapter().getItem(position);
        mAddressMapInfo.copyMapInfo(mapInfo);
        GaoDeMapUtils.saveAddressAndCloseActivity(LocationSetupActivity.this, mapInfo);
    }

    /**
     * Moves the map to the chosen result. The text is set with the watcher off so it does not
     * start another search, and the mode returns to map.
     */
    private final AdapterView.OnItemClickListener mOnMapSuggestItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CalendarLog.info(TAG, "OnMapSuggestItemClick");
            MapInfo info = (MapInfo) parent.getAdapter().getItem(position);
            mAddressMapInfo.copyMapInfo(info);
            mIsEnableTextWatcher = false;
            mSearchView.setQuery(info.getFormattedAddress(), false);
            mIsEnableTextWatcher = true;
            mArguments.setMode(3);
            switchView();
            final HnLatLonPoint latLonPoint = new HnLatLonPoint(info.getLatitude(), info.getLongitude());
            putTipsOnMap(latLonPoint);
            CalendarReporter.reportMapSuggestItemClick();
        }
    };

    /**
     * Created by initGaoDeManager in onCreate, and used without null checks by the lifecycle
     * callbacks.
     */
    private MapViewWrapper mMapViewWrapper = null;

    /**
     * Sets the shared target point and marker, then animates the camera there at DEFAULT_ZOOM when
     * the map exists; a null point is only logged.
     */
    private void putTipsOnMap(HnLatLonPoint latlon) {
        if (latlon == null) {
            CalendarLog.warn(TAG, "putTipsOnMap, point is null.");
            return;
        }
        mDestPoint.setLatitude(latlon.getLatitude());
        mDestPoint.setLongitude(latlon.getLongitude());
        mMapViewWrapper.setMarkerPosition(latlon.getLatitude(), latlon.getLongitude());
        if (mMapViewWrapper.getMap() != null) {
            mMapViewWrapper.getMap().animateCamera(new HnLatLng(
                    latlon.getLatitude(), latlon.getLongitude()), DEFAULT_ZOOM);
        }
    }

    // Keep the current city and save it in preference.
    private void setCurrentCity(String city) {
        // The unknown-city marker is ignored. An empty city clears mCurrentCity but leaves the
        // stored city as it was; any other city is stored encrypted.
        if (UNKNOWN_CITY_NAME.equals(city)) {
            CalendarLog.info(TAG, "city is unknown.");
            return;
        }
        mCurrentCity = city;
        Uri addressHistoryUri = MapUtils.addressHistoryUri;
        final SharedPreferences.Editor editor = getSharedPreferences(
                "lo_info", 0).edit();
        if (!TextUtils.isEmpty(city)) {
            editor.putString("last_city",
                    EncryptUtil.encryptAES(city));
        }
        editor.apply();
    }
}
