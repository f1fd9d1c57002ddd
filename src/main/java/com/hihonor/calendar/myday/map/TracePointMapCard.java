/*
 * Shows footprint points on a map inside the host screen's layout. The host calls onCreate to bind
 * views and set up the map, then executeTracePointTask, whose task reports back to
 * onTaskCompleted. There the points are grouped by address, converted from WGS-84 to GCJ-02 and
 * drawn as clusters through TraceClusterOverlay. Cluster clicks fit the camera and later zoom to
 * the marker; the reset button refits all points; the delete item confirms, records the deletion
 * on a pool thread and closes the screen. A main-looper Handler carries the delayed work, and
 * onDestroy releases the map, task, overlay, dialog and pending callbacks.
 */
package com.hihonor.calendar.myday.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.HnDialogUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.desktopcard.utils.FootprintCardHelper;
import com.hihonor.calendar.myday.bean.FootEntity;
import com.hihonor.calendar.myday.map.listener.OnClusterClickListener;
import com.hihonor.calendar.myday.map.listener.OnPointMapCardListener;
import com.hihonor.calendar.myday.map.listener.OnTracePointTaskListener;
import com.hihonor.calendar.myday.map.task.TracePointAsyncTask;
import com.hihonor.calendar.myday.map.view.FootMapScaleView;
import com.hihonor.calendar.myday.observer.FootprintSubject;
import com.hihonor.calendar.myday.presenter.FootDataHelper;
import com.hihonor.calendar.myday.utils.CoordConvertUtil;
import com.hihonor.calendar.task.common.util.TaskUtils;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnOnMapLoadedListener;
import com.hihonor.maplibapi.HnTextureMapView;
import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的一天足迹地图卡片
 *
 */
public class TracePointMapCard implements OnTracePointTaskListener, OnPointMapCardListener,
                                          HnOnMapLoadedListener, OnClusterClickListener, View.OnClickListener {
    private static final String TAG = "TracePointMapCard";

    private final Context mContext;
    private final View mMainView;
    /**
     * Set in onCreate and null before it, which is why drawing and reset check it.
     */
    private HnMap mMap;
    private TraceClusterOverlay mClusterOverlay;
    private FootMapScaleView mFootScaleBarView;
    private HnTextureMapView mTextureMapView;
    private FrameLayout mFootprintLayout;
    private HwTextView mClusterCountView;
    /**
     * Kept so a second delete tap while the dialog is showing opens nothing new, and so onDestroy
     * can dismiss it.
     */
    private AlertDialog mDeletePointDialog = null;
    /**
     * Created in onCreate on the main looper; every postDelayed is guarded because it is null
     * before then.
     */
    private Handler mHandler = null;

    /**
     * Holds the non-move entities, already converted to GCJ-02. The count text, reset and delete
     * report all read this list.
     */
    private List<FootEntity> mClusterItems = null;
    private String mFrom = "";

    private TracePointAsyncTask mPointAsyncTask;
    /**
     * Range start saved by executeTracePointTask and passed to
     * FootDataHelper.setDeleteFootprintsTimes when the user deletes.
     */
    private String mStartTimeMills;
    private long mOnCreateTimeMills = 0;

    /**
     * The pending zoom-to-marker step. It is kept so a newer click, a finished camera move or
     * onDestroy can remove it.
     */
    private MapStatusRunnable mMapStatusRunnable = null;

    /**
     * 构造方法
     *
     * @param context
     * @param mainView 页面视图
     */
    public TracePointMapCard(Context context, View mainView){
        this.mContext = context;
        this.mMainView = mainView;
    }

    /**
     * onCreate 方法
     *
     * @param savedInstanceState
     * @param from
     */
    @Override
    public void onCreate(Bundle savedInstanceState, String from){
        // Views are looked up only here, so executeTracePointTask and drawing need this to run
        // first.
        mTextureMapView = (HnTextureMapView) mMainView.findViewById(R.id.map);
        mFootprintLayout = mMainView.findViewById(R.id.foot_print_layout);
        mClusterCountView = mMainView.findViewById(R.id.cluster_count);
        mFootScaleBarView = mMainView.findViewById(R.id.foot_scale_view);
        HwImageView footResetView = mMainView.findViewById(R.id.foot_point_reset);
        footResetView.setOnClickListener(this);
        mTextureMapView.onCreate(savedInstanceState);

        mMap = mTextureMapView.getMap();
        // Zoom buttons, scale control, tilt and rotate gestures are turned off. The max zoom of 20
        // matches the level MapStatusRunnable moves to, and the camera starts at zoom 3.
        mMap.setZoomControlsEnabled(false);
        mMap.setTiltGesturesEnabled(false);
        mMap.setScaleControlsEnabled(false);
        mMap.setRotateGesturesEnabled(false);
        mMap.setOnMapLoadedListener(this);
        mMap.setMaxZoomLevel(20.0F);
        mMap.moveCamera(3.0F);
        mHandler = new Handler(Looper.getMainLooper());
        mFrom = from;
        mOnCreateTimeMills = System.currentTimeMillis();
        UiModeManager uiModeManager = mContext.getSystemService(UiModeManager.class);
        // nightMode stays MODE_NIGHT_NO when the service is missing, and only MODE_NIGHT_YES
        // selects the night map type; AUTO and the other modes get the same type as NO.
        int nightMode = UiModeManager.MODE_NIGHT_NO;
        if (uiModeManager != null) {
            nightMode = uiModeManager.getNightMode();
        }
        // 夜间模式使用深色地图
        mMap.setMapType(nightMode == UiModeManager.MODE_NIGHT_YES ? 3 : 1);
    }

    /**
     * 地图页面拉起时
     */
    public void onResume() {
        if (mTextureMapView != null) {
            mTextureMapView.onResume();
        }
    }

    /**
     * 地图页面进入后台
     */
    public void onPause() {
        if (mTextureMapView != null) {
            mTextureMapView.onPause();
        }
    }

    /**
     * 地图销毁
     *
     * @param activity
     */
    @Override
    public void onDestroy(Activity activity) {
        if (mTextureMapView != null) {
            mTextureMapView.onDestroy();
        }
        // Cancels the load if it is not already cancelled.
        if (mPointAsyncTask != null && !mPointAsyncTask.isCancelled()) {
            mPointAsyncTask.cancel(true);
        }
        if (mClusterOverlay != null) {
            mClusterOverlay.onDestroy();
        }
        if (mDeletePointDialog != null && mDeletePointDialog.isShowing()) {
            HnDialogUtils.safeDialogDismiss(activity, mDeletePointDialog);
        }
        // Removes the pending marker zoom and every other posted callback, including the delayed
        // count update from drawClusterPoints, so none of them runs after destroy.
        if (mHandler != null) {
            if (mMapStatusRunnable != null) {
                mHandler.removeCallbacks(mMapStatusRunnable);
            }
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mMap != null) {
            // Reports the zoom the camera had when the screen closed.
            CalendarReporter.reportMapZoomLevel(0, mMap.getCameraPosition().getZoom());
        }
        if (mFootScaleBarView != null) {
            mFootScaleBarView.destroy();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (mTextureMapView != null) {
            mTextureMapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public boolean onOptionsItemSelected(Activity hostActivity, MenuItem item) {
        int itemId = item.getItemId();
        // Only the delete item is handled; false lets the host treat any other item as unhandled.
        if (itemId == R.id.delete_point) {
            showDeleteFootprintsTipDialog(hostActivity);
            return true;
        }
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Activity hostActivity, Menu menu) {
        MenuInflater inflater = hostActivity.getMenuInflater();
        inflater.inflate(R.menu.trace_point_menu, menu);
    }

    /**
     * 执行任务
     *
     * @param startTimeMills 开始时间毫秒
     * @param endTimeMills   结束时间毫秒
     */
    @Override
    public void executeTracePointTask(String startTimeMills, String endTimeMills) {
        // Shows the layout with loading text and hides the scale bar. drawClusterPoints later
        // shows both, or hides the layout when nothing is drawable.
        mFootprintLayout.setVisibility(View.VISIBLE);
        mFootScaleBarView.setVisibility(View.GONE);
        mClusterCountView.setText(ResourceUtils.getString(mContext, R.string.myday_footprints_get_recall_data));
        mStartTimeMills = startTimeMills;
        // A new task is created on each call; the field keeps the latest one so onDestroy can
        // cancel it.
        mPointAsyncTask = new TracePointAsyncTask(mContext, this);
        mPointAsyncTask.execute(startTimeMills, endTimeMills);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (mClusterOverlay != null) {
            mClusterOverlay.hideInfoWindow();
        }
    }

    /**
     * 最终画点生成聚合点
     *
     * @param points
     */
    private void drawClusterPoints(List<FootEntity> points) {
        // Hiding the layout also removes the loading text set by executeTracePointTask.
        if (points == null || points.isEmpty()) {
            Log.w(TAG, "drawClusterPoints points is empty");
            mFootprintLayout.setVisibility(View.GONE);
            return;
        }
        if (mMap == null) {
            Log.w(TAG, "drawClusterPoints mMap is null,return");
            return;
        }
        // Removes earlier markers before redrawing.
        mMap.clear();
        // The 80 dp padding is used both to fit the camera and for the overlay.
        final int padding = TaskUtils.dipToPx(mContext, 80);
        mClusterItems = new ArrayList<>();
        List<HnLatLng> hnLatLngs = new ArrayList<>();
        for (FootEntity entity : points) {
            // Move-type entries are left out. For example, 5 entries with 2 moves give 3 cluster
            // items and a count of 3.
            if (entity.isMoveType()) {
                continue;
            }
            double lat = entity.getLatitude();
            double lon = entity.getLongitude();
            // The coordinates are converted and written back into the entity, so the caller's list
            // is changed. Click and reset then read GCJ-02 values. Longitude is passed first.
            HnLatLng hnLatLng = CoordConvertUtil.wgs84ToGcj02(lon, lat);
            entity.setLatitude(hnLatLng.latitude);
            entity.setLongitude(hnLatLng.longitude);
            mClusterItems.add(entity);
            hnLatLngs.add(hnLatLng);
        }
        // Reached when every entry was move-type, so nothing is drawn.
        if (hnLatLngs.isEmpty()) {
            mFootprintLayout.setVisibility(View.GONE);
            return;
        }
        mMap.animateCamera(hnLatLngs, padding);
        mClusterOverlay = new TraceClusterOverlay(mMap, mClusterItems, padding, mContext, mFrom);
        mClusterOverlay.setOnCreateTimeMills(mOnCreateTimeMills);
        //注册监听事件
        mClusterOverlay.setOnClusterClickListener(this);
        if (mHandler != null) {
            // After 300 ms the layout and scale bar are shown. The item count is used both to
            // choose the plural form and as its format argument.
            mHandler.postDelayed(() -> {
                mFootprintLayout.setVisibility(View.VISIBLE);
                mFootScaleBarView.setVisibility(View.VISIBLE);
                int count = mClusterItems.size();
                String footCountString = mContext.getResources()
                                             .getQuantityString(R.plurals.myday_footprints_visit_records, count, count);
                mClusterCountView.setText(footCountString);
            }, 300L);
        }
    }

    /**
     * 点击了点
     *
     * @param marker
     * @param items
     */
    @Override
    public void onClick(HnMarker marker, List<FootEntity> items) {
        // Fits the camera to all items of the clicked cluster with 80 dp padding, then posts a
        // move to the marker at zoom 20 after 1 s. Any earlier pending move is removed first, so
        // rapid clicks keep only the last.
        List<HnLatLng> hnLatLngs = new ArrayList<>();
        for (FootEntity item : items) {
            double lat = item.getLatitude();
            double lng = item.getLongitude();
            hnLatLngs.add(new HnLatLng(lat, lng));
        }
        mMap.animateCamera(hnLatLngs, TaskUtils.dipToPx(mContext, 80.0F));
        // 地图变换完成后放大到20级
        if (mHandler != null) {
            if (mMapStatusRunnable != null) {
                mHandler.removeCallbacks(mMapStatusRunnable);
            }
            mMapStatusRunnable = new MapStatusRunnable(mMap, marker);
            mHandler.postDelayed(mMapStatusRunnable, 1000L);
        }
    }

    /**
     * 将地图移动到点击的标记并放大
     */
    private static class MapStatusRunnable implements Runnable {
        private final HnMap mMap;
        private final HnMarker mMarker;

        public MapStatusRunnable(HnMap map, HnMarker marker) {
            mMap = map;
            mMarker = marker;
        }

        @Override
        public void run() {
            if (mMap == null || mMarker == null) {
                return;
            }
            mMap.moveCamera(mMarker.getPosition(), 20.0F);
        }
    }

    /**
     * 地图完成回调
     */
    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onCameraChange(HnCameraPosition position) {
        // The scale bar is refreshed on every camera change and again when the move finishes.
        if (mFootScaleBarView != null) {
            mFootScaleBarView.refreshScaleView(mMap);
        }
    }

    @Override
    public void onCameraChangeFinish(HnCameraPosition position) {
        //更新比例尺控件
        if (mFootScaleBarView != null) {
            mFootScaleBarView.refreshScaleView(mMap);
        }
        // Any pending marker zoom is removed whenever a camera move finishes.
        if (mHandler != null) {
            if (mMapStatusRunnable != null) {
                mHandler.removeCallbacks(mMapStatusRunnable);
            }
        }
    }

    /**
     * 任务结束
     *
     * @param items
     */
    @Override
    public void onTaskCompleted(List<FootEntity> items) {
        // A null or empty result hides the layout; otherwise points are merged by address before
        // drawing.
        if (items == null || items.isEmpty()) {
            mFootprintLayout.setVisibility(View.GONE);
            return;
        }
        List<FootEntity> points = mergeEntitiesByAddress(items);
        drawClusterPoints(points);
    }

    /**
     * Groups entities by district plus detail. The LinkedHashMap keeps the order in which
     * addresses first appear, and each group keeps its own order. For example, A("X","1"),
     * C("X","2"), B("X","1") come out as A, B, C, with B moved to A's coordinates. A null part
     * becomes the text "null" in the key, so only two empty parts give an empty key, and those
     * entities pass through unchanged.
     */
    private List<FootEntity> mergeEntitiesByAddress(List<FootEntity> entities) {
        List<FootEntity> newList = new ArrayList<>();
        Map<String, List<FootEntity>> addressMap = new LinkedHashMap<>();
        // 按地址分组
        for (FootEntity entity : entities) {
            String address = entity.getDistrict() + entity.getDetail();
            addressMap.computeIfAbsent(address, s -> new ArrayList<>()).add(entity);
        }
        if (addressMap.isEmpty()) {
            return newList;
        }
        for (Map.Entry<String, List<FootEntity>> entry : addressMap.entrySet()) {
            // 如果地址为空，则不进行分组，
            if (TextUtils.isEmpty(entry.getKey())) {
                Log.w(TAG, "address is empty");
                newList.addAll(entry.getValue());
                continue;
            }
            //第一个点的经纬度
            if (entry.getValue().isEmpty()) {
                continue;
            }
            FootEntity firstEntity = entry.getValue().get(0);
            for (FootEntity item : entry.getValue()) {
                item.setLongitude(firstEntity.getLongitude());
                item.setLatitude(firstEntity.getLatitude());
                newList.add(item);
            }
        }
        return newList;
    }

    /**
     * 删除足迹弹窗
     *
     * @param activity
     */
    private void showDeleteFootprintsTipDialog(Activity activity) {
        // Both buttons are built with null listeners. Their real listeners are attached through
        // HnDialogUtils after the dialog is shown, and the dialog cannot be cancelled, so only a
        // button closes it.
        if (activity == null) {
            return;
        }
        if (mDeletePointDialog != null && mDeletePointDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builderIn = new AlertDialog.Builder(activity);
        builderIn.setMessage(ResourceUtils.getString(activity, R.string.myday_footprints_recall_deleted));
        builderIn.setNegativeButton(R.string.discard_label, null);
        builderIn.setPositiveButton(R.string.delete_label, null);
        mDeletePointDialog = builderIn.create();
        mDeletePointDialog.setCancelable(false);
        mDeletePointDialog.setCanceledOnTouchOutside(false);
        HnDialogUtils.safeDialogShow(activity, mDeletePointDialog);
        HnDialogUtils.setAlertDialogListener(DialogInterface.BUTTON_NEGATIVE, mDeletePointDialog, activity,
            (dialog, which) -> {
                HnDialogUtils.safeDialogDismiss(activity, mDeletePointDialog);
            });
        HnDialogUtils.setAlertDialogListener(DialogInterface.BUTTON_POSITIVE, mDeletePointDialog, activity,
            (dialog, which) -> {
                // 删除时间戳
                CalendarThreadPool.getInstance().execute(() -> {
                    // 点击删除上报
                    reportDeleteDayFoot();
                    FootDataHelper.setDeleteFootprintsTimes(activity, mStartTimeMills);
                    FootprintCardHelper cardHelper = new FootprintCardHelper(activity);
                    cardHelper.dismissCard(activity);
                    FootprintSubject.getInstance().notifyObservers();
                });
                HnDialogUtils.safeDialogDismiss(activity, mDeletePointDialog);
                activity.finish();
            });
    }

    /**
     * Counts annotation and stay entries separately, so one entity can add to both. For example, 4
     * items with 1 annotation and 2 stays report (0, 1, 2, mFrom). Move entries never appear,
     * because drawClusterPoints left them out.
     */
    private void reportDeleteDayFoot() {
        if (mClusterItems == null || mClusterItems.isEmpty()) {
            Log.w(TAG, "mClusterItems is empty,return");
            return;
        }
        //停留点个数
        int stayListSize = 0;
        //标注点个数
        int annotListSize = 0;
        for (FootEntity entity : mClusterItems) {
            if (entity.isAnnotType()) {
                annotListSize++;
            }
            if (entity.isStayType()) {
                stayListSize++;
            }
        }
        CalendarReporter.reportDeleteDayFoot(0,  annotListSize, stayListSize, mFrom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.foot_point_reset) {
            resetFootPointMap();
        }
    }

    /**
     * Fits the camera again to every drawn item, using their converted coordinates, and hides any
     * open info window.
     */
    private void resetFootPointMap() {
        if (mMap == null) {
            Log.w(TAG, "mMap is null,return");
            return;
        }
        if (mClusterItems == null || mClusterItems.isEmpty()) {
            Log.w(TAG, "mClusterItems is empty,return");
            return;
        }
        List<HnLatLng> hnLatLngs = new ArrayList<>();
        for (FootEntity item : mClusterItems) {
            double lat = item.getLatitude();
            double lng = item.getLongitude();
            hnLatLngs.add(new HnLatLng(lat, lng));
        }
        final int padding = TaskUtils.dipToPx(mContext, 80.0F);
        mMap.animateCamera(hnLatLngs, padding);
        if (mClusterOverlay != null) {
            mClusterOverlay.hideInfoWindow();
        }
    }
}
