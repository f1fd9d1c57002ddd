/*
 * Wraps a map view and its search services so that calendar screens can pick a destination, look
 * up places, track the device location and plan driving routes. Hosts forward lifecycle calls
 * (onCreate, onResume, onPause, onSaveInstanceState, onDestroy) to the map view and to the inner
 * LocationGetter, and onPause saves the last known position to preferences in encrypted form. Long
 * clicks, POI picks and putTipsOnMap all write the shared mDestPoint and then start an
 * asynchronous reverse geocode, whose callback notifies OnDestinationChangedListener. RouteManager
 * searches the modes in DRIVE_ROUTETYPE_MODES one after another on the main looper until enough
 * paths are found, every mode has been tried or a timeout fires. It then hands the best paths, in
 * mode-priority order, to OnRouteSearchedListener.
 */
package com.hihonor.calendar.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.android.calendar.mapsdk.MapInfo;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.map.overlay.DriveRouteOverlay;
import com.hihonor.calendar.task.common.util.PreferenceUtil;
import com.hihonor.maplibapi.HnOnGeocodeSearchListener;
import com.hihonor.maplibapi.HnOnMapLoadedListener;
import com.hihonor.maplibapi.HnOnMapLongClickListener;
import com.hihonor.maplibapi.HnOnMarkerClickListener;
import com.hihonor.maplibapi.HnOnPoiSearchListener;
import com.hihonor.maplibapi.location.HnMapLocation;
import com.hihonor.maplibapi.location.HnMapLocationClient;
import com.hihonor.maplibapi.location.HnMapLocationClientOption;
import com.hihonor.maplibapi.location.HnMapLocationListener;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.services.HnGeocodeResult;
import com.hihonor.maplibapi.services.HnGeocodeSearch;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.maplibapi.services.HnPoiItem;
import com.hihonor.maplibapi.services.HnPoiResult;
import com.hihonor.maplibapi.services.HnPoiSearch;
import com.hihonor.maplibapi.services.HnRegeocodeResult;
import com.hihonor.maplibapi.services.HwQuery;
import com.hihonor.maplibapi.services.core.HnServiceSettings;
import com.hihonor.maplibapi.services.route.HnDrivePath;
import com.hihonor.maplibapi.services.route.HnDriveRouteResult;
import com.hihonor.maplibapi.services.route.HnOnRouteSearchListener;
import com.hihonor.maplibapi.services.route.HnRouteSearch;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ExtendGaodeManager implements AMap's operation like route planning, get lat/lng info etc.
 */
public class ExtendGaodeManager implements HnOnMarkerClickListener, HnOnMapLongClickListener,
        HnOnGeocodeSearchListener, HnOnPoiSearchListener, HnOnMapLoadedListener {
    /**
     * Default zoom.
     */
    public static final int DEFAULT_ZOOM = 14;

    /**
     * Search radius for the reverse geocode that notifyDestinationChange starts for the chosen
     * destination.
     */
    private static final int DEFAULT_RADIUS_S = 200;

    /**
     * Wider radius used by the static getAddressAsync lookup.
     */
    private static final int DEFAULT_RADIUS_M = 1000;

    /**
     * Minimum change, in degrees of latitude or longitude, for a new location fix to count as a
     * new position; smaller moves are dropped as duplicates.
     */
    private static final double DOUBLE_DIFFERENCE = 1e-07;

    /**
     * Preference key for the last latitude, stored as an encrypted string.
     */
    private static final String PREFRENCE_KEY_LAST_LAT = "last_lat";

    /**
     * Preference key for the last longitude, stored as an encrypted string like the latitude.
     */
    private static final String PREFRENCE_KEY_LAST_LNG = "last_lng";

    /**
     * Bundle key under which onSaveInstanceState stores the camera zoom and onCreate reads it
     * back.
     */
    private static final String EXTRA_KEY_ZOOM = "extra_key_zoom";

    /**
     * Interval in milliseconds handed to the location client option.
     */
    private static final int INTERVAL_TIME = 2000;

    /**
     * Number of POI items requested per search page.
     */
    private static final int PAGE_SIZE = 30;

    /**
     * Initial capacity of the route path map and of the result list built from it.
     */
    private static final int PATH_LIST_SIZE = 16;

    /**
     * Initial StringBuilder capacity for RoutePathInfo.toString.
     */
    private static final int ROUTE_PATH_INFO_LENGTH = 32;

    /**
     * Every search callback in this class treats a result code equal to this value as success; any
     * other code goes to handleErrorCode or is ignored.
     */
    private static final int THOUSAND_MILLS_SECOND = 1000;

    /**
     * Result codes that handleErrorCode labels with extra text in the log; other codes are logged
     * as the bare number.
     */
    private static final int ERROR_UNKNOWN_CITY = 27;

    private static final int ERROR_INVALIDATE_KEY = 32;

    private static final String TAG = "ExtendGaodeManager";

    // save the recently location city
    private static final String PREFRENCE_KEY_LAST_CITY = "last_city";

    /**
     * Inflated once in the constructor; most methods still check it for null before use.
     */
    GaoMapViewWrapper mMapViewWrapper = null;

    // Identify shall give the default zoom of map during LocationTracker probing out
    // information about current position.
    boolean mIsNeedGiveDefaultZoom = true;

    // Identify shall marker click event enable
    boolean mIsMarkerClickEnable = false;

    /**
     * Read only to fill DRIVE_ROUTETYPE_MODES with the library's mode constants; actual searches
     * create their own HnRouteSearch.
     */
    private static HnRouteSearch routeSearch = new HnRouteSearch();

    /**
     * Default city name.
     */
    public static final String UNKNOWN_CITY_NAME = "unknown_city";

    /**
     * Default valid address name.
     */
    public static final String UNKNOWN_ADDRESS_NAME
            = new String(new byte[] { -26, -100, -86, -27, -111, -67, -27, -112, -115, -27, -100,
            -80, -27, -99, -128 }, Charset.forName("utf-8"));

    // Constant units conversion
    private static final int NEW_PARAMS = 1000;

    public static final int ROUTE_MODE_SAVETIME = 0;

    /**
     * Order matters: RouteManager searches the modes in this order and ranks found paths by their
     * position here, so earlier entries are preferred when only two paths are returned.
     */
    private static final int[] DRIVE_ROUTETYPE_MODES = new int[] { routeSearch.DrivingDefault,
            // Planning a faster drive route while avoiding busy roads
            routeSearch.DrivingAvoidCongestion,
            // Calculation of multistrategy
            routeSearch.DrivingMultiStrategy,
            // Avoid highways and congestion while saving money
            routeSearch.DrivingNoHighAvoidCongestionSaveMoney,
            // Avoid highways
            routeSearch.DrivingNoHighWay,
            // Avoid highways while saving money
            routeSearch.DrivingNoHighWaySaveMoney,
            // Drive routes can be planned that avoid tolls
            routeSearch.DrivingSaveMoney,
            // Plan routes to reduce tolls and time spent in traffic
            routeSearch.DrivingSaveMoneyAvoidCongestion,
            // Shortest distance
            routeSearch.DrivingShortDistance,
            // Avoid expressways
            routeSearch.DrivingNoExpressways };

    /**
     * The only route type that doSearchRoute acts on, and the mType value that selects the
     * extended map-showing flags.
     */
    public static final int ROUTE_TYPE_DRIVE = 2;

    /**
     * Created on first use by notifyDestinationChange and reused, with this object as its
     * listener.
     */
    private HnGeocodeSearch mGeocodeSearch;

    /**
     * Callback from the latest searchInterestingPoint call; later calls replace it.
     */
    private OnInterestingPointResult mOnInterestingPointResult;

    /**
     * Last POI result that matched the current query and was delivered.
     */
    private HnPoiResult mPoiResult;

    private HnPoiSearch mPoiSearch;

    /**
     * The query of the most recent search; onPoiSearched compares each response against it so that
     * stale responses are dropped.
     */
    private HwQuery mPoiQuery;

    /**
     * Current destination, shared by long click, POI placement and geocode callbacks; latitude and
     * longitude both 0 mean that no destination is set.
     */
    private HnLatLonPoint mDestPoint;

    private OnDestinationChangedListener mOnDestinationChangedListener;

    /**
     * Last accepted location fix; LocationGetter uses it to drop repeats and onPause persists it.
     */
    private MapInfo mLastInfo;

    /**
     * City used as fallback for POI searches and for location fixes without a city; loaded from
     * preferences in onCreate.
     */
    private String mCurrentCity = "";

    /**
     * Created in onCreate and set to null in onDestroy, so location calls do nothing outside that
     * window.
     */
    private LocationGetter mLocationGetter = null;

    /**
     * Created lazily by ensureRouteManager and dropped in onDestroy; the next route call creates a
     * fresh one.
     */
    private RouteManager mRouteManager;

    /**
     * Route endpoints copied in by beginRouteSearch and read by every per-mode search.
     */
    private MapInfo mStartAddress;

    private MapInfo mEndAddress;

    /**
     * Page number for POI queries; reset to 0 by each new query.
     */
    private int mCurrentPage = 0;

    /**
     * Counts city-fallback retries of a POI search; doSearchQuery resets it, and onPoiSearched
     * retries only while it is 0.
     */
    private int mTrySearchedTimes = 0;

    /**
     * Selects which map-showing flags are added on long click and in enableShowingExtras.
     */
    private int mType = ROUTE_TYPE_DRIVE;

    /**
     * constructor.
     */
    public ExtendGaodeManager(Context context) {
        // Allocated before the null check, so mStartAddress, mEndAddress and mDestPoint are always
        // non-null on a constructed object; mDestPoint starts at (0, 0), the "no destination"
        // value.
        mStartAddress = new MapInfo();
        mEndAddress = new MapInfo();
        mDestPoint = new HnLatLonPoint(0, 0);

        // A null context fails fast, because inflating the wrapper needs a LayoutInflater from it.
        if (context == null) {
            throw new IllegalStateException(
                    "Construct ExtendGaodeManager while the context is null");
        }

        // Inflate the map view wrapper
        mMapViewWrapper =
                (GaoMapViewWrapper) LayoutInflater.from(context).inflate(R.layout.gaomapview_wrapper, null);
        // Builds a service settings object and sets its protocol to the HTTPS value it reports.
        HnServiceSettings settings = new HnServiceSettings();
        settings.setProtocol(settings.getHTTPS());
    }

    /**
     * show route pathinfo.
     *
     * @param info is one of plan routes.
     */
    public void showRoutePathInfo(RoutePathInfo info) {
        // The info must equal (same type, mode and duration) a key stored by a completed route
        // search, or nothing is drawn.
        ensureRouteManager();
        mRouteManager.showRoutepathInfoInner(info);
    }

    /**
     * determine which mapView config plan.
     *
     * @param type is destination of user used.
     */
    public void setType(int type) {
        this.mType = type;
    }

    /**
     * Initialize mapView and bundle.
     *
     * @param bundle save to mapView.
     */
    public void onCreate(Bundle bundle) {
        // Map listeners are registered only if initMap produced a map; without one, later
        // map-dependent calls return early.
        if (mMapViewWrapper != null) {
            mMapViewWrapper.initMap(bundle);
            if (mMapViewWrapper.map != null) {
                mMapViewWrapper.map.setOnMapLongClickListener(this);
                mMapViewWrapper.map.setOnMarkerClickListener(this);
                mMapViewWrapper.map.setOnMapLoadedListener(this);
            }
            // Loads the saved city into mCurrentCity before any search can run.
            initLocationInfo();
            if (bundle != null) {
                // Restores the zoom saved by onSaveInstanceState; a bundle without the key gives
                // DEFAULT_ZOOM.
                setZoom(bundle.getFloat(EXTRA_KEY_ZOOM, DEFAULT_ZOOM));
            }
        }

        // Created even when the wrapper is missing, so getCurrentLocation still works in that
        // case.
        mLocationGetter = new LocationGetter();
    }

    /**
     * onResume.
     */
    public void onResume() {
        // Forwards resume to the map view and restarts location updates if a location request was
        // made earlier.
        if (mMapViewWrapper != null && mMapViewWrapper.mapView != null) {
            mMapViewWrapper.mapView.onResume();
            Log.i(TAG, "ExtendGaodeManager onResume at time:" + System.currentTimeMillis());
        }
        if (mLocationGetter != null) {
            mLocationGetter.resume();
        }
    }

    /**
     * onPause.
     */
    public void onPause() {
        // Stops map rendering and location updates, then persists the last accepted fix so
        // getLastPosition can read it on the next map load.
        if (mMapViewWrapper != null && mMapViewWrapper.mapView != null) {
            mMapViewWrapper.mapView.onPause();
        }
        if (mLocationGetter != null) {
            mLocationGetter.pause();
        }
        writeLocationToPreference(mLastInfo);
    }

    /**
     * save the state of mapView.
     *
     * @param bundle is to record stateChange.
     */
    public void onSaveInstanceState(Bundle bundle) {
        // Saves the map view state and the current zoom only when the map exists; onCreate reads
        // the zoom back under EXTRA_KEY_ZOOM.
        if (mMapViewWrapper != null && mMapViewWrapper.map != null && bundle != null) {
            mMapViewWrapper.mapView.onSaveInstanceState(bundle);
            bundle.putFloat(EXTRA_KEY_ZOOM, getZoom());
        }
    }

    /**
     * onDestroy
     */
    public void onDestroy() {
        // Releases the map view, stops and destroys the location client, and clears pending route
        // messages; the getter and route manager are dropped afterwards.
        if (mMapViewWrapper != null && mMapViewWrapper.mapView != null) {
            mMapViewWrapper.mapView.onDestroy();
        }
        if (mLocationGetter != null) {
            mLocationGetter.destroy();
            mLocationGetter = null;
        }
        if (mRouteManager != null) {
            mRouteManager.onDestory();
            mRouteManager = null;
        }
    }

    /**
     * Get contentView.
     */
    public GaoMapViewWrapper getContentView() {
        return mMapViewWrapper;
    }

    /**
     * Only logs the code, with extra text for 27 and 32; callers go on as if no result had
     * arrived.
     */
    private void handleErrorCode(int rCode) {
            StringBuilder errorInfo = new StringBuilder();
            errorInfo.append("GaodeException with code: ").append(rCode);
            if (rCode == ERROR_UNKNOWN_CITY) {
                errorInfo.append("unknown host");
            } else if (rCode == ERROR_INVALIDATE_KEY) {
                errorInfo.append("invalidate key");
            }
            Log.i(TAG, errorInfo.toString());
    }

    @Override
    public void onMapLoaded() {
        // Moves the camera to the persisted last position, but only when a stored position and a
        // map exist and no destination has been set yet.
        boolean isIllegalLatLng = true;
        HnLatLng latLng = getLastPosition();
        isIllegalLatLng = (latLng == null) || (mMapViewWrapper.map == null);

        boolean isIllegalDestPoint = true;
        // (0, 0) is the value set in the constructor, so true here means nothing has picked a
        // destination yet.
        isIllegalDestPoint = (mDestPoint.getLatitude() == 0) && (mDestPoint.getLongitude() == 0);

        if (!isIllegalLatLng && isIllegalDestPoint) {
            mMapViewWrapper.map.moveCamera(latLng);
        }
    }

    @Override
    public boolean onMarkerClick(HnMarker hnMarker) {
        // While disabled, a marker click does nothing here and only the return value reaches the
        // library.
        if (mIsMarkerClickEnable) {
            // Hide the infoWindow if it is displayed, otherwise show it
            if (hnMarker.isInfoWindowShown()) {
                hnMarker.hideInfoWindow();
            } else {
                hnMarker.showInfoWindow();
            }
        }
        return false;
    }

    @Override
    public void onMapLongClick(HnLatLng latLng) {
        if (mMapViewWrapper == null) {
            return;
        }

        // Report show task location operation
        CalendarReporter.reportTaskLocationLongPress();

        // Give the default zooms while parsing out the very dest point during user long clicks.
        if (mType == ROUTE_TYPE_DRIVE) {
            // Same flag choice as enableShowingExtras: drive mode adds 273, any other type adds
            // 256.
            mMapViewWrapper.addMapShowingFlags(273);
        } else {
            mMapViewWrapper.addMapShowingFlags(256);
        }

        mMapViewWrapper.invalidate();
        // mDestPoint must be updated before notifyDestinationChange, which reverse-geocodes
        // exactly this point.
        mDestPoint.setLatitude(latLng.latitude);
        mDestPoint.setLongitude(latLng.longitude);
        // Only the first pick (or the first after setNeedGiveDefaultZoom(true)) zooms to
        // DEFAULT_ZOOM; later picks keep the user's zoom.
        if (mIsNeedGiveDefaultZoom && mMapViewWrapper.map != null) {
            mIsNeedGiveDefaultZoom = false;
            mMapViewWrapper.map.animateCamera(new HnLatLng(mDestPoint.getLatitude(),
                    mDestPoint.getLongitude()), DEFAULT_ZOOM);
        }

        mMapViewWrapper.setCenter(latLng.latitude, latLng.longitude);
        notifyDestinationChange();
    }

    @Override
    public void onPoiSearched(HnPoiResult result, int rCode) {
        // Three outcomes on success: a non-empty matching result is delivered; an empty one is
        // retried once with mCurrentCity; otherwise the callback gets a null list.
        if (rCode == THOUSAND_MILLS_SECOND) {
            if (checkParams(result)) {
                // Responses to an older query fail this check and are ignored, so only the latest
                // search reaches the callback.
                if (result.getQuery().equals(mPoiQuery)) {
                    if (mOnInterestingPointResult != null) {
                        mPoiResult = result;
                        List<HnPoiItem> pois = mPoiResult.getPois();
                        mOnInterestingPointResult.onTipsSearched(pois, mPoiQuery.getQueryString());
                        return;
                    }
                }
            } else if (checkNotNull(result) && !TextUtils.isEmpty(mCurrentCity)
                    && mTrySearchedTimes == 0) {
                if (result.getQuery().equals(mPoiQuery)) {
                    // doSearchQuery resets mTrySearchedTimes to 0, so the increment must come
                    // after it; in the reverse order the counter would stay 0 and the retry could
                    // repeat without end.
                    doSearchQuery(result.getQuery().getQueryString(), "", mCurrentCity);
                    // Retry the search only once with the current city
                    mTrySearchedTimes++;
                }
            } else {
                // Reached for a failed retry or when no city is known: a matching query is
                // reported with a null item list so the caller can show an empty state.
                if (mOnInterestingPointResult != null) {
                    if (checkNotNull(result)) {
                        if (result.getQuery().equals(mPoiQuery)) {
                            mOnInterestingPointResult.onTipsSearched(null, mPoiQuery.getQueryString());
                        }
                    }
                } else {
                    return;
                }
            }
        } else {
            // A non-success code is only logged; the callback is not told.
            handleErrorCode(rCode);
        }
    }

    @Override
    public void onPoiItemSearched(HnPoiItem hnPoiItem, int i) {
    }

    /**
     * True only when the result and its query are non-null and at least one POI is present.
     */
    private boolean checkParams(HnPoiResult result) {
        boolean isEmptyPoi = true;
        isEmptyPoi = (result.getPois() == null) || (result.getPois().size() <= 0);
        return checkNotNull(result) && !isEmptyPoi;
    }

    /**
     * A result whose query is null can't be matched against mPoiQuery, so it is treated like a
     * missing result.
     */
    private boolean checkNotNull(HnPoiResult result) {
        return result != null && result.getQuery() != null;
    }

    /**
     * Starts a fresh query chain: resets the retry counter and page, and replaces mPoiQuery so
     * earlier in-flight responses no longer match.
     */
    private void doSearchQuery(String keyWord, String type, String city) {
        mTrySearchedTimes = 0;
        mCurrentPage = 0;
        mPoiQuery = new HwQuery(keyWord, type, city);
        mPoiQuery.setPageSize(PAGE_SIZE);
        mPoiQuery.setPageNum(mCurrentPage);
        // A new search object is created for every query and registers this manager as listener;
        // it needs the content view to be non-null.
        mPoiSearch = new HnPoiSearch(getContentView().getContext(), mPoiQuery);
        mPoiSearch.setOnPoiSearchListener2(this);
        // An OutOfMemoryError from starting the search is logged and swallowed, so the callback is
        // never called for this query.
        try {
            mPoiSearch.searchPOIAsyn();
        } catch (OutOfMemoryError e) {
            // POI search may run out of memory; only log it.
            Log.w(TAG, "OutOfMemoryError occurs when search for POI ;");
        }
    }

    /**
     * Requests the address for mDestPoint; the answer arrives in onRegeocodeSearched, which builds
     * the MapInfo for the destination listener.
     */
    private void notifyDestinationChange() {
        if (mMapViewWrapper == null) {
            return;
        }

        if (mGeocodeSearch == null) {
            mGeocodeSearch = new HnGeocodeSearch(mMapViewWrapper.getContext());
            mGeocodeSearch.setOnGeocodeSearchListener(this);
        }
        // Reverse-geocodes the current destination within DEFAULT_RADIUS_S.
        mGeocodeSearch.getFromLocationAsyn(mDestPoint, DEFAULT_RADIUS_S, 1);
    }

    @Override
    public void onGeocodeSearched(HnGeocodeResult result, int rCode) {
        if (mMapViewWrapper == null) {
            return;
        }

        // On success the forward-geocoded coordinates replace the destination and the map
        // recentres; a null result changes nothing.
        if (rCode == THOUSAND_MILLS_SECOND) {
            if (result != null) {
                double lat = result.getLatitude();
                double lng = result.getLongitude();

                mDestPoint.setLatitude(lat);
                mDestPoint.setLongitude(lng);

                mMapViewWrapper.setCenter(lat, lng);
            }
        } else {
            handleErrorCode(rCode);
        }
    }

    /**
     * Remove all result with map long click.
     */
    public void disableShowingExtras() {
        // Detaches the long-click listener so users can no longer pick a destination, then resets
        // the showing flags.
        if (mMapViewWrapper != null && mMapViewWrapper.map != null) {
            mMapViewWrapper.map.setOnMapLongClickListener(null);
        }
        disableShowingExtrasExceptLongClick();
    }

    public void disableShowingExtrasExceptLongClick() {
        if (mMapViewWrapper != null) {
            // Sets the flags to 4096 alone, instead of adding to the existing ones as the enable
            // path does.
            mMapViewWrapper.setMapShowingFlags(4096);
            mMapViewWrapper.invalidate();
        }
    }

    /**
     * Reverses disableShowingExtras: adds the same flags as a long click and registers the
     * long-click listener again.
     */
    public void enableShowingExtras() {
        if (mMapViewWrapper == null) {
            return;
        }
        if (mType == ROUTE_TYPE_DRIVE) {
            mMapViewWrapper.addMapShowingFlags(273);
        } else {
            mMapViewWrapper.addMapShowingFlags(256);
        }

        if (mMapViewWrapper.map != null) {
            mMapViewWrapper.map.setOnMapLongClickListener(this);
        }
        mMapViewWrapper.invalidate();
    }

    @Override
    public void onRegeocodeSearched(HnRegeocodeResult result, int rCode) {
        // Builds the reported info from mDestPoint as it is when the answer arrives, filled with
        // the address data from the result; failures and a missing listener produce no call.
        if (rCode == THOUSAND_MILLS_SECOND) {
            if (mOnDestinationChangedListener != null) {
                MapInfo info = new MapInfo();
                info.setLatitude(mDestPoint.getLatitude());
                info.setLongitude(mDestPoint.getLongitude());
                info.regeocodeSearchedOperation(result);
                mOnDestinationChangedListener.onDestinationChanged(info);
            }
        }
    }

    /**
     * set route type.
     *
     * @param routeType belonging to the type of plan routes.
     */
    public void setRouteType(int routeType) {
        ensureRouteManager();
        mRouteManager.setRouteType(ROUTE_TYPE_DRIVE);
    }

    /**
     * get destination and location.
     */
    public HnLatLonPoint getDestination() {
        return mDestPoint;
    }

    /**
     * get checked radius.
     */
    public float getRadius() {
        // Returns 0 when there is no wrapper.
        return mMapViewWrapper != null ? mMapViewWrapper.getCheckedRadius() : 0;
    }

    /**
     * observe radius changing and noify.
     */
    public void setOnCheckedRadiusChangeListener(OnCheckedRadiusChangeListener listener) {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.setOnCheckedRadiusChangeListener(listener);
        }
    }

    public void setRadius(float radius) {
        if (mMapViewWrapper != null) {
            mMapViewWrapper.setCheckedRadius(radius);
        }
    }

    /**
     * set OnRouteSearchedListener.
     */
    public void setOnRouteSearchedListener(OnRouteSearchedListener onRouteSearchedListener) {
        ensureRouteManager();
        mRouteManager.setOnRouteSearchedListener(onRouteSearchedListener);
    }

    /**
     * create route manager and begin route search.
     */
    public void beginRouteSearch(Context context, MapInfo startInfo, MapInfo destInfo) {
        // Start and end must be set here before beginTimeOutMonitor matters; results reach the
        // listener set through setOnRouteSearchedListener.
        ensureRouteManager();
        mRouteManager.beginRouteSearch(context, startInfo, destInfo);
    }

    /**
     * create route manager and begin route time out monitor.
     */
    public void beginTimeOutMonitor() {
        // Posts a delayed failure message; if the search hasn't completed within the timeout,
        // whatever paths were found by then are reported.
        ensureRouteManager();
        mRouteManager.beginTimeOutMonitor();
    }

    /**
     * This method is setting on or off Marker click event.
     */
    public void setMarkerClickEnable(boolean isEnable) {
        mIsMarkerClickEnable = isEnable;
    }

    /**
     * This method sets whether the default zoom shall be given.
     */
    public void setNeedGiveDefaultZoom(boolean isNeed) {
        mIsNeedGiveDefaultZoom = isNeed;
    }

    /**
     * An empty city falls back to mCurrentCity when one is known; otherwise the given city is
     * passed as is, even if empty.
     */
    void searchInterestingPoint(String result, String city, OnInterestingPointResult callBack) {
        mOnInterestingPointResult = callBack;

        if (TextUtils.isEmpty(city) && !TextUtils.isEmpty(mCurrentCity)) {
            Log.e(TAG, "doSearchQuery else");
            doSearchQuery(result, "", mCurrentCity);
        } else {
            doSearchQuery(result, "", city);
        }
    }
    /**
     * Put the given point on the map as the destination.
     */
    public void putTipsOnMap(HnLatLonPoint latLonPoint) {
        // The destination is updated before the map check, so it changes even when the map is not
        // ready, but then no camera move or address lookup happens.
        if (latLonPoint == null) {
            Log.i(TAG, "Attempt to put point on map ,while the tip is null");
            return;
        }

        mDestPoint.setLatitude(latLonPoint.getLatitude());
        mDestPoint.setLongitude(latLonPoint.getLongitude());
        if (mMapViewWrapper == null || mMapViewWrapper.map == null) {
            Log.i(TAG, "Attempt to put point on map ,while the mMapViewWrapper or mMap is null");
            return;
        }
        mMapViewWrapper.setCenter(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        float zoom = mMapViewWrapper.map.getCameraPosition().getZoom();
        // First placement uses DEFAULT_ZOOM; later ones keep the current camera zoom read just
        // above.
        if (mIsNeedGiveDefaultZoom) {
            mIsNeedGiveDefaultZoom = false;
            zoom = DEFAULT_ZOOM;
        }

        mMapViewWrapper.map.animateCamera(new HnLatLng(mDestPoint.getLatitude(),
                mDestPoint.getLongitude()), zoom);

        // Starts the reverse geocode so the destination listener receives the address of the
        // placed point.
        notifyDestinationChange();
    }

    public interface OnInterestingPointResult {

        void onTipsSearched(List<HnPoiItem> items, String newStr);
    }

    /**
     * Set onDestinationChangedListener.
     */
    public void setOnDestinationChangedListener(OnDestinationChangedListener listener) {
        this.mOnDestinationChangedListener = listener;
    }

    /**
     * Asynchronously get address from network using lat/lng information.
     */
    public static void getAddressAsync(Context context, final double lat, final double lon,
            final OnDestinationChangedListener listener) {

        // Runs without a manager instance: each call creates its own geocode search whose listener
        // reports straight to the given listener.
        Log.i(TAG, "use network location");

        HnGeocodeSearch geocodeSearch = new HnGeocodeSearch(context);
        geocodeSearch.setOnGeocodeSearchListener(new HnOnGeocodeSearchListener() {

            @Override
            public void onRegeocodeSearched(HnRegeocodeResult result, int rCode) {
                if (rCode == THOUSAND_MILLS_SECOND) {
                    if (listener != null) {
                        MapInfo info = new MapInfo();
                        info.setLatitude(lat);
                        info.setLongitude(lon);
                        // The reported coordinates are the ones passed in, not ones from the
                        // result; a failure code or null listener produces no callback.
                        info.getAddressAsyncRegeocodeSearchedOperation(result);
                        listener.onDestinationChanged(info);
                    }
                }
            }

            @Override
            public void onGeocodeSearched(HnGeocodeResult result, int rCode) {
                // The forward-geocode path reports the coordinates from the result rather than the
                // ones passed in.
                if (rCode == THOUSAND_MILLS_SECOND) {
                    if (result != null) {
                        double lat = result.getLatitude();
                        double lng = result.getLongitude();

                        if (listener != null) {
                            MapInfo info = new MapInfo();
                            info.setLatitude(lat);
                            info.setLongitude(lng);
                            info.geocodeSearchedOperation(result);
                            listener.onDestinationChanged(info);
                        }
                    }
                }
            }
        });
        // Uses the wider DEFAULT_RADIUS_M for this one-off lookup.
        geocodeSearch.getFromLocationAsyn(new HnLatLonPoint(lat, lon), DEFAULT_RADIUS_M, 1);
    }

    /**
     * Does nothing before onCreate or after onDestroy, since mLocationGetter is null then.
     */
    public void getCurrentLocation(OnDestinationChangedListener listener) {
        if (mLocationGetter != null) {
            // Get current location
            mLocationGetter.addListener(listener);

            // Marks location as requested and starts the client; fixes reach every registered
            // listener until destroy.
            mLocationGetter.getCurentLocation();
        }
    }

    /**
     * A null info (no fix accepted yet) skips the save, so the previously stored position stays.
     */
    private void writeLocationToPreference(MapInfo info) {
        if (info == null) {
            return;
        }

        if (getContentView() == null) {
            return;
        }

        SharedPreferences sp =
                PreferenceUtil.getLocationInfoPreference(getContentView().getContext());
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Updates and commits the city through setCurrentCity, then commits the coordinates
        // separately.
        setCurrentCity(info.getCity());
        editor.putString(PREFRENCE_KEY_LAST_LAT,
                EncryptUtil.encryptAES(String.valueOf(info.getLatitude())));
        editor.putString(PREFRENCE_KEY_LAST_LNG,
                EncryptUtil.encryptAES(String.valueOf(info.getLongitude())));
        editor.commit();
    }

    /**
     * Only the city is restored here; the coordinates are read later by getLastPosition when the
     * map loads.
     */
    private void initLocationInfo() {
        SharedPreferences sp =
                PreferenceUtil.getLocationInfoPreference(getContentView().getContext());
        if (sp == null) {
            return;
        }
        String city = sp.getString(PREFRENCE_KEY_LAST_CITY, "");
        if (!TextUtils.isEmpty(city)) {
            this.mCurrentCity = EncryptUtil.decryptAES(city);
        }
    }

    /**
     * set current city.
     *
     * @param city belonging to position.
     */
    public void setCurrentCity(String city) {
        // The placeholder city name is never stored, so mCurrentCity and the saved city keep their
        // previous values.
        if (UNKNOWN_CITY_NAME.equals(city)) {
            Log.i(TAG, "unknown city name");
            return;
        }
        this.mCurrentCity = city;

        SharedPreferences sp =
                PreferenceUtil.getLocationInfoPreference(getContentView().getContext());
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();

        // An empty city still replaces mCurrentCity in memory but leaves the stored city
        // unchanged.
        if (!TextUtils.isEmpty(city)) {
            editor.putString(PREFRENCE_KEY_LAST_CITY, EncryptUtil.encryptAES(city));
        }
        editor.commit();
    }

    /**
     * Passes the default-zoom flag to the wrapper and then clears it, so only the first shown
     * position gets the default zoom.
     */
    public void showCurrentPosition(HnLatLonPoint point) {
        if (mMapViewWrapper == null) {
            return;
        }
        mMapViewWrapper.moveToLocation(point, mIsNeedGiveDefaultZoom);
        if (mIsNeedGiveDefaultZoom) {
            mIsNeedGiveDefaultZoom = false;
        }
    }

    /**
     * Get current size of map.
     */
    public float getZoom() {
        // Falls back to DEFAULT_ZOOM when there is no map or camera position, for example 14
        // before the map is ready.
        if (mMapViewWrapper != null && mMapViewWrapper.map != null
                && mMapViewWrapper.map.getCameraPosition() != null) {
            return mMapViewWrapper.map.getCameraPosition().getZoom();
        }
        return DEFAULT_ZOOM;
    }

    /**
     * Set current size of map.
     */
    public void setZoom(float zoom) {
        // Called from onCreate after initMap; a missing map makes it a no-op.
        if (mMapViewWrapper.map != null) {
            mMapViewWrapper.map.moveCamera(zoom);
        }
    }

    /**
     * ensure routeManager is not null.
     */
    private void ensureRouteManager() {
        // Lazy creation lets route calls be made in any order; onDestroy sets it back to null.
        if (mRouteManager == null) {
            mRouteManager = new RouteManager();
        }
    }

    /**
     * Returns null when either stored value is missing, which makes onMapLoaded leave the camera
     * where it is.
     */
    private HnLatLng getLastPosition() {
        if (getContentView() == null) {
            return null;
        }

        SharedPreferences sp =
                PreferenceUtil.getLocationInfoPreference(getContentView().getContext());
        if (sp == null) {
            return null;
        }
        String lat = sp.getString(PREFRENCE_KEY_LAST_LAT, "");
        String lng = sp.getString(PREFRENCE_KEY_LAST_LNG, "");
        double latValue = 0;
        double lngValue = 0;
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng)) {
            return null;
        }
        // Values are stored encrypted by writeLocationToPreference, so they must be decrypted
        // before parsing.
        try {
            latValue = Double.valueOf(EncryptUtil.decryptAES(lat));
            lngValue = Double.valueOf(EncryptUtil.decryptAES(lng));
        } catch (NumberFormatException e) {
            latValue = 0;
        }

        return new HnLatLng(latValue, lngValue);
    }

    /**
     * Receives the paths found by RouteManager, at most two, ordered by their mode's position in
     * DRIVE_ROUTETYPE_MODES.
     */
    public interface OnRouteSearchedListener {

        /**
         * When route search finished.
         *
         * @param roadPathInfos route infos, ordered by the priority of their route modes.
         */
        void onRouteSearched(RoutePathInfo... roadPathInfos);
    }

    /**
     * Called with the address of a picked destination, with a current-location fix or with the
     * result of getAddressAsync.
     */
    public interface OnDestinationChangedListener {

        /**
         * Destination Changed.
         */
        void onDestinationChanged(MapInfo info);
    }

    public interface OnCheckedRadiusChangeListener extends MapManager.RadiusChangeListener {

        /**
         * Checked radius Changed.
         */
        void onCheckedRaiusChange(float oldValue, float newValue);
    }

    /**
     * Key for a route found by one search mode: route type, mode, duration scaled by 1000 and
     * whether a path was found; RouteManager maps it to the overlay to draw.
     */
    public static final class RoutePathInfo {

        final int routeType;
        final int routeMode;
        final long duration;
        final boolean isHasRoutPath;

        RoutePathInfo(int routeType, int routeMode, long duration, boolean isHasRoutPath) {
            super();
            this.routeType = routeType;
            this.routeMode = routeMode;
            this.duration = duration;
            this.isHasRoutPath = isHasRoutPath;
        }
        // please keep :|:|
        @Override
        public boolean equals(Object o) {
            // Equality uses type, mode and duration but not isHasRoutPath, so a failed and a found
            // result with the same three values are the same map key.
            if (this == o) {
                return true;
            }
            if (o == null || !(o instanceof RoutePathInfo)) {
                return false;
            }
            RoutePathInfo oInfo = (RoutePathInfo)o;
            return routeType == oInfo.routeType
                    && routeMode == oInfo.routeMode
                    && duration == oInfo.duration;
        }

        // please keep :|:|
        @Override
        public String toString() {
            // Formats as type|mode|duration, for example "2|1|600000" for a drive route in the
            // mode with value 1 and duration 600 before scaling.
            StringBuilder builder = new StringBuilder(ROUTE_PATH_INFO_LENGTH);
            builder.append(routeType)
                    .append("|")
                    .append(routeMode)
                    .append("|")
                    .append(duration);
            return builder.toString();
        }

        /**
         * Derived from toString, which contains exactly the fields that equals compares, so equal
         * infos always share a hash code.
         */
        @Override
        public int hashCode() {
            return toString().hashCode();
        }
    }

    /**
     * Runs the location client for the manager: it starts only after a location request, restarts
     * on resume, and fans accepted fixes out to all registered listeners.
     */
    class LocationGetter {

        private static final int LISTENER_LIST_SIZE = 2;

        /**
         * Created lazily by getInstance with the application context and reused across resume
         * cycles.
         */
        private HnMapLocationClient mlocationClient;

        /**
         * Single listener attached to the client; it filters fixes and forwards the accepted ones
         * to the fan-out set up in the constructor.
         */
        private CustomOnLocationChangeListener networkListener =
                new CustomOnLocationChangeListener();

        /**
         * Listeners are kept without duplicates and cleared in destroy.
         */
        private List<OnDestinationChangedListener> mLocationListeners =
                new ArrayList<OnDestinationChangedListener>(LISTENER_LIST_SIZE);

        private HnMapLocationClientOption mLocationOption = null;

        /**
         * False until getCurentLocation; while false, resume does nothing, so the host's onResume
         * doesn't start location on its own.
         */
        private boolean mIsBeginGotLocation = false;

        // Record start time for starting locations
        private long mStartLocationTime;

        /**
         * Needs the content view to get a context.
         */
        public HnMapLocationClient getInstance() {
            Context context = getContentView().getContext();
            if (mlocationClient == null) {
                mlocationClient = new HnMapLocationClient(context.getApplicationContext());
            }
            return mlocationClient;
        }

        LocationGetter() {
            super();
            // Every accepted fix is passed in registration order to all listeners added through
            // getCurrentLocation.
            networkListener.setCustomDestinationChangedListener(info -> {
                Log.i(TAG, "use network location");

                int size = mLocationListeners.size();
                for (int i = 0; i < size; i++) {
                    mLocationListeners.get(i).onDestinationChanged(info);
                }
            });
        }

        /**
         * Null listeners are ignored, and a listener already present (by equals) is not added
         * twice.
         */
        void addListener(OnDestinationChangedListener listener) {
            if (listener == null) {
                return;
            }
            if (!mLocationListeners.contains(listener)) {
                mLocationListeners.add(listener);
            }
        }

        /**
         * Each start builds a new option with mode 1 and the INTERVAL_TIME interval and
         * re-attaches the listener before starting.
         */
        void resume() {
            if (mIsBeginGotLocation) {
                mStartLocationTime = System.currentTimeMillis();
                // Get location instance
                mlocationClient = getInstance();
                // Create client option
                mLocationOption = new HnMapLocationClientOption();
                //Set monitor position
                mlocationClient.setLocationListener(networkListener);
                // Set location mode
                mLocationOption.setLocationMode(1);
                // Set location interval
                mLocationOption.setInterval(INTERVAL_TIME);
                // Apply client option
                mlocationClient.setLocationOption(mLocationOption);
                // Start positioning
                mlocationClient.startLocation();
            }
        }

        /**
         * Sets the flag first because resume only starts the client when it is set.
         */
        void getCurentLocation() {
            mIsBeginGotLocation = true;

            resume();
        }

        /**
         * Stops updates before destroying the client; the client field is not cleared, so destroy
         * is meant as the last call.
         */
        void destroy() {
            pause();
            // Destroy positioning client
            if (mlocationClient != null) {
                mlocationClient.onDestroy();
            }
            mLocationListeners.clear();
        }

        /**
         * Turns raw fixes into MapInfo objects and passes them on only when they are usable and
         * differ from mLastInfo.
         */
        class CustomOnLocationChangeListener implements HnMapLocationListener {

            private OnDestinationChangedListener mListener;
            public void setCustomDestinationChangedListener(OnDestinationChangedListener listener) {
                this.mListener = listener;
            }
            @Override
            public void onLocationChanged(HnMapLocation location) {
                // A null fix is skipped before anything else touches it.
                if (location == null) {
                    return;
                }

                Log.i(TAG, "got current location success use: " + location.getProvider()
                    + " using " + (System.currentTimeMillis() - mStartLocationTime));

                MapInfo info = new MapInfo();
                info.setLatitude(location.getLatitude());
                info.setLongitude(location.getLongitude());

                Bundle bundle = location.getExtras();

                // A fix without a city takes mCurrentCity so that downstream code still has a
                // city.
                if (location.getCity() == null && mCurrentCity != null) {
                    info.setCity(mCurrentCity);
                } else {
                    info.setCity(location.getCity());
                }

                // The formatted address comes from the "desc" extra when the fix carries extras.
                if (bundle != null) {
                    info.setFormattedAddress(bundle.getString("desc"));
                }
                // A (0, 0) fix is dropped as invalid before it can replace mLastInfo.
                if (info.getLatitude() == 0 && info.getLongitude() == 0) {
                    return;
                }
                boolean isLocationDifferent = false;
                // Get the difference of the obtained latitude and longitude. If it is greater than a certain threshold, it will be considered as a different position.
                if (mLastInfo != null) {
                    // For example, a last latitude of 30.0000000 and a new one of 30.00000005
                    // differ by 5e-8, which is not above 1e-7, so the fix is dropped.
                    isLocationDifferent =
                            (Math.abs(mLastInfo.getLatitude() - info.getLatitude()) > DOUBLE_DIFFERENCE
                            || Math.abs(mLastInfo.getLongitude()
                            - info.getLongitude()) > DOUBLE_DIFFERENCE);
                }
                // The first fix is always accepted; mLastInfo is updated before notifying, so
                // onPause saves the newest accepted fix.
                if (mLastInfo == null || isLocationDifferent) {
                    mLastInfo = info;
                    if (mListener != null) {
                        mListener.onDestinationChanged(info);
                    }
                }
            }
        }

        /**
         * Stops updates but keeps the client and mIsBeginGotLocation, so the next resume restarts
         * them.
         */
        void pause() {
            if (mlocationClient != null) {
                mlocationClient.stopLocation();
            }
        }
    }

    /**
     * Searches driving routes one mode at a time, collects each result with its overlay and
     * reports the best ones once enough are found or the timeout fires.
     */
    class RouteManager {

        private static final String TAG = "Notes.RouteManager";

        // Drive route plan whose real number is supported
        public static final int ROUTTYPE_DRIVE_SUPPORT_NUMS = 2;

        private static final int MSG_NEW_ROUTPATH_SEARCHED = 0;

        private static final int MSG_SEARCHED_TIMEOUT = 1;

        /**
         * Timeout in milliseconds for the whole multi-mode search, posted by beginTimeOutMonitor.
         */
        private static final int ROUTE_SEARCH_TIMEOUT = 20000;

        /**
         * Removes pending messages and drops the handler; results that arrive later see a null
         * handler and are not posted.
         */
        protected void onDestory() {
            if (mRouteHandler != null) {
            mRouteHandler.removeMessages(MSG_SEARCHED_TIMEOUT);
            mRouteHandler.removeMessages(MSG_NEW_ROUTPATH_SEARCHED);
            mRouteHandler = null;
            }
        }

        /**
         * mStatus starts at the partial value; once it becomes SUCCESSFULLY or FAILED, nothing in
         * this class sets it back, and further route messages are ignored.
         */
        public static final int STATUS_SEARCHED_SUCCESSFULLY = 0;

        public static final int STATUS_SEARCHED_SUCCESSFULLY_PART = 1;

        public static final int STATUS_SEARCHED_FAILED = 2;

        // This value denote the current status
        private int mStatus = STATUS_SEARCHED_SUCCESSFULLY_PART;

        /**
         * Without a listener the search still completes, but no results are sent.
         */
        private  OnRouteSearchedListener mOnRouteSearchedListener = null;

        private  int routeType = ROUTE_TYPE_DRIVE;

        // A private map,its key is the routepathInfo and its value is overlay set.
        private Map<RoutePathInfo, Object> mRoutePathMap =
                new HashMap<RoutePathInfo, Object>(PATH_LIST_SIZE);

        // Dynamic value to identify current query mode of route.
        private int mCurrentModeIndex = 0;

        // Returns a array with current modes that are currently used.
        private int[] getCurrentModes() {
            // Only the drive mode list exists, so this always returns DRIVE_ROUTETYPE_MODES.
            return DRIVE_ROUTETYPE_MODES;
        }

        // Send the route path searched result to outer listener/observer.
        private void sendSearchedResult() {
            // Builds the result from successful entries only, sorted by mode priority because the
            // HashMap iterates in no fixed order.
            if (mOnRouteSearchedListener != null) {
                List<RoutePathInfo> infoList = new ArrayList<>(PATH_LIST_SIZE);
                // Get confirmed road Info.
                for (RoutePathInfo info : mRoutePathMap.keySet()) {
                    if (info.isHasRoutPath) {
                        // Shall ignore if we cannot find the current route plan.
                        if (indexOf(getCurrentModes(), info.routeMode) != -1) {
                            // Insert the RoutePathInfo into the infoList by the route Plan function menu priority.
                            int curIndexOf = indexOf(getCurrentModes(), info.routeMode);
                            // Insertion sort step: skips entries whose mode priority is not lower,
                            // so an entry goes after all entries of equal or higher priority.
                            int size = infoList.size();
                            int insertIndex = 0;
                            while (insertIndex < size
                                    && curIndexOf >= indexOf(getCurrentModes(),
                                    infoList.get(insertIndex).routeMode)) {
                                insertIndex++;
                            }
                            infoList.add(insertIndex, info);
                        }
                    }
                }
                // We need return different route paths of different strategy,
                // We should control route paths to be 2 at one time at last.
                if (infoList.size() > getCurrentShouldSupportRoutePathNums()) {
                    // Keeps only the top entries; for example found modes at priority indexes 6, 1
                    // and 8 sort to 1, 6, 8 and are cut to 1, 6.
                    infoList = infoList.subList(0, getCurrentShouldSupportRoutePathNums());
                }
                RoutePathInfo[] infos = new RoutePathInfo[infoList.size()];
                infoList.toArray(infos);
                mOnRouteSearchedListener.onRouteSearched(infos);
            }
        }

        /**
         * Runs on the main looper, so every result and the timeout are handled one at a time on
         * the UI thread and the map and status fields are not touched concurrently.
         */
        @SuppressWarnings("HandlerLeak")
        Handler mRouteHandler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_NEW_ROUTPATH_SEARCHED:
                        // After completion or timeout, late search results are dropped.
                        if (mStatus == STATUS_SEARCHED_FAILED
                                || mStatus == STATUS_SEARCHED_SUCCESSFULLY) {
                            return;
                        }
                        // The payload is built in handleSearchedResult as {RoutePathInfo, overlay
                        // or null}.
                        Object[] objs = (Object[])msg.obj;
                        Object infoObj = objs[0];
                        RoutePathInfo info = null;
                        if (infoObj instanceof RoutePathInfo) {
                            info = (RoutePathInfo)infoObj;
                        }
                        if (info == null) {
                            return;
                        }
                        // Put the routePathInfo into a map with key of current Info, and value of its route overlay.
                        mRoutePathMap.put(info, objs[1]);

                        // Completion sends the results and cancels the timeout; otherwise the next
                        // mode is searched, so modes run one after another, never in parallel.
                        if (isRouteSearchedCompleted()) {
                            mStatus = STATUS_SEARCHED_SUCCESSFULLY;
                            if (mOnRouteSearchedListener == null) {
                                return;
                            }
                            // Cancels the pending timeout so it can't mark a finished search as
                            // failed.
                            if (hasMessages(MSG_SEARCHED_TIMEOUT)) {
                                removeMessages(MSG_SEARCHED_TIMEOUT);
                            }
                            sendSearchedResult();
                        } else {
                            // doRouteSearch reads the current index before it is incremented;
                            // isRouteSearchedCompleted has already checked that the index is in
                            // range.
                            doRouteSearch();
                            mCurrentModeIndex++;
                        }
                        break;
                    case MSG_SEARCHED_TIMEOUT:
                        // On timeout the search is marked failed, but any paths already found are
                        // still reported.
                        mStatus = STATUS_SEARCHED_FAILED;
                        sendSearchedResult();
                        break;
                    default:
                        break;
                }
            }
        };

        // Result is valid if the result get drive path list and the nums is bigger than 0.
        private boolean checkResult(HnDriveRouteResult result) {
            // A null result or an empty path list counts as "no route for this mode".
            if (result == null) {
                return false;
            }
            return result.getPaths() != null && result.getPaths().size() > 0;
        }

        // Completed when all modes are tried or enough route paths are found.
        private boolean isRouteSearchedCompleted() {
            // Done once every mode was tried (index 10 for the ten modes) or two successful paths
            // exist; for example, mode 0 failing and modes 1 and 2 succeeding completes after the
            // third result.
            if (mCurrentModeIndex >= getCurrentModes().length) {
                return true;
            }
            int size = 0;
            for (RoutePathInfo info : mRoutePathMap.keySet()) {
                if (info.isHasRoutPath) {
                    size++;
                }
            }
            return size >= getCurrentShouldSupportRoutePathNums();
        }

        public void setOnRouteSearchedListener(OnRouteSearchedListener onRouteSearchedListener) {
            this.mOnRouteSearchedListener = onRouteSearchedListener;
        }

        public void setRouteType(int routeType) {
            this.routeType = routeType;
        }

        public void beginRouteSearch(Context context, MapInfo mStartAddress, MapInfo mEndAddress) {
            // The endpoints are copied into the outer manager's fields, which every later per-mode
            // search reads.
            ExtendGaodeManager.this.mStartAddress.copyForm(mStartAddress);
            ExtendGaodeManager.this.mEndAddress.copyForm(mEndAddress);

            // Starts the first mode at the current index and moves the index on; the handler
            // continues the chain as results arrive.
            doRouteSearch();
            mCurrentModeIndex++;
        }

        /**
         * Starts one asynchronous drive search for the mode at mCurrentModeIndex; its listener
         * remembers that mode so the result can be keyed by it.
         */
        private void doRouteSearch() {
            if (mMapViewWrapper == null) {
                return;
            }

            MapInfo startAdd = mStartAddress;
            MapInfo endAdd = mEndAddress;
            HnRouteSearch search = new HnRouteSearch(mMapViewWrapper.getContext().getApplicationContext());

            int mode = getCurrentModes()[mCurrentModeIndex];

            search.setRouteSearchListener(new CustomRouteSearchListener(mode));
            HnLatLonPoint startPoint = new HnLatLonPoint(startAdd.getLatitude(), startAdd.getLongitude());
            HnLatLonPoint endPoint = new HnLatLonPoint(endAdd.getLatitude(), endAdd.getLongitude());
            // For any other routeType no search is started and no result message follows.
            if (routeType == ROUTE_TYPE_DRIVE) {
                search.calculateDriveRouteAsyn(startPoint, endPoint, mode, null, null, "");
            }
        }

        /**
         * Should be called after beginRouteSearch; the message fires after ROUTE_SEARCH_TIMEOUT
         * unless a completed search removed it first.
         */
        public void beginTimeOutMonitor() {
            mRouteHandler.sendEmptyMessageDelayed(MSG_SEARCHED_TIMEOUT, ROUTE_SEARCH_TIMEOUT);
        }

        /**
         * Looks up the overlay stored for this info and redraws it, then zooms to the route; infos
         * without a drive overlay only invalidate the view.
         */
        public void showRoutepathInfoInner(RoutePathInfo info) {
            if (mMapViewWrapper == null) {
                return;
            }
            if (info != null) {
                mMapViewWrapper.invalidate();

                Object o = (Object)mRoutePathMap.get(info);
                if (o != null && o instanceof DriveRouteOverlay) {
                    DriveRouteOverlay overlays = (DriveRouteOverlay)o;
                    overlays.clearOverlay();
                    overlays.drawRoute();
                    overlays.zoomToRoute();
                }
            }
        }

        /**
         * At most two paths are reported and needed for completion.
         */
        private int getCurrentShouldSupportRoutePathNums() {
            return ROUTTYPE_DRIVE_SUPPORT_NUMS;
        }

        //Driving routing query class
        class CustomRouteSearchListener implements HnOnRouteSearchListener {

            /**
             * The mode this listener's search was started with, used to key the result.
             */
            int mode;

            CustomRouteSearchListener(int m) {
                mode = m;
            }

            @Override
            public void onDriveRouteSearched(HnDriveRouteResult result, int rCode) {
                Log.i(TAG, "onDriveRouteSearched "
                        + (result == null ? "null" : result) + " rCode: " + rCode);
                // Every callback, even a failed one, goes through handleSearchedResult so the
                // handler can move on to the next mode.
                handleSearchedResult(ROUTE_TYPE_DRIVE, result, rCode);
            }

            /**
             * Always posts one message, with isSuccessSearched false and a null overlay when the
             * code, the map or the path list is bad, so the mode chain keeps going.
             */
            private void handleSearchedResult(int type, HnDriveRouteResult result, int rCode) {
                boolean isSuccessSearched = false;
                DriveRouteOverlay drivingRouteOverlay = null;
                long durtionLong = 0;
                boolean isMapError = true;
                // Without a map no overlay can be built, so the result is treated as failed.
                isMapError = (mMapViewWrapper == null) || (mMapViewWrapper.map == null);

                // Get options type.
                if (rCode == THOUSAND_MILLS_SECOND && !isMapError) {
                    int typeFormProxy = routeType;
                    if (result instanceof HnDriveRouteResult) {
                            // Check the pathSearched result is valid or not.
                            isSuccessSearched = checkResult(result);
                            if (isSuccessSearched) {
                                // Only the first path of the result is drawn and timed.
                                HnDrivePath drivePath = (HnDrivePath) result.getPaths().get(0);
                                drivingRouteOverlay =
                                        new DriveRouteOverlay(mMapViewWrapper.map,
                                                drivePath, result,
                                                mMapViewWrapper.getContext().getApplicationContext());
                                // Duration is scaled by 1000, for example 600 becomes 600000.
                                durtionLong = drivePath.getDuration() * NEW_PARAMS;
                            }
                    }
                } else {
                    handleErrorCode(rCode);
                }
                Message message = Message.obtain();
                message.what = MSG_NEW_ROUTPATH_SEARCHED;
                Object[] obj = { new RoutePathInfo(type, mode, durtionLong, isSuccessSearched),
                    drivingRouteOverlay };
                message.obj = obj;
                // After onDestory the handler is null and the result is dropped.
                if (mRouteHandler != null) {
                    mRouteHandler.sendMessage(message);
                }

            }
        }
    }
    /**
     * Linear search returning the first matching index, or -1 when the array is null, empty or
     * lacks the value.
     */
    private int indexOf(int[] array, int val) {
        if (array == null || array.length == 0) {
            return -1;
        }
        for (int i = 0; i < array.length; i++) {
            if (array[i] == val) {
                return i;
            }
        }
        return -1;
    }
}
