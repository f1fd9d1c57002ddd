/*
 * Groups footprint points that lie in the visible map region into distance-based clusters and
 * draws one marker per cluster, redoing this whenever the camera stops moving. Clustering runs on
 * one HandlerThread through SignClusterHandler, which passes a copy of its result to a second
 * HandlerThread whose MarkerHandler fades out the old markers and adds new ones. The list of
 * markers on the map is shared by that thread, onDestroy and hideInfoWindow, and is locked on
 * itself; mIsCanceled lets a newer request abort a calculation already running. Tapping a marker
 * either goes to OnClusterClickListener or opens a bubble that getInfoWindow builds from the
 * cluster stored as JSON in the marker snippet. onDestroy stops both threads and removes the
 * markers.
 */
package com.hihonor.calendar.myday.map;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.LruCache;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.calendar.CalendarUtils;
import com.android.calendar.Utils;
import com.android.calendar.util.TimeUtils;
import com.google.gson.Gson;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.GsonUtil;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.myday.bean.FootEntity;
import com.hihonor.calendar.myday.map.adapter.TraceInfoWindowAdapter;
import com.hihonor.calendar.myday.map.listener.OnClusterClickListener;
import com.hihonor.calendar.myday.map.model.TraceClusterEntry;
import com.hihonor.calendar.myday.map.model.TraceEntity;
import com.hihonor.calendar.myday.map.view.TraceHeightRecyclerView;
import com.hihonor.maplibapi.HnInfoWindowAdapter;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnMapUtils;
import com.hihonor.maplibapi.HnOnCameraChangeListener;
import com.hihonor.maplibapi.HnOnMapClickListener;
import com.hihonor.maplibapi.HnOnMarkerClickListener;
import com.hihonor.maplibapi.model.HnAlphaAnimation;
import com.hihonor.maplibapi.model.HnBitmapDescriptor;
import com.hihonor.maplibapi.model.HnBitmapDescriptorFactory;
import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnLatLngBounds;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.uikit.hnbubble.widget.HnBubbleFrameLayout;
import com.hihonor.uikit.hnbubble.widget.HnBubbleStyle;
import com.hihonor.uikit.hweventbadge.widget.HwEventBadge;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 *  聚合单点展示
 */
public class TraceClusterOverlay implements HnOnCameraChangeListener,
        HnOnMarkerClickListener, HnOnMapClickListener, HnInfoWindowAdapter {
    private static final String TAG = "TraceClusterOverlay";

    private final HnMap mMap;
    private final Context mContext;
    /**
     * Markers currently on the map. Every read or write is synchronized on this list, because the
     * marker thread replaces its contents while onDestroy and hideInfoWindow iterate it.
     */
    private final List<HnMarker> mAddMarkers = new ArrayList<>();
    /**
     * The caller's list is kept by reference. A null argument becomes an empty list, so later
     * loops need no null check.
     */
    private final List<FootEntity> mFootEntities;
    /**
     * Only calculateClusters uses this list, on the cluster thread. Each run clears and refills
     * it.
     */
    private final List<TraceClusterEntry> mClusters;
    private final HandlerThread mMarkerHandlerThread = new HandlerThread("TraceAddMarker");
    private final HandlerThread mSignClusterThread = new HandlerThread("TraceCalculateCluster");
    /**
     * Meters per pixel times mClusterSize. For example, 2.5 m/px and a size of 40 px give 100 m.
     */
    private double mClusterDistance;  // 单位米
    private Handler mMarkerhandler;
    private Handler mSignClusterHandler;
    private OnClusterClickListener mClusterClickListener;
    private TraceInfoWindowAdapter mWindowAdapter;
    private float mPXInMeters;
    /**
     * Set to true by assignClusters and onDestroy, and back to false when a calculation starts.
     * calculateClusters checks it to drop stale work.
     */
    private boolean mIsCanceled = false;
    private boolean mIsDestroyed = false;  // guarded by mAddMarkers
    /**
     * Set by onMarkerClick just before it centers the camera on the tapped marker, so the next
     * onCameraChangeFinish skips reclustering once. It is also cleared when a bubble is hidden and
     * by a message delayed 1000 ms.
     */
    private boolean isOnClickMarkerFlag = false;  // 防止聚合和InfoWindow展示渲染冲突
    private String mFrom = "";
    private long mStartTimeMills = 0L;
    /**
     * Makes reportTraceDrawPoint send its event at most once per overlay.
     */
    private boolean isClusterFlag = false;
    /**
     * One fade-in animation object shared by every newly added marker.
     */
    private final HnAlphaAnimation alphaAnimation = new HnAlphaAnimation(0f, 1f);
    /**
     * Cluster radius in screen pixels. It is turned into meters each time the scale changes.
     */
    private final int mClusterSize;
    /**
     * Marker icons keyed by the count they show. With the default entry size of 1, at most 80
     * icons are kept.
     */
    private final LruCache<Integer, HnBitmapDescriptor> mPointLruCache = new LruCache<>(80);

    /**
     * Creates the overlay, registers the map listeners and starts the first clustering.
     *
     * @param map          HnMap
     * @param clusterItems 所有Marker的数据
     * @param clusterSize  聚合范围的大小（指点像素单位距离内的点会聚合到一个点显示）
     * @param context      Context
     * @param from         来源
     */
    public TraceClusterOverlay(HnMap map, List<FootEntity> clusterItems, int clusterSize,
                               Context context, String from) {
        // A null input list is replaced by an empty one.
        if (clusterItems != null) {
            this.mFootEntities = clusterItems;
        } else {
            this.mFootEntities = new ArrayList<>();
        }
        this.mContext = context;
        this.mClusters = new ArrayList<>();
        this.mMap = map;
        this.mFrom = from;
        this.mClusterSize = clusterSize;
        // Gives the initial cluster distance from the map's current scale.
        mPXInMeters = mMap.getScalePerPixel();
        mClusterDistance = mPXInMeters * mClusterSize;
        mMap.setOnCameraChangeListener(this);
        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);
        mMap.setInfoWindowAdapter(this);
        // The threads and handlers must exist before assignClusters, which posts to
        // mSignClusterHandler.
        initThreadHandler();
        assignClusters();
    }

    /**
     * Special function for set click listener.
     *
     * @param clickListener onClick listen
     */
    public void setOnClusterClickListener(OnClusterClickListener clickListener) {
        mClusterClickListener = clickListener;
    }

    /**
     * clear and destroy all resources
     */
    public void onDestroy() {
        // Makes a running calculateClusters loop return at its next point.
        mIsCanceled = true;
        // Pending work is dropped before the loopers quit, so no queued clustering or drawing
        // starts after destruction.
        mSignClusterHandler.removeCallbacksAndMessages(null);
        mMarkerhandler.removeCallbacksAndMessages(null);
        mSignClusterThread.quit();
        mMarkerHandlerThread.quit();
        // mIsDestroyed is set under the same lock that addSingleClusterToMap checks. A marker that
        // the marker thread creates after this point is removed at once instead of being tracked.
        synchronized (mAddMarkers) {
            mIsDestroyed = true;
            for (HnMarker mark : mAddMarkers) {
                if (mark.isInfoWindowShown()) {
                    mark.hideInfoWindow();
                    mWindowAdapter = null;
                }
                mark.remove();
            }
            mAddMarkers.clear();
        }
        // Releases every cached marker icon.
        mPointLruCache.evictAll();
    }


    /**
     * Notify sub-thread move and zoom changed.
     * calculate clusters and add marker when zoomChange end
     */
    private void assignClusters() {
        // Flags any running calculation to stop, and removes any queued request. At most one
        // recalculation stays pending, and the newest camera state wins.
        mIsCanceled = true;
        mSignClusterHandler.removeMessages(0);
        mSignClusterHandler.sendEmptyMessage(0);
    }

    /**
     * calculate clusters
     */
    private void calculateClusters() {
        // Clears the cancel flag so that only a later assignClusters or onDestroy can stop this
        // run.
        mIsCanceled = false;
        mClusters.clear();
        // Only points inside the visible bounds are clustered. Points off screen get no marker
        // until the camera moves to them.
        HnLatLngBounds visibleBounds = mMap.getVisibleRegionToLatLngBounds();
        // Greedy pass in list order. Each point joins the first cluster whose position lies closer
        // than mClusterDistance; otherwise it starts a new cluster. With a 100 m distance, a point
        // 60 m from the first cluster joins it. A point 150 m from every existing cluster starts
        // another one, so the result depends on the order of the points.
        for (FootEntity item : mFootEntities) {
            if (mIsCanceled) {
                return;
            }
            double lat = item.getLatitude();
            double lon = item.getLongitude();
            HnLatLng latLng = new HnLatLng(lat, lon);
            if (visibleBounds.contains(latLng)) {
                TraceClusterEntry cluster = getCluster(latLng, mClusters);
                if (cluster != null) {
                    cluster.addClusterItem(item);
                } else {
                    cluster = new TraceClusterEntry(item);
                    mClusters.add(cluster);
                    cluster.addClusterItem(item);
                }
            }
        }
        // A copy goes to the marker thread, so the next run's clear() cannot change a list that is
        // still being drawn.
        ArrayList<TraceClusterEntry> clusters = new ArrayList<>(mClusters);
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = clusters;
        // Checked again after the loop, so a run that was superseded while copying never replaces
        // the markers.
        if (mIsCanceled) {
            return;
        }
        mMarkerhandler.sendMessage(msg);
    }

    /**
     * Linear scan over the clusters found so far. It returns the first one strictly within
     * mClusterDistance, or null when none qualifies or the list is empty.
     */
    private TraceClusterEntry getCluster(HnLatLng markerPosition,
                                         List<TraceClusterEntry> clusters) {
        for (TraceClusterEntry cluster1 : clusters) {
            double lat = cluster1.getLatitude();
            double lon = cluster1.getLongitude();
            HnLatLng clusterPosition = new HnLatLng(lat, lon);
            double distance = HnMapUtils.calculateLineDistance(markerPosition,
                    clusterPosition);
            if (distance < mClusterDistance) {
                return cluster1;
            }
        }
        return null;
    }

    /**
     * 向地图添加聚合点
     */
    private void addClusterToMap(List<TraceClusterEntry> clusters) {
        // Takes a snapshot of the current markers and clears the list under the lock. The
        // animations then run outside the lock.
        ArrayList<HnMarker> removeMarkers;
        synchronized (mAddMarkers) {
            removeMarkers = new ArrayList<>(mAddMarkers);
            mAddMarkers.clear();
        }
        // Old markers fade from opaque to transparent. All of them share one listener, so the
        // first animation to end removes every old marker and empties the list, and later end
        // callbacks find nothing left to do.
        HnAlphaAnimation disappearAnimal = new HnAlphaAnimation(1f, 0f);
        MyAnimationListener animationListener = new MyAnimationListener(removeMarkers);
        for (HnMarker removeMarker : removeMarkers) {
            removeMarker.setAnimation(disappearAnimal);
            removeMarker.setAnimationListener(animationListener);
            removeMarker.startAnimation();
        }
        for (TraceClusterEntry cluster : clusters) {
            addSingleClusterToMap(cluster);
        }
        // Reports only after the first set of clusters has been drawn.
        reportTraceDrawPoint();
    }

    private void reportTraceDrawPoint() {
        // Already reported for this overlay.
        if (isClusterFlag) {
            return;
        }
        if (mFootEntities == null || mFootEntities.isEmpty()) {
            Log.w(TAG, "clusters is empty,return");
            return;
        }
        int annotCount = 0;
        int stayCount = 0;
        // Counts every input point, not only the visible ones. A point can add to both counters.
        for (FootEntity footEntity : mFootEntities) {
            if (footEntity.isAnnotType()) {
                annotCount++;
            }
            if (footEntity.isStayType()) {
                stayCount++;
            }
        }
        // mStartTimeMills is 0 unless setOnCreateTimeMills was called before this first report.
        CalendarReporter.reportTraceDrawPoint(0, mStartTimeMills, annotCount, stayCount, mFrom);
        isClusterFlag = true;
    }

    /**
     * 将单个cluster添加到地图显示
     */
    private void addSingleClusterToMap(TraceClusterEntry cluster) {
        double lat = cluster.getLatitude();
        double lon = cluster.getLongitude();
        HnLatLng latlng = new HnLatLng(lat, lon);
        HnMarkerOptions markerOptions = new HnMarkerOptions();
        // Anchors the marker at its bottom center, so the tip of the icon sits on the cluster
        // position.
        markerOptions.anchor(0.5f, 1.0f);
        markerOptions.icon(getBitmapDes(cluster).getBitmap());
        markerOptions.position(latlng);
        // Plural title, chosen by the number of points in the cluster.
        String title = mContext.getResources().getQuantityString(
                R.plurals.myday_footprints_visits, cluster.getClusterCount(), cluster.getClusterCount());
        markerOptions.title(title);
        // The whole cluster is stored as JSON in the snippet. getInfoWindow parses it back to
        // build the bubble.
        Gson gson = new Gson();
        String infoWindowJson = gson.toJson(cluster);
        markerOptions.snippet(infoWindowJson);
        markerOptions.setInfoWindowOffset(0, 10);
        HnMarker marker = mMap.addMarker(markerOptions);
        marker.setAnimation(alphaAnimation);
        // Keeps the live cluster on the marker for onMarkerClick.
        marker.setObject(cluster);
        marker.startAnimation();
        marker.hideInfoWindow();
        cluster.setMarker(marker);
        // If onDestroy ran while this marker was being added, the marker is removed instead of
        // tracked. This keeps onDestroy's cleanup complete.
        synchronized (mAddMarkers) {
            if (mIsDestroyed) {
                marker.remove();
                return;
            }
            mAddMarkers.add(marker);
        }
    }

    /**
     * Type 1 formats a start–end range and type 2 a single timestamp. Any other type gives an
     * empty string. In Chinese locales the month and day come straight from TimeUtils; other
     * locales use the system date format followed by a space. The built text is inserted into a
     * string resource.
     */
    private String getSnippetDetails(int locationType, long timestamp, long startTime, long endTime) {
        String details = "";
        StringBuilder stringBuilder = new StringBuilder();
        boolean isChinese = Utils.isChineseCN(mContext);
        switch (locationType) {
            case 1:
                if (isChinese) {
                    stringBuilder.append(TimeUtils.millsToMD(startTime));
                } else {
                    stringBuilder.append(DateUtils.formatDateTime(mContext, startTime, DateUtils.FORMAT_SHOW_DATE));
                    stringBuilder.append(" ");
                }
                stringBuilder
                        .append(TimeUtils.millsToHHmm(startTime))
                        .append("-")
                        .append(TimeUtils.millsToHHmm(endTime));
                details = mContext.getString(R.string.myday_footprints_bubble_settle, stringBuilder.toString());
                break;
            case 2:
                if (isChinese) {
                    stringBuilder.append(TimeUtils.millsToMD(timestamp));
                } else {
                    stringBuilder.append(DateUtils.formatDateTime(mContext, timestamp, DateUtils.FORMAT_SHOW_DATE));
                    stringBuilder.append(" ");
                }
                stringBuilder
                        .append(TimeUtils.millsToHHmm(timestamp));
                details = mContext.getString(R.string.myday_footprints_bubble_visit, stringBuilder.toString());
                break;
            default:
                break;
        }
        return details;
    }

    /**
     * Builds the rows of the bubble. A cluster with one point, or none, yields one row with its
     * address and details.
     */
    private List<TraceEntity> getMarkerSnippetTraceEntity(TraceClusterEntry cluster) {
        List<TraceEntity> list = new ArrayList<>();
        if (cluster.getClusterCount() <= 1) {
            String address = "";
            // 单点：区县和详细地址都为空时显示默认文案
            if (TextUtils.isEmpty(cluster.getDistrict()) && TextUtils.isEmpty(cluster.getDetail())) {
                address = ResourceUtils.getString(mContext, R.string.myday_footprints_address_empty);
            } else {
                // District and detail are joined with no separator.
                address = cluster.getDistrict() + cluster.getDetail();
            }
            String detail = getSnippetDetails(cluster.getLocationType(), cluster.getTimestamp(), cluster.getStartTime(), cluster.getEndTime());
            list.add(new TraceEntity(address, detail));
        } else {
            List<FootEntity> clusterItems = cluster.getClusterItems();
            // Groups points by district+detail in first-seen order. For points at addresses X, Y,
            // X, the result is X's header, two X detail rows, Y's header and one Y row: five
            // entries. Header rows have empty details and detail rows have empty addresses.
            Map<String, List<FootEntity>> map = new LinkedHashMap<>();
            // 取出区县+详细地址作为key
            for (FootEntity footEntity : clusterItems) {
                String key = footEntity.getDistrict() + footEntity.getDetail();
                map.computeIfAbsent(key, k -> new ArrayList<>()).add(footEntity);
            }
            // Reached only when the cluster has no items despite a count above one.
            if (map.isEmpty()) {
                return list;
            }
            for (Map.Entry<String, List<FootEntity>> entry : map.entrySet()) {
                // An empty key means both parts were empty; the default address text is used
                // instead.
                String address =
                        TextUtils.isEmpty(entry.getKey()) ? ResourceUtils.getString(mContext, R.string.myday_footprints_address_empty) : entry.getKey();
                list.add(new TraceEntity(address, ""));
                if (entry.getValue().isEmpty()) {
                    continue;
                }
                for (FootEntity footEntity : entry.getValue()) {
                    String detail = getSnippetDetails(footEntity.getLocationType(), footEntity.getTimestamp(), footEntity.getStartTime(), footEntity.getEndTime());
                    list.add(new TraceEntity("", detail));
                }
            }

        }
        return list;
    }

    private void initThreadHandler() {
        // Both threads must be started before getLooper, which waits for each thread's looper to
        // be ready.
        mMarkerHandlerThread.start();
        mSignClusterThread.start();
        mMarkerhandler = new MarkerHandler(mMarkerHandlerThread.getLooper());
        mSignClusterHandler = new SignClusterHandler(mSignClusterThread.getLooper());
    }

    @Override
    public void onCameraChange(HnCameraPosition position) {
        // Forwards camera movement to the listener, if one is set.
        if (Objects.nonNull(mClusterClickListener)) {
            mClusterClickListener.onCameraChange(position);
        }
    }

    @Override
    public void onCameraChangeFinish(HnCameraPosition position) {
        if (Objects.nonNull(mClusterClickListener)) {
            mClusterClickListener.onCameraChangeFinish(position);
        }

        // The camera moved because a marker was tapped. Reclustering now would replace that marker
        // and drop its open bubble.
        if (isOnClickMarkerFlag) {
            isOnClickMarkerFlag = false;
            return;
        }
        // A zoom change alters meters per pixel, so the cluster distance is recomputed before
        // reclustering.
        mPXInMeters = mMap.getScalePerPixel();
        mClusterDistance = mPXInMeters * mClusterSize;
        assignClusters();
    }

    /**
     * Runs calculateClusters on the cluster thread. It handles only message 0, the one sent by
     * assignClusters.
     */
    private class SignClusterHandler extends Handler {
        private static final int CALCULATE_CLUSTER = 0;

        public SignClusterHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CALCULATE_CLUSTER:
                    calculateClusters();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Removes a batch of faded-out markers when their disappear animation ends.
     */
    public static class MyAnimationListener implements HnMarker.OnHnMarkerAnimationListener {
        private final List<HnMarker> mRemoveMarkers;

        public MyAnimationListener(List<HnMarker> removeMarkers) {
            mRemoveMarkers = removeMarkers;
        }

        @Override
        public void onAnimationStart() {

        }

        @Override
        public void onAnimationEnd() {
            // Removes all markers in the batch, not only the one whose animation finished, then
            // empties the list.
            for (HnMarker removeMarker : mRemoveMarkers) {
                removeMarker.remove();
            }
            mRemoveMarkers.clear();
        }
    }

    /**
     * Runs on the marker thread. It draws the cluster lists it receives and clears the click flag
     * on the delayed reset message.
     */
    private class MarkerHandler extends Handler {
        private static final int RESET_ONCLICK_MARKER_FLAG = 1;

        private static final int ADD_CLUSTER_LIST = 0;

        private MarkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.what == ADD_CLUSTER_LIST) {
                // The obj is the copied list sent by calculateClusters.
                List<TraceClusterEntry> clusters = (List<TraceClusterEntry>) message.obj;
                addClusterToMap(clusters);
            } else if (message.what == RESET_ONCLICK_MARKER_FLAG) {
                isOnClickMarkerFlag = false;
            }
        }
    }

    @Override
    public boolean onMarkerClick(HnMarker marker) {
        // Without a listener the tap is consumed and nothing happens.
        if (Objects.isNull(mClusterClickListener)) {
            return true;
        }
        TraceClusterEntry cluster = (TraceClusterEntry) marker.getObject();
        if (cluster != null) {
            // zoom到20时或单点，直接展示聚合点的详细信息
            if (cluster.getClusterCount() == 1 || mMap.getCameraPosition().getZoom() >= 20.0f) {
                // A second tap on the same marker closes its bubble.
                if (marker.isInfoWindowShown()) {
                    isOnClickMarkerFlag = false;
                    marker.hideInfoWindow();
                    mWindowAdapter = null;
                    return true;
                }
                // Set before animateCamera, so the camera-finish callback it causes skips
                // reclustering.
                isOnClickMarkerFlag = true;
                marker.showInfoWindow();

                reportFootDetailInfoWindow(cluster.getClusterItems());
                mMap.animateCamera(marker.getPosition(), mMap.getCameraPosition().getZoom());
                // Restarts the 1000 ms timer, so the flag is cleared even if no camera-finish
                // callback consumes it.
                mMarkerhandler.removeMessages(MarkerHandler.RESET_ONCLICK_MARKER_FLAG);
                mMarkerhandler.sendEmptyMessageDelayed(MarkerHandler.RESET_ONCLICK_MARKER_FLAG, 1000);
                return true;
            }
            // A multi-point cluster below zoom 20 goes to the listener with its items.
            isOnClickMarkerFlag = false;
            mClusterClickListener.onClick(marker, cluster.getClusterItems());
            return true;
        }
        // A marker without a cluster object is not consumed, so the map handles the tap itself.
        return false;
    }

    private void reportFootDetailInfoWindow(List<FootEntity> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        boolean isAnnotContains = false;
        boolean isStayContains = false;
        for (FootEntity item : items) {
            if (item.isAnnotType()) {
                isAnnotContains = true;
            }
            if (item.isStayType()) {
                isStayContains = true;
            }
        }
        // Annotation points only give 1, stay points only give 2, both give 3, and neither keeps 0
        // with a warning.
        int pointType = 0;
        if (!isAnnotContains) {
            if (isStayContains) {
                pointType = 2;
            } else {
                Log.w(TAG, "else pointType");
            }
        } else if (isStayContains) {
            pointType = 3;
        } else {
            pointType = 1;
        }
        CalendarReporter.reportFootDetailInfoWindow(0, pointType);
    }

    @Override
    public void onMapClick(HnLatLng hnLatLng) {
        // Tapping empty map closes any open bubble.
        hideInfoWindow();
    }

    private HnBitmapDescriptor getBitmapDes(TraceClusterEntry cluster) {
        int clusterCount = cluster.getClusterCount();
        LayoutInflater factory = LayoutInflater.from(mContext);
        final View clusterView = factory.inflate(R.layout.trace_cluster_overlay_layout, null, false);
        HwImageView imageView = (HwImageView) clusterView.findViewById(R.id.trace_overlay_image_view);
        HwEventBadge eventBadge = (HwEventBadge) clusterView.findViewById(R.id.hweventbadge_image_view);
        // From zoom 20 up, every marker uses the plain single-point icon with no badge.
        if (mMap.getCameraPosition().getZoom() >= 20.0f) {
            clusterCount = 1;
        }


        // Icons are shared by count. Two clusters of 5 points get the same cached descriptor,
        // rendered from the inflated view only on the first miss.
        HnBitmapDescriptor bitmapDescriptor = mPointLruCache.get(clusterCount);
        if (bitmapDescriptor == null) {
            imageView.setImageResource(R.drawable.ic_trace_overlay);
            // The badge shows only for counts above 1.
            eventBadge.setVisibility(clusterCount > 1 ? View.VISIBLE : View.GONE);
            eventBadge.setCount(clusterCount);
            HnBitmapDescriptorFactory factory2 = new HnBitmapDescriptorFactory();
            bitmapDescriptor = factory2.fromView(clusterView);
            mPointLruCache.put(clusterCount, bitmapDescriptor);
        }
        return bitmapDescriptor;
    }

    public void hideInfoWindow() {
        // Locked because the marker thread may be swapping the list.
        synchronized (mAddMarkers) {
            if (mAddMarkers.isEmpty()) {
                return;
            }
            for (HnMarker mark : mAddMarkers) {
                if (mark.isInfoWindowShown()) {
                    mark.hideInfoWindow();
                    mWindowAdapter = null;
                    isOnClickMarkerFlag = false;
                }
            }
        }
    }

    @Override
    public View getInfoWindow(HnMarker marker) {
        View bubbleView;
        bubbleView = LayoutInflater.from(mContext).inflate(R.layout.trace_custom_info_window, null);
        HnBubbleFrameLayout bubbleLayout = bubbleView.findViewById(R.id.bubble_layout_top);
        HwTextView title = bubbleView.findViewById(R.id.bubble_title);
        title.setText(marker.getTitle());
        // The cluster is rebuilt from the snippet JSON. If parsing gives null, the bubble shows
        // only the title.
        TraceClusterEntry infoWindowCluster = (TraceClusterEntry) GsonUtil.gsonToBean(TraceClusterEntry.class, marker.getSnippet());
        if (infoWindowCluster != null) {
            TraceHeightRecyclerView recyclerView = (TraceHeightRecyclerView) bubbleView.findViewById(R.id.bubble_listview);
            LinearLayout layout = bubbleView.findViewById(R.id.bubble_detail_layout);
            // Space above the bubble: toolbar, status bar, two fixed dimensions and the measured
            // title height.
            int topHeight = getMarginTopHeight(mContext, getMeasureHeight(title));
            // Half the screen minus that space. For a 2400 px screen and 400 px above, the content
            // may be up to 800 px tall.
            int maxCardHeight = (CalendarUtils.getScreenHeight(mContext) / 2) - topHeight;
            layout.setVisibility(infoWindowCluster.getClusterCount() == 1 ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(infoWindowCluster.getClusterCount() == 1 ? View.GONE : View.VISIBLE);
            List<TraceEntity> snippetTraceEntity = getMarkerSnippetTraceEntity(infoWindowCluster);
            boolean isInNewWindow = MultiWindowUtil.isInNewSplitWindow(mContext);
            // One row fills the fixed address and detail views. Several rows go into the recycler
            // view with a fresh adapter.
            if (snippetTraceEntity.size() == 1) {
                HwTextView address = bubbleView.findViewById(R.id.item_address);
                HwTextView detail = bubbleView.findViewById(R.id.item_detail);
                address.setText(snippetTraceEntity.get(0).getAddress());
                address.setEllipsize(TextUtils.TruncateAt.END);
                // In a new split window the height cap is a fixed 200 px instead of the computed
                // one.
                address.setMaxHeight(isInNewWindow ? 200 : maxCardHeight);
                detail.setText(snippetTraceEntity.get(0).getDetail());
            } else {
                recyclerView.setSelector(new ColorDrawable(0));
                // Kept so that the hide paths can release it.
                mWindowAdapter = new TraceInfoWindowAdapter(mContext, snippetTraceEntity);
                recyclerView.setAdapter(mWindowAdapter);
                recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                recyclerView.setVerticalScrollBarEnabled(true);
                recyclerView.setMaxHeight(isInNewWindow ? 200 : maxCardHeight);
            }
        }

        LinearLayout linearLayout = bubbleView.findViewById(R.id.bubble_content_layout);
        ConstraintLayout constraintLayout = bubbleView.findViewById(R.id.bubble_constraint_layout);
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(constraintLayout);
        // Content width is capped at 80% of the screen width, for example 864 px on a 1080 px
        // screen.
        constraintSet.constrainMaxWidth(linearLayout.getId(),
                (int) (Utils.getScreenWidth(mContext) * 0.8));
        constraintSet.applyTo(constraintLayout);
        // 设置气泡背景颜色
        bubbleLayout.setBubbleColor(ResourceUtils.getColorById(mContext, R.color.magic_color_tooltips_bg));
        // 气泡箭头朝下
        bubbleLayout.setArrowDirection(HnBubbleStyle.ArrowDirection.BOTTOM);
        // 三角形展示在Marker的中间
        bubbleLayout.setArrowInCenter(true);
        bubbleLayout.requestUpdateLayout();
        return bubbleView;
    }

    private int getMarginTopHeight(Context context, int measureHeight) {
        // Sums the heights that sit above the bubble in pixels.
        int statusBar = CommonUtils.getStatusBarHeight(context.getResources());
        int toolbarHeight = getToolbarHeight(context);
        int action = (int) context.getResources().getDimension(R.dimen.dimen_45dp);
        int margin = (int) context.getResources().getDimension(R.dimen.dimen_20dp);
        return toolbarHeight + action + statusBar + measureHeight + margin;
    }

    private int getMeasureHeight(View view) {
        if (view == null) {
            return 0;
        }
        // Unspecified specs let the view report its natural height before layout.
        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        return view.getMeasuredHeight();
    }

    private int getToolbarHeight(Context context) {
        final TypedValue tv = new TypedValue();
        // Resolves the theme's action bar height in pixels, or 0 when the theme does not define
        // it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data,
                    context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    @Override
    public View getInfoContents(HnMarker marker) {
        // Null because getInfoWindow always supplies the whole bubble.
        return null;
    }

    /**
     * Start time sent with the one-time draw-point report. It has no effect once that report has
     * been sent.
     */
    public void setOnCreateTimeMills(long startTimeMills) {
        this.mStartTimeMills = startTimeMills;
    }
}
