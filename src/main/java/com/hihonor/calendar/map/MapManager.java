/*
 * Wraps a map view and the map library's search and location services for the calendar's location
 * screens, and keeps the last known city and position in encrypted SharedPreferences between
 * sessions. The host must forward its lifecycle to onCreate, onResume, onPause and onDestroy.
 * onCreate builds the location tracker and restores the saved city. Taps, location fixes and
 * search results all update lastPoint and the map camera, then report back through the listener
 * interfaces. RouteManager queries driving routes one strategy at a time on the main thread and
 * stops once two succeed or the strategy list runs out.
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

import androidx.concurrent.futures.a_2;

import com.android.calendar.mapsdk.MapInfo;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.encrypt.EncryptUtil;
import com.hihonor.calendar.map.overlay.DriveRouteOverlay;
import com.hihonor.maplibapi.HnOnGeocodeSearchListener;
import com.hihonor.maplibapi.HnOnMapLoadedListener;
import com.hihonor.maplibapi.HnOnMapLongClickListener;
import com.hihonor.maplibapi.HnOnMarkerClickListener;
import com.hihonor.maplibapi.HnOnPoiSearchListener;
import com.hihonor.maplibapi.HnTextureMapView;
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

/**
 * A single instance registers itself as the map's long-click, marker-click and map-loaded listener
 * and as the callback for geocode and POI searches, so all results meet in this one object's
 * fields.
 */
public class MapManager implements
        HnOnMarkerClickListener,
        HnOnMapLongClickListener,
        HnOnGeocodeSearchListener,
        HnOnPoiSearchListener,
        HnOnMapLoadedListener {
    private static final String TAG = "ExtendGaodeManager";
    /**
     * Name of the preferences file. City, latitude and longitude are each stored there as
     * AES-encrypted strings through EncryptUtil.
     */
    private static final String PREF_LAST_INFO = "lo_info";
    private static final String PREF_KEY_LAST_CITY = "last_city";
    private static final String PREF_KEY_LAST_LATITUDE_STR = "last_lat";
    private static final String PREF_KEY_LAST_LONGITUDE_STR = "last_lng";
    private static final int INT_ZERO = 0;

    /**
     * Driving strategies in the order RouteManager tries them: strategyIndex indexes this array,
     * and isAllRoutesReady treats an index at or past its length (ten) as finished.
     */
    private static final int[] ROUTE_STRATEGIES;

    static {
        // The decoded string is not used.
        new String(
                new byte[]{(byte) 0xe6, (byte) 0x9c, (byte) 0xaa, (byte) 0xe5, (byte) 0x91, (byte) 0xbd, (byte) 0xe5,
                        (byte) 0x90, (byte) 0x8d, (byte) 0xe5, (byte) 0x9c, (byte) 0xb0, (byte) 0xe5, (byte) 0x9d,
                        (byte) 0x80}, Charset.forName("utf-8"));
        // A throwaway search instance is built only to read its strategy constants into
        // ROUTE_STRATEGIES.
        HnRouteSearch routeSearch = new HnRouteSearch();
        ROUTE_STRATEGIES = new int[] {
                routeSearch.DrivingDefault,
                routeSearch.DrivingAvoidCongestion,
                routeSearch.DrivingMultiStrategy,
                routeSearch.DrivingNoHighAvoidCongestionSaveMoney,
                routeSearch.DrivingNoHighWay,
                routeSearch.DrivingNoHighWaySaveMoney,
                routeSearch.DrivingSaveMoney,
                routeSearch.DrivingSaveMoneyAvoidCongestion,
                routeSearch.DrivingShortDistance,
                routeSearch.DrivingNoExpressways,
        };
    }

    /**
     * The latest POI query. onPoiSearched compares each result's query against it, so a result for
     * a query that a newer search has replaced is ignored.
     */
    private HwQuery poiQuery;
    private HnPoiSearch poiSearch;
    private PoiSearchCallback poiCallback;
    /**
     * Created in the constructor from the gaomapview_wrapper layout; every map call goes through
     * it.
     */
    GaoMapViewWrapper mapView = null;
    /**
     * True until the first positioning, which zooms to level 14 instead of keeping the current
     * zoom; putTipsOnMap, onMapLongClick and showCurrentPosition each clear it.
     */
    boolean firstLocate = true;
    /**
     * Null until onCreate, so getCurrentLocation, onPause and onResume do nothing with location
     * before then.
     */
    private LocationTracker locationTracker = null;
    private DestinationChangedListener destinationListener;
    /**
     * Last accepted location fix, written by LocationCallback and saved by onPause. Null means no
     * fix has been accepted yet.
     */
    private MapInfo currentInfo;
    private MapInfo startInfo = new MapInfo();
    private RouteManager routeManager;
    private MapInfo endInfo = new MapInfo();
    private HnGeocodeSearch geocodeSearch;
    /**
     * The currently selected point. (0, 0) is the "nothing selected yet" mark that onMapLoaded
     * checks before restoring the saved camera position.
     */
    private HnLatLonPoint lastPoint = new HnLatLonPoint(0, 0);
    /**
     * Scope for POI searches. It is restored decrypted in onCreate and changed by saveCity; an
     * empty value means a search with no city.
     */
    private String city = "";
    /**
     * Lets onPoiSearched retry an empty search once with the city. doPoiSearch resets it to zero
     * for each new search.
     */
    private int poiRetryCount = INT_ZERO;
    /**
     * 2 selects the 273 flag set in initMap and onMapLongClick; any other value selects 256.
     */
    private int mapMode = 2;

    /**
     * Constructed from a given context.
     *
     * @param context A valid {@link android.content.Context} instance,must not be null.
     */
    public MapManager(Context context) {
        // Fails fast, because the layout inflater and every later context lookup go through this
        // context.
        if (context == null) {
            throw new IllegalStateException("Construct ExtendGaodeManager while the context is null");
        }
        mapView = (GaoMapViewWrapper) LayoutInflater.from(context)
                .inflate(R.layout.gaomapview_wrapper, null);

        // 设置https
        HnServiceSettings hnServiceSettings = new HnServiceSettings();
        hnServiceSettings.setProtocol(hnServiceSettings.getHTTPS());
    }

    private static String getCity(MapManager manager) {
        return manager.city;
    }

    private static MapInfo getEndInfo(MapManager manager) {
        return manager.endInfo;
    }

    private static MapInfo getCurrentInfo(MapManager manager) {
        return manager.currentInfo;
    }

    private static MapInfo getStartInfo(MapManager manager) {
        return manager.startInfo;
    }

    private static void setCurrentInfo(MapManager manager, MapInfo mapInfo) {
        manager.currentInfo = mapInfo;
    }

    /**
     * errorType is only logged; the manager argument is not read.
     */
    private static void reportError(MapManager manager, int errorType) {
        logGaodeError(errorType);
    }

    /**
     * Get current location info.
     *
     * @param listener A callback listening to location changed.
     */
    public void getCurrentLocation(DestinationChangedListener listener) {
        // The listener is added without duplicates, and start() marks the tracker started so
        // onResume can request location again later.
        if (locationTracker != null) {
            locationTracker.addListener(listener);
            locationTracker.start();
        }
    }

    /**
     * Each call replaces poiQuery and poiSearch and asks for page 0 of up to 30 items. The answer
     * arrives in onPoiSearched.
     */
    private void doPoiSearch(String keyword, String city) {
        poiRetryCount = INT_ZERO;
        poiQuery = new HwQuery(keyword, "", city);
        poiQuery.setPageSize(30);// 设置每页最多返回多少条poiItem
        poiQuery.setPageNum(INT_ZERO);// 设置查询页码
        poiSearch = new HnPoiSearch(mapView.getContext(), poiQuery);
        poiSearch.setOnPoiSearchListener2(this);
        try {
            // An OutOfMemoryError from starting the search is logged and swallowed. No callback is
            // made in that case.
            poiSearch.searchPOIAsyn();
        } catch (OutOfMemoryError e) {
            CalendarLog.error(TAG, "OutOfMemoryError occurs when search for POI ;");
        }
    }

    /**
     * The callback is stored before searching so that onPoiSearched can reach it. When city is
     * non-empty it scopes the search; otherwise the search runs with an empty city.
     */
    final void searchPoi(String keyword, PoiSearchCallback callback) {
        this.poiCallback = callback;
        if (TextUtils.isEmpty("") && !TextUtils.isEmpty(city)) {
            CalendarLog.debug(TAG, "doSearchQuery else");
            doPoiSearch(keyword, city);
        } else {
            doPoiSearch(keyword, "");
        }
    }

    /**
     * Reapplies the flag set for the current mapMode and re-registers the long-click listener, so
     * a setMapMode call takes effect here.
     */
    public final void initMap() {
        if (mapView == null) {
            return;
        }
        if (mapMode == 2) {
            mapView.addMapShowingFlags(273);
        } else {
            mapView.addMapShowingFlags(256);
        }
        if (mapView.map != null) {
            mapView.map.setOnMapLongClickListener(this);
        }
        mapView.invalidate();
    }

    /**
     * Order matters: the map must be initialised before listeners can be set on mapView.map.
     * LocationTracker is created last, so location calls made before onCreate have no effect.
     */
    public final void onCreate(Bundle savedInstanceState) {
        if (mapView != null) {
            mapView.initMap(savedInstanceState);
            if (mapView.map != null) {
                mapView.map.setOnMapLongClickListener(this);
                mapView.map.setOnMarkerClickListener(this);
                mapView.map.setOnMapLoadedListener(this);
            }

            // 读取上次城市记录文件
            Context context = mapView.getContext();
            SharedPreferences preferences = context == null
                    ? null : context.getSharedPreferences(PREF_LAST_INFO, Context.MODE_PRIVATE);
            if (preferences != null) {
                String oldCity = preferences.getString(PREF_KEY_LAST_CITY, "");
                if (!TextUtils.isEmpty(oldCity)) {
                    // Only a non-empty stored city is decrypted; otherwise city keeps its empty
                    // initial value.
                    city = EncryptUtil.decryptAES(oldCity);
                }
            }

            if (savedInstanceState != null) {
                // Restores the zoom saved under extra_key_zoom, defaulting to 14 when the bundle
                // lacks it.
                float oldZoom = savedInstanceState.getFloat("extra_key_zoom", 14);
                if (mapView.map != null) {
                    mapView.map.moveCamera(oldZoom);
                }
            }
        }
        locationTracker = new LocationTracker();
    }

    /**
     * Tears down in three parts: the texture view, then the location client and its listeners,
     * then any queued route messages. The handler is set to null so that route callbacks arriving
     * later send nothing.
     */
    public final void onDestroy() {
        if (mapView != null) {
            HnTextureMapView textureMapView = this.mapView.mapView;
            if (textureMapView != null) {
                textureMapView.onDestroy();
            }
        }
        if (locationTracker != null) {
            locationTracker.destroy();
            locationTracker = null;
        }
        if (routeManager != null) {
            if (routeManager.handler != null) {
                routeManager.handler.removeMessages(1);
                routeManager.handler.removeMessages(0);
                routeManager.handler = null;
            }
            routeManager = null;
        }
    }

    /**
     * Stops location updates and saves currentInfo's city, latitude and longitude, so the next
     * session's onCreate and onMapLoaded can restore them. Nothing is saved before the first
     * accepted fix.
     */
    public final void onPause() {
        if (mapView != null) {
            HnTextureMapView textureMapView = this.mapView.mapView;
            if (textureMapView != null) {
                textureMapView.onPause();
            }
        }
        if (locationTracker != null) {
            locationTracker.stopLocation();
        }

        // 将当前位置信息存到本地存储里
        if (currentInfo != null && mapView != null) {
            Context context = mapView.getContext();
            SharedPreferences preferences = context == null
                    ? null : context.getSharedPreferences(PREF_LAST_INFO, Context.MODE_PRIVATE);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                // saveCity commits its own editor, so the city is written separately from the
                // coordinates below it.
                saveCity(currentInfo.getCity());
                editor.putString(PREF_KEY_LAST_LATITUDE_STR,
                        EncryptUtil.encryptAES(String.valueOf(currentInfo.getLatitude())));
                editor.putString(PREF_KEY_LAST_LONGITUDE_STR,
                        EncryptUtil.encryptAES(String.valueOf(currentInfo.getLongitude())));
                editor.commit();
            }
        }

    }

    /**
     * requestLocation only acts after start(), so resuming restarts updates only if
     * getCurrentLocation was called earlier.
     */
    public final void onResume() {
        if (mapView != null) {
            HnTextureMapView textureMapView = this.mapView.mapView;
            if (textureMapView != null) {
                textureMapView.onResume();
                CalendarLog.info(TAG, "ExtendGaodeManager onResume at time:" + System.currentTimeMillis());
            }
        }
        if (locationTracker != null) {
            locationTracker.requestLocation();
        }
    }

    /**
     * Codes 27 and 32 are logged with the labels unknown host and invalidate key. Any other code
     * is passed to a_2.g together with the message prefix and tag.
     */
    private static void logGaodeError(final int errorType) {
        if (errorType == 27) {
            CalendarLog.info(TAG, "GaodeException with code: " + errorType + "unknown host");
        } else if (errorType == 32) {
            CalendarLog.info(TAG, "GaodeException with code: " + errorType + "invalidate key");
        } else {
            a_2.g(errorType, "GaodeException with code: ", TAG);
        }
    }

    /**
     * Creates the geocoder lazily on first use and starts an asynchronous reverse lookup of
     * lastPoint. The answer reaches onRegeocodeSearched, which builds a MapInfo from the same
     * lastPoint.
     */
    private void requestAddressAt() {
        if (mapView == null) {
            return;
        }
        if (geocodeSearch == null) {
            geocodeSearch = new HnGeocodeSearch(mapView.getContext());
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        geocodeSearch.getFromLocationAsyn(lastPoint, 200, 1);
    }

    /**
     * Copies the point into lastPoint rather than keeping the reference, centres and animates the
     * camera, then reverse-geocodes it. A null point is only logged.
     */
    public void putTipsOnMap(HnLatLonPoint point) {
        if (point == null) {
            CalendarLog.info(TAG, "Attempt to put point on map ,while the tip is null");
            return;
        }
        lastPoint.setLatitude(point.getLatitude());
        lastPoint.setLongitude(point.getLongitude());
        if (mapView != null && mapView.map != null) {
            mapView.setCenter(point.getLatitude(),
                    point.getLongitude());
            // Keeps the user's current zoom, except on the first positioning, which forces 14.
            float zoom = mapView.map.getCameraPosition().getZoom();
            if (firstLocate) {
                firstLocate = false;
                zoom = 14;
            }
            mapView.map.animateCamera(new HnLatLng(lastPoint.getLatitude(), lastPoint.getLongitude()),
                    zoom);
            // 对当前地址进行反地址编码
            requestAddressAt();
        } else {
            CalendarLog.info(TAG,
                    "Attempt to put point on map ,while the mMapViewWrapper or mMap is null");
        }
    }

    /**
     * A forward-geocode hit moves lastPoint and the map centre to the returned coordinates. Code
     * 1000 is the success code here; any other code is logged.
     */
    @Override
    public final void onGeocodeSearched(HnGeocodeResult result, int code) {
        if (mapView == null) {
            return;
        }
        if (code == 1000) {
            if (result != null) {
                double latitude = result.getLatitude();
                double longitude = result.getLongitude();
                lastPoint.setLatitude(latitude);
                lastPoint.setLongitude(longitude);
                mapView.setCenter(latitude, longitude);
            }
        } else {
            logGaodeError(code);
        }
    }

    @Override
    public final void onPoiItemSearched(HnPoiItem item, int code) {
    }

    /**
     * Code 1000 leads to three outcomes. Non-empty results for the current query go to the
     * callback. An empty result gets one retry scoped to the saved city. Anything else reports
     * null items. Results whose query differs from poiQuery are dropped in every branch.
     */
    @Override
    public final void onPoiSearched(HnPoiResult result, int code) {
        if (code == 1000) {
            boolean invalidResult = result.getPois() == null
                    || result.getPois().size() <= 0;

            if (result.getQuery() != null && !invalidResult) {
                if (result.getQuery().equals(poiQuery)) {
                    if (poiCallback != null) {
                        List<HnPoiItem> poiItem = result.getPois();
                        poiCallback.onTipsSearched(poiQuery.getQueryString(), poiItem);
                    }
                }
            } else if (result.getQuery() != null &&
                    !TextUtils.isEmpty(city) &&
                    poiRetryCount == INT_ZERO) {
                if (result.getQuery().equals(poiQuery)) {
                    // doPoiSearch resets poiRetryCount to zero, so the increment has to come after
                    // it. Otherwise a second empty result would retry again instead of reporting
                    // null.
                    doPoiSearch(result.getQuery().getQueryString(), city);
                    poiRetryCount++;
                }
            } else {
                if (poiCallback == null) {
                    return;
                }
                if (result.getQuery() != null && result.getQuery().equals(poiQuery)) {
                    poiCallback.onTipsSearched(poiQuery.getQueryString(), null);
                }
            }
        } else {
            logGaodeError(code);
        }
    }

    @Override
    public final void onRegeocodeSearched(HnRegeocodeResult result, int code) {
        // The address result is attached to a MapInfo built from lastPoint, so it describes the
        // point set by the last tap or putTipsOnMap call.
        if (code == 1000 && destinationListener != null) {
            MapInfo info = new MapInfo();
            info.setLatitude(lastPoint.getLatitude());
            info.setLongitude(lastPoint.getLongitude());
            info.regeocodeSearchedOperation(result);
            destinationListener.onDestinationChanged(info);
        }
    }

    /**
     * Moves the camera to the saved coordinates only when nothing has been selected yet (lastPoint
     * still 0, 0), so a point chosen before loading finishes is not overridden.
     */
    @Override
    public final void onMapLoaded() {
        SharedPreferences preferences = null;
        Context context = (mapView == null) ? null : mapView.getContext();
        if (context != null) {
            preferences = context.getSharedPreferences(PREF_LAST_INFO, Context.MODE_PRIVATE);
        }
        HnLatLng position = null;
        if (preferences != null) {
            String lastIntLatitudeStr = preferences.getString(PREF_KEY_LAST_LATITUDE_STR, "");
            String lastIntLongitudeStr = preferences.getString(PREF_KEY_LAST_LONGITUDE_STR, "");
            if (!TextUtils.isEmpty(lastIntLatitudeStr)
                    && !TextUtils.isEmpty(lastIntLongitudeStr)) {
                double lastIntLatitude = 0;
                double lastIntLongitude = 0;
                try {
                    lastIntLatitude = Double.valueOf(EncryptUtil.decryptAES(lastIntLatitudeStr));
                    lastIntLongitude = Double.valueOf(EncryptUtil.decryptAES(lastIntLongitudeStr));
                } catch (NumberFormatException e) {
                    lastIntLatitude = 0;
                    lastIntLongitude = 0;
                }
                position = new HnLatLng(lastIntLatitude, lastIntLongitude);
            }
        }
        boolean isPositionEmpty = position == null
                || (mapView == null || mapView.map == null);
        boolean isLastPointEmpty = (lastPoint.getLatitude() == 0 && lastPoint.getLongitude() == 0);
        if (!isPositionEmpty && isLastPointEmpty) {
            mapView.map.moveCamera(position);
        }
    }

    /**
     * Reports the event, reapplies the map flags, makes the pressed point the selection, and
     * reverse-geocodes it, so a long press produces a destination through onRegeocodeSearched.
     */
    @Override
    public final void onMapLongClick(HnLatLng point) {

        if (mapView == null) {
            return;
        }
        CalendarReporter.reportEvent378();
        if (mapMode == 2) {
            mapView.addMapShowingFlags(273);
        } else {
            mapView.addMapShowingFlags(256);
        }

        mapView.invalidate();
        lastPoint.setLatitude(point.latitude);
        lastPoint.setLongitude(point.longitude);
        // Only the first positioning animates to zoom 14; later presses just recentre.
        if (firstLocate) {
            if (mapView.map != null) {
                firstLocate = false;
                mapView.map.animateCamera(new HnLatLng(lastPoint.getLatitude(),
                        lastPoint.getLongitude()), 14);
            }
        }
        mapView.setCenter(point.latitude,
                point.longitude);
        requestAddressAt();

    }

    public final void setMapMode(int mapMode) {
        this.mapMode = mapMode;
    }

    @Override
    public final boolean onMarkerClick(HnMarker marker) {
        return false;
    }

    /**
     * The literal "unknown_city" is rejected before anything changes. An empty name still replaces
     * the city field but is not written to preferences, so the previously stored city survives on
     * disk.
     */
    public final void saveCity(final String myCity) {
        if ("unknown_city".equals(myCity)) {
            CalendarLog.info(TAG, "unknown city name");
            return;
        }
        city = myCity;
        Context context = mapView.getContext();
        SharedPreferences preferences = (context == null)
                ? null : context.getSharedPreferences(PREF_LAST_INFO, Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences.edit();
        if (!TextUtils.isEmpty(myCity)) {
            editor.putString(PREF_KEY_LAST_CITY, EncryptUtil.encryptAES(myCity));
        }
        editor.commit();
    }

    /**
     * RouteManager is created lazily by whichever of these two methods runs first, and both then
     * share that instance.
     */
    public void setOnRouteSearchedListener(RouteSearchedListener listener) {
        if (routeManager == null) {
            routeManager = new RouteManager();
        }
        routeManager.setOnRouteSearchedListener(listener);
    }

    public void showRoutePathInfo(final RouteResult routeResult) {
        if (routeManager == null) {
            routeManager = new RouteManager();
        }
        routeManager.showRoutepathInfoInner(routeResult);
    }

    /**
     * firstLocate is passed before it is cleared, so only the first call sees true.
     */
    public void showCurrentPosition(HnLatLonPoint location) {
        if (mapView == null) {
            return;
        }
        mapView.moveToLocation(location, firstLocate);
        if (firstLocate) {
            firstLocate = false;
        }
    }

    public void setOnCheckedRadiusChangeListener(RadiusChangeListener listener) {
        if (mapView != null) {
            mapView.setOnCheckedRadiusChangeListener(listener);
        }
    }

    /**
     * Receives the reverse-geocoded destination from onRegeocodeSearched. This is separate from
     * the listeners that LocationTracker calls.
     */
    public void setOnDestinationChangedListener(DestinationChangedListener listener) {
        this.destinationListener = listener;
    }

    /**
     * key is the query string of the search that produced the result. poiItems is null when
     * nothing was found.
     */
    public interface PoiSearchCallback {
        void onTipsSearched(String key, List<HnPoiItem> poiItems);
    }

    public interface RouteSearchedListener {
    }

    public interface RadiusChangeListener {
    }

    public static final int ZERO = 0;

    public interface DestinationChangedListener {
        void onDestinationChanged(MapInfo mapInfo);
    }

    /**
     * Owns one location client that is created lazily. Each fix goes through LocationCallback,
     * which filters it and passes it to every registered listener.
     */
    class LocationTracker {

        private HnMapLocationClient locationClient;
        private HnMapLocationClientOption clientOption = null;
        private LocationCallback callback = new LocationCallback();
        /**
         * Holds DestinationChangedListener instances. addListener keeps it free of duplicates, and
         * destroy empties it.
         */
        private ArrayList listeners = new ArrayList(2);
        /**
         * Set at each request so that the fix log can show the milliseconds the fix took.
         */
        private long lastRequestTime;
        private boolean started = false;

        LocationTracker() {

            // The lambda becomes the callback's listener and fans each accepted fix out to every
            // registered listener.
            callback.setCustomDestinationChangedListener(mapInfo -> {
                CalendarLog.info(TAG, "use network location");
                int size = listeners.size();
                for (int i = 0; i < size; i++) {
                    ((DestinationChangedListener) listeners.get(i)).
                            onDestinationChanged(mapInfo);
                }
            });
        }

        void addListener(DestinationChangedListener listener) {
            if (listener != null && !listeners.contains(listener)) {

                listeners.add(listener);
            }
        }

        /**
         * Stops and destroys the client but keeps the reference, and clears the listeners so none
         * are called afterwards.
         */
        final void destroy() {
            stopLocation();
            if (locationClient != null) {
                locationClient.onDestroy();
            }
            listeners.clear();
        }

        final void start() {
            started = true;
            requestLocation();
        }

        final void stopLocation() {
            if (locationClient != null) {
                locationClient.stopLocation();
            }
        }

        /**
         * Does nothing until start() has set started. The client is built once from the
         * application context, but a new option (mode 1, interval 2000) is applied on every call
         * before location starts.
         */
        final void requestLocation() {
            if (started) {
                lastRequestTime = System.currentTimeMillis();
                Context context = mapView.getContext();
                if (locationClient == null) {
                    locationClient = new HnMapLocationClient(
                            context.getApplicationContext());
                }
                locationClient = locationClient;
                clientOption = new HnMapLocationClientOption();
                locationClient.setLocationListener(callback);
                clientOption.setLocationMode(1);
                clientOption.setInterval(2000);
                locationClient.setLocationOption(clientOption);
                locationClient.startLocation();
            }
        }

        /**
         * Turns a raw fix into a MapInfo and drops fixes that are (0, 0) or nearly identical to
         * the last one.
         */
        class LocationCallback implements HnMapLocationListener {
            /**
             * This field is set by LocationTracker and is a different field from MapManager's
             * destinationListener, so fixes reach the tracker's listeners rather than the
             * destination listener.
             */
            private DestinationChangedListener destinationListener;

            @Override
            public void onLocationChanged(HnMapLocation location) {
                if (location != null) {
                    String provider = location.getProvider();
                    long currentTimeMillis = System.currentTimeMillis();
                    CalendarLog.info(TAG, "got current location success use: " + provider
                            + " using " + (currentTimeMillis - lastRequestTime));
                    MapInfo mapInfo = new MapInfo();
                    mapInfo.setLatitude(location.getLatitude());
                    mapInfo.setLongitude(location.getLongitude());

                    Bundle bundle = location.getExtras();
                    String city = location.getCity();
                    // Falls back to the saved city when the fix has none, so consumers still get a
                    // city name.
                    boolean equals = city == null && getCity(MapManager.this) != null;
                    if (equals) {
                        mapInfo.setCity(getCity(MapManager.this));
                    } else {
                        mapInfo.setCity(location.getCity());
                    }
                    if (bundle != null) {
                        mapInfo.setFormattedAddress(bundle.getString("desc"));
                    }

                    // A (0, 0) fix is discarded before the comparison below, so it never becomes
                    // currentInfo.
                    if (mapInfo.getLatitude() == 0 && mapInfo.getLongitude() == 0) {
                        return;
                    }
                    // 与上次相比位置变化极小不报回去
                    boolean isDiffWithLastLoca = (getCurrentInfo(MapManager.this) != null)
                            && ((Math.abs(
                            getCurrentInfo(MapManager.this)
                                    .getLatitude() - mapInfo.getLatitude()) > 0.0000001)
                            || (Math.abs(
                            getCurrentInfo(MapManager.this)
                                    .getLongitude() - mapInfo.getLongitude()) > 0.0000001));
                    // The first fix is always accepted. After that, both coordinates must differ
                    // by no more than 0.0000001 for a fix to be dropped: a previous latitude of
                    // 30.0 and a new one of 30.00000005, with the same longitude, differ by 5e-8,
                    // so that fix is not reported.
                    if (getCurrentInfo(MapManager.this) == null || isDiffWithLastLoca) {
                        setCurrentInfo(MapManager.this, mapInfo);
                        if (destinationListener != null) {
                            destinationListener.onDestinationChanged(mapInfo);
                        }
                    }
                }
            }


            public void setCustomDestinationChangedListener(
                    DestinationChangedListener destinationListener1) {
                destinationListener = destinationListener1;
            }
        }
    }

    /**
     * Collects one RouteResult per driving strategy on the main thread. state starts at 1
     * (accepting results), becomes 0 once enough routes succeed, and becomes 2 on message 1. In
     * both 0 and 2, later results are ignored.
     */
    class RouteManager {
        /**
         * Maps each RouteResult to its DriveRouteOverlay, or to null on failure. Because of
         * RouteResult.equals, entries with equal strategy and duration replace each other.
         */
        private HashMap overlays = new HashMap(16);
        private int state = 1;
        private int strategyIndex = 0;
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public final void handleMessage(Message msg) {
                super.handleMessage(msg);

                Object[] objs;
                switch (msg.what) {
                    case 1:
                        setState(RouteManager.this, 2);
                        break;
                    case 0:
                        // A result stored with fewer than two successes triggers a search for
                        // ROUTE_STRATEGIES[strategyIndex], and only then is the index increased.
                        // Worked through: if index 9 is searched, the index becomes 10, and the
                        // next result finds isAllRoutesReady true instead of reading past the ten
                        // entries.
                        if (getState(RouteManager.this) != 2
                                && getState(RouteManager.this) != 0) {
                            objs = (Object[]) msg.obj;

                            RouteResult routeStrategy = objs[0] instanceof
                                    RouteResult ? (RouteResult) objs[0] : null;
                            if (routeStrategy == null) {
                                return;
                            }
                            getOverlays(RouteManager.this).put(routeStrategy, objs[1]);
                            if (isAllRoutesReady(RouteManager.this)) {
                                setState(RouteManager.this, 0);
                            } else {
                                searchRoute(RouteManager.this);
                                setStrategyIndex(RouteManager.this,
                                        getStrategyIndex(RouteManager.this) + 1);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        public void setOnRouteSearchedListener(RouteSearchedListener listener) {
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public void showRoutepathInfoInner(RouteResult nrs) {
            if (mapView == null) {
                return;
            }
            if (nrs != null) {
                mapView.invalidate();
                Object overly = overlays.get(nrs);
                if (overly != null && overly instanceof DriveRouteOverlay) {
                    DriveRouteOverlay routeOverlay = (DriveRouteOverlay) overly;
                    routeOverlay.clearOverlay();
                    routeOverlay.drawRoute();
                    routeOverlay.zoomToRoute();
                }
            }
        }

        /**
         * Tags each asynchronous route answer with the strategy that was requested, because the
         * library result alone does not carry it here.
         */
        final class RouteSearchCallback implements HnOnRouteSearchListener {
            int routeStrategy;

            RouteSearchCallback(int routeStrategy) {
                this.routeStrategy = routeStrategy;
            }


            @Override
            public final void onDriveRouteSearched(HnDriveRouteResult result, int errorCode) {
                CalendarLog.info("Notes.RouteManager", "onDriveRouteSearched "
                        + (result == null ? "null" : result) + " rCode: " + errorCode);
                MapManager manager = getMapManagerInstance();
                boolean isMapWrapperNull = (manager.mapView == null
                        || manager.mapView.map == null);
                DriveRouteOverlay routeOverlay = null;
                long duration = 0;
                boolean success = false;

                // Only the first path is used. A failure, or a map that is not ready, still posts
                // a RouteResult with success false and duration 0, so the handler moves on to the
                // next strategy.
                if (errorCode == 1000 && !isMapWrapperNull) {
                    if (result != null && result.getPaths() != null &&
                            result.getPaths().size() > 0) {
                        HnDrivePath drivePathinfo = result.getPaths().get(0);
                        routeOverlay = new DriveRouteOverlay(getMapManagerInstance().
                                mapView.map,
                                drivePathinfo,
                                result,
                                mapView.getContext().getApplicationContext());
                        // Multiplied by 1000 in long arithmetic: a path duration of 600 becomes
                        // 600000.
                        duration = (drivePathinfo.getDuration()) * 1000L;
                        success = true;
                    }
                } else {

                    MapManager.reportError(manager, errorCode);
                }
                // The result is posted through the main-thread handler so that overlays and state
                // are only changed on that thread. After onDestroy the handler is null, and the
                // result is dropped.
                Message msg = Message.obtain();
                msg.what = 0;
                msg.obj = new Object[]{new RouteResult(routeStrategy, success, duration), routeOverlay};
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

        }


        private static int getStrategyIndex(RouteManager routeManager) {
            return routeManager.strategyIndex;
        }

        private static HashMap getOverlays(RouteManager routeManager) {
            return routeManager.overlays;
        }

        private static int getState(RouteManager routeManager) {
            return routeManager.state;
        }

        private static void setStrategyIndex(RouteManager routeManager, int strategyIndex) {
            routeManager.strategyIndex = strategyIndex;
        }

        private static void setState(RouteManager routeManager, int state) {
            routeManager.state = state;
        }

        /**
         * Routes from startInfo to endInfo using the strategy at the current index. It reads the
         * index but does not change it; the handler increments it after the call.
         */
        private static void searchRoute(RouteManager routeManager) {
            MapManager manager = routeManager.getMapManager();
            if (manager.mapView != null) {
                MapInfo startInfo = getStartInfo(manager);
                MapInfo endInfo = getEndInfo(manager);
                HnRouteSearch routeSearch = new HnRouteSearch(
                        manager.mapView.getContext().getApplicationContext());
                int strategy = ROUTE_STRATEGIES[routeManager.strategyIndex];
                routeSearch.setRouteSearchListener(routeManager.new RouteSearchCallback(strategy));
                HnLatLonPoint start = new HnLatLonPoint(startInfo.getLatitude(),
                        startInfo.getLongitude());
                HnLatLonPoint end = new HnLatLonPoint(endInfo.getLatitude(),
                        endInfo.getLongitude());
                routeSearch.calculateDriveRouteAsyn(start, end, strategy, null, null, "");
            }
        }

        /**
         * True once the index has passed the last strategy, or once two successful keys exist. The
         * counter only increases for successes: keys of success, failure, success return true at
         * the second success.
         */
        private static boolean isAllRoutesReady(RouteManager routeManager) {
            if (routeManager.strategyIndex < ROUTE_STRATEGIES.length) {
                int allRoutes = 0;
                for (Object o : routeManager.overlays.keySet()) {
                    RouteResult result = (RouteResult) o;
                    if (result.success && ++allRoutes >= 2) {
                        return true;
                    }
                }
                return false;
            }
            return true;
        }

        private MapManager getMapManager() {
            return getMapManagerInstance();
        }

        private MapManager getMapManagerInstance() {
            return MapManager.this;
        }
    }

    /**
     * Value key for the overlay map. Equality ignores success, and hashCode comes from toString,
     * which uses the same strategy and duration, so the two agree.
     */
    public static final class RouteResult {

        final int strategy;
        final boolean success;
        final long duration;

        RouteResult(int strategy, boolean success, long duration) {
            this.strategy = strategy;
            this.duration = duration;
            this.success = success;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if ((obj == null) || !(obj instanceof RouteResult)) {
                return false;
            }
            RouteResult result = (RouteResult) obj;
            return (strategy == result.strategy) && (duration == result.duration);
        }

        @Override
        public final int hashCode() {
            return this.toString().hashCode();
        }

        @Override
        public final String toString() {
            StringBuilder buffer = new StringBuilder(32);
            // For strategy 3 and duration 600000 this gives "2|3|600000", whose string hash is the
            // hashCode.
            buffer.append("2").append('|').append(strategy).append('|').append(duration);
            return buffer.toString();
        }
    }

}
