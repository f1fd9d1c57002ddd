/*
 * Wraps a map view together with a location panel made of a current-location row and a
 * nearby-place list, and animates that panel between a collapsed and an expanded position.
 * onFinishInflate looks up the child views and picks animation lengths by display type. onCreate
 * must run next to create the map, add the map-center marker and set the gestures.
 * setMarkerPosition and showingCurrentLocation keep two markers in step with new positions, either
 * by moving them or by re-adding them through invalidate, which clears the map and redraws the
 * markers that mMapFlags allow. startMapAnimation moves the panel padding, the map's top margin
 * and the location button offset together, and setMapViewWrapperHeight sizes the map frame and
 * panel padding for orientation and multi-window.
 */
package com.android.calendar.mapsdk.gaode;

import com.android.calendar.mapsdk.R;
import android.animation.Animator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.calendar.mapsdk.DrawableIds;
import com.android.calendar.mapsdk.MapLocationLinearLayout;
import com.android.calendar.mapsdk.MapUtils;
import com.android.calendar.mapsdk.ViewIds;
import com.hihonor.android.widget.ListView;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnTextureMapView;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

public class MapViewWrapper extends RelativeLayout {

    /**
     * 地点列表展开模式
     */
    public static final int MAP_LOCATION_LIST_MORE_MODE = 2;

    /**
     * 地点列表收起模式
     */
    public static final int MAP_LOCATION_LIST_LESS_MODE = 3;

    /**
     * flag position
     */
    public static final int FLAG_SHOW_POSITION_TAG = 256;

    private static final String TAG = "MapViewWrapper";

    private static final int FLAG_SHOW_LOCATION_TOOL = 4096;

    private static final int FLAG_SHOW_CURRENT_LOCATION = 4096;

    /**
     * Flags passed to addMapShowingFlags are ANDed with this mask; for example 256 (0x100) passes
     * unchanged because the mask has bit 8 set.
     */
    private static final int FLAG_SHOW_MASK = 0x11111111;

    /**
     * Both members are 4096, so the default is 4096, which shows the location button and
     * current-location marker; the position tag 256 stays off until added.
     */
    private static final int DEFAULT_FLAGS = FLAG_SHOW_CURRENT_LOCATION
            | FLAG_SHOW_LOCATION_TOOL;

    /**
     * Lengths are in pixels; the PC_ values replace the others in onFinishInflate when
     * CalendarPrefs.isExternalDisplay is true.
     */
    private static final int LIST_ANIMATION_LENGTH = 350;

    private static final int PC_LIST_ANIMATION_LENGTH = 250;

    private static final int MAP_ANIMATION_LENGTH = 200;

    private static final int PC_MAP_ANIMATION_LENGTH = 100;

    private static final int LOCATION_ANIMATION_LENGTH = -230;

    private static final int PC_LOCATION_ANIMATION_LENGTH = -130;

    /**
     * Duration in milliseconds used for all three animators in setAnimatorParameters.
     */
    private static final int ANIMATION_TIME = 300;
    private int mMapFlags = DEFAULT_FLAGS;
    private HnMap mMap = null;
    private HnTextureMapView mMapView = null;
    private View mCurrentLocationContainer;
    private View mNearbyLocationContainer;
    private HwTextView mCurrentLocationTitle;
    private HwTextView mCurrentLocationSummary;
    private ListView mMapNearbyLocationList;
    private HwScrollbarView mListHwScrollbarView = null;
    private int mMapLandHeight;
    /**
     * Applies the list animator's value as the panel's top padding, which moves the panel up or
     * down over the map.
     */
    private final AnimatorUpdateListener mAnimatorUpdateListener = new AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object value = animation.getAnimatedValue();
            if (value instanceof Integer) {
                int animationLength = (Integer) value;
                if (mLocationContainer != null) {
                    mLocationContainer.setPadding(0,
                            animationLength, 0, 0);
                }
            }
        }
    };
    private MapLocationLinearLayout mLocationContainer;
    private HnMarkerOptions mMarkerOptions = null;
    private HnMarkerOptions mCurrentLocationMarkerOptions = null;
    private HnMarker mLocaleMarker = null;
    private HnMarker mMapCenterMarker = null;
    private View mLocationButton = null;
    /**
     * Applies the location animator's value as the location button's vertical translation, where 0
     * is its resting place.
     */
    private final AnimatorUpdateListener mLocationAnimatorListener
            = new AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            Object value = animation.getAnimatedValue();
            if (value instanceof Integer) {
                int currentValue = (Integer) value;
                if (mLocationButton != null) {
                    mLocationButton.setTranslationY(currentValue);
                }
            }
        }
    };
    /**
     * Position used when onCreate builds the map-center marker; it stays (0,0) until
     * setMarkerPosition is called.
     */
    private HnLatLng mMarkerPosition = new HnLatLng(0, 0);
    /**
     * Set only by the list animator's listener, from its start to its end, and used by
     * startMapAnimation to refuse overlapping runs.
     */
    private boolean mIsAnimating = false;
    private int mListAnimationLength = LIST_ANIMATION_LENGTH;
    private int mMapAnimationLength = MAP_ANIMATION_LENGTH;
    /**
     * Overwritten in onFinishInflate with list minus map length: 350 - 200 = 150, or 250 - 100 =
     * 150 on an external display.
     */
    private int mLocationAnimationLength = 150;
    /**
     * Read once in onCreate; it chooses between moving existing markers in place and clearing and
     * re-adding them.
     */
    private boolean mIsMarkerCanSetPosition = false;
    private Interpolator mInterpolator;

    /**
     * MapWrapper Constructor
     *
     * @param context view context
     * @param attrs   AttributeSet
     */
    public MapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The loaded interpolator is shared by all three animators in setAnimatorParameters.
        mInterpolator = AnimationUtils.loadInterpolator(context, 34078726);
    }

    /**
     * add show content type
     *
     * @param flags 显示标志
     */
    public void addMapShowingFlags(int flags) {
        // Bits can only be added here, never removed; invalidate reads the combined value on its
        // next call.
        mMapFlags |= flags & FLAG_SHOW_MASK;
    }

    /**
     * 获取当前定位所在的布局
     *
     * @return the viewGroup of current location
     */
    public View getCurrentLocationContainer() {
        return mCurrentLocationContainer;
    }

    /**
     * 定位按钮
     *
     * @return the button of location
     */
    public View getLocationButton() {
        return mLocationButton;
    }

    /**
     * get map system map
     *
     * @return return map
     */
    public HnMap getMap() {
        return mMap;
    }

    /**
     * get map composition view
     *
     * @return return map view
     */
    public HnTextureMapView getMapView() {
        return mMapView;
    }

    /**
     * 获取附近地点的布局
     *
     * @return the viewGroup of near by location
     */
    public View getNearbyLocationContainer() {
        return mNearbyLocationContainer;
    }

    /**
     * 将附近地点对象返回
     *
     * @return the list of near by location
     */
    public ListView getNearbyLocationList() {
        return mMapNearbyLocationList;
    }

    /**
     * 刷新界面
     */
    @Override
    public void invalidate() {
        // Before onCreate has produced a map, only the view itself is invalidated.
        if (mMap != null) {
            // clear removes every marker, so the markers below are re-added from their options;
            // the current-location marker comes back only after showingCurrentLocation has created
            // its options.
            mMap.clear();
            if ((mMapFlags & FLAG_SHOW_CURRENT_LOCATION) == FLAG_SHOW_CURRENT_LOCATION) {
                mLocationButton.setVisibility(View.VISIBLE);
            } else {
                mLocationButton.setVisibility(View.GONE);
            }
            /*
              在获取到经纬度后显示当前定位信息
             */
            if ((mMapFlags & FLAG_SHOW_CURRENT_LOCATION) == FLAG_SHOW_CURRENT_LOCATION
                    && mCurrentLocationMarkerOptions != null) {
                mLocaleMarker = mMap.addMarker(mCurrentLocationMarkerOptions);
            }
            /*
              显示地图中心的标志
             */
            if ((mMapFlags & FLAG_SHOW_POSITION_TAG) == FLAG_SHOW_POSITION_TAG) {
                // Re-added from mMarkerOptions, which holds the position last stored by
                // setMarkerPosition.
                mMap.addMarker(mMarkerOptions);
            }
        }
        super.invalidate();

    }

    /**
     * onCreate
     *
     * @param savedInstanceState Bundle
     */
    public void onCreate(Bundle savedInstanceState) {
        // mMapView is found in onFinishInflate, so this must be called after inflation, otherwise
        // it logs and returns.
        if (mMapView == null) {
            CalendarLog.logWarnMessage(TAG, "onCreate, mMapView is null.");
            return;
        }
        mMapView.onCreate(savedInstanceState);

        mMap = mMapView.getMap();
        if (mMap == null) {
            CalendarLog.logWarnMessage(TAG, "onCreate, mMap is null.");
            return;
        }

        // The center marker is created at mMarkerPosition with the checked-location icon, so any
        // position set earlier is used here.
        mMarkerOptions = new HnMarkerOptions();
        Bitmap defaultMapCenterBitmap = MapUtils.drawableToBitmap(getContext().getDrawable(
                DrawableIds.ic_calendar_new_location_checked));
        mMarkerOptions.position(mMarkerPosition);
        mMarkerOptions.icon(defaultMapCenterBitmap);
        mMapCenterMarker = mMap.addMarker(mMarkerOptions);

        // Until this runs the value is false, so earlier setMarkerPosition calls take the
        // invalidate path.
        mIsMarkerCanSetPosition = MapUtils.isMarkerCanSetPosition();

        CalendarLog.logFunctionName("onCreate");

        // 启动定位的那个点是自定义的
        // 自定义各个组件
        CalendarLog.logFunctionName("onCreate");
        // Built-in my-location drawing and its button are turned off, rotation is blocked, and
        // zoom is available by gesture only, with no on-screen controls.
        mMap.setMyLocationEnabled(false);
        mMap.setRotateGesturesEnabled(false);
        mMap.setScaleControlsEnabled(false);
        mMap.setZoomGesturesEnabled(true);
        mMap.setZoomControlsEnabled(false);
        mMap.setMyLocationButtonEnabled(false);
    }

    /**
     * 布局加载完成后初始化一些控件
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Context context = getContext();
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "onFinishInflate, context is null.");
            return;
        }

        // View initialization.
        mMapView = (HnTextureMapView) findViewById(ViewIds.map);

        // The panel receives this wrapper here and the nearby list just below; both must exist in
        // the layout, because the casts and calls have no null checks.
        mLocationContainer = (MapLocationLinearLayout) findViewById(
                ViewIds.location_container);
        mLocationContainer.setMapViewWrapper(this);
        mCurrentLocationContainer = findViewById(ViewIds.current_location_container);

        mNearbyLocationContainer = findViewById(ViewIds.nearby_location_container);

        mCurrentLocationTitle = (HwTextView) findViewById(ViewIds.address_title);
        mCurrentLocationSummary = (HwTextView) findViewById(ViewIds.address_summary);
        mMapNearbyLocationList = (ListView) findViewById(ViewIds.map_nearby_location_list);
        mListHwScrollbarView = (HwScrollbarView) findViewById(ViewIds.map_scrollbar);
        // Ties the custom scrollbar view to the nearby list.
        HwScrollbarHelper.bindListView(mMapNearbyLocationList, mListHwScrollbarView);

        mLocationContainer.setMapList(mMapNearbyLocationList);

        mLocationButton = findViewById(ViewIds.location_button);
        // Both lengths follow the same display check, so the difference computed below is 150 in
        // either case.
        mListAnimationLength = CalendarPrefs.isExternalDisplay(context) ? PC_LIST_ANIMATION_LENGTH
                : LIST_ANIMATION_LENGTH;
        mMapAnimationLength = CalendarPrefs.isExternalDisplay(context) ? PC_MAP_ANIMATION_LENGTH
                : MAP_ANIMATION_LENGTH;

        // The location button travels by the part of the list movement not taken up by the map's
        // margin change.
        mLocationAnimationLength = mListAnimationLength - mMapAnimationLength;

    }

    /**
     * 设置当前定位所在的地址
     *
     * @param summary 地址
     */
    public void setCurrentLocationSummary(String summary) {
        // Before inflation the view is null and the text is dropped without error.
        if (mCurrentLocationSummary != null) {
            mCurrentLocationSummary.setText(summary);
        }
    }

    /**
     * 设置当前定位所在位置
     *
     * @param title 地址标题
     */
    public void setCurrentLocationTitle(String title) {
        if (mCurrentLocationTitle != null) {
            mCurrentLocationTitle.setText(title);
        }
    }

    /**
     * 设置地图界面布局大小
     */
    public void setMapViewWrapperHeight(boolean isLocationContainerChange, Activity host) {
        // mMapLandHeight must be refreshed first, because both the landscape frame height and
        // setViewPaddingTop read it.
        setMapLandHeight(host);
        RelativeLayout mapFrameLayout = (RelativeLayout) findViewById(ViewIds.map_frame_layout);
        ViewGroup.LayoutParams mapFrameLayoutParams = mapFrameLayout
                .getLayoutParams();
        Configuration orientation = getResources().getConfiguration();
        // Landscape uses mMapLandHeight. Portrait uses the multi-window or normal dimension, and
        // setViewPaddingTop resolves that same portrait height again, so the collapsed panel's top
        // padding equals the frame height.
        if (orientation.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mapFrameLayoutParams.height = mMapLandHeight;
            setViewPaddingTop(true, isLocationContainerChange, host);
        } else {
            if (MultiWindowUtil.isMultiWindowPhone(host)) {
                mapFrameLayoutParams.height = getResources().getDimensionPixelSize(
                        R.dimen.location_map_height_in_multi_window);

            } else {
                mapFrameLayoutParams.height = getResources().getDimensionPixelSize(
                        R.dimen.location_map_height);
            }
            setViewPaddingTop(false, isLocationContainerChange, host);
        }
        mapFrameLayout.setLayoutParams(mapFrameLayoutParams);
    }

    /**
     * 实时更新marker标志的位置
     *
     * @param latitude  纬度
     * @param longitude 经度
     */
    public void setMarkerPosition(double latitude, double longitude) {
        HnLatLng hnNowLatLng = new HnLatLng(latitude, longitude);
        mMarkerPosition = hnNowLatLng;
        // When markers can be moved, the center marker moves in place; otherwise the options get
        // the new position and invalidate redraws every marker from scratch.
        if (mMapCenterMarker != null && mIsMarkerCanSetPosition) {
            mMapCenterMarker.setPosition(hnNowLatLng);
        } else {
            if (mMarkerOptions != null) {
                mMarkerOptions.position(hnNowLatLng);
            }
            //重新回图，通过remove掉再加回
            invalidate();
        }
    }

    /**
     * 定位显示
     *
     * @param localPoint 当前定位的经纬度
     */
    public void showingCurrentLocation(HnLatLonPoint localPoint, boolean isHandUpdate) {
        // With no new fix, the camera returns to the last current-location position at the present
        // zoom; if no fix has arrived yet, nothing happens.
        if (localPoint == null) {
            HnLatLng hnLatLonPoint = mCurrentLocationMarkerOptions == null
                    ? null : mCurrentLocationMarkerOptions.getPosition();
            if (hnLatLonPoint != null && mMap != null) {
                mMap.animateCamera(hnLatLonPoint, mMap.getCameraPosition().getZoom());
            }
            return;
        }
        Context context = getContext();
        // The options are created on the first real fix; the icon is set only when a context is
        // available.
        if (mCurrentLocationMarkerOptions == null) {
            mCurrentLocationMarkerOptions = new HnMarkerOptions();
            if (context != null) {
                Bitmap defaultBitmap = MapUtils.drawableToBitmap(context.
                        getDrawable(DrawableIds.ic_calendar_new_current_location_2));
                mCurrentLocationMarkerOptions.icon(defaultBitmap);
            }
        }
        HnLatLng hnNowLatLng = new HnLatLng(localPoint.getLatitude(),
                localPoint.getLongitude());
        mCurrentLocationMarkerOptions.position(hnNowLatLng);
        // The position is stored before this check, so a later invalidate can still draw the
        // marker once a map exists.
        if (mMap == null) {
            CalendarLog.logWarnMessage(TAG, "showingCurrentLocation, mMap is null.");
            return;
        }
        // On the first fix the location marker is added, then the center marker is removed and
        // added again, so it is added after the location marker.
        if (mLocaleMarker == null) {
            mLocaleMarker = mMap.addMarker(mCurrentLocationMarkerOptions);
            if (mMapCenterMarker != null) {
                mMapCenterMarker.remove();
                mMapCenterMarker = mMap.addMarker(mMarkerOptions);
            }
        } else {
            // Same rule as setMarkerPosition: move in place, or remove and re-add from the updated
            // options.
            if (mIsMarkerCanSetPosition) {
                mLocaleMarker.setPosition(mCurrentLocationMarkerOptions.getPosition());
            } else {
                mLocaleMarker.remove();
                mLocaleMarker = mMap.addMarker(mCurrentLocationMarkerOptions);
            }
        }
        // Only hand-triggered updates move the camera, and they use zoom level 15.
        if (isHandUpdate) {
            mMap.animateCamera(hnNowLatLng, 15);

        }
    }

    /**
     * 开始地图展开动画
     */
    public void startMapAnimation() {
        // A second call during a run is ignored, so the three animators never overlap.
        if (mIsAnimating) {
            CalendarLog.logWarnMessage(TAG, "view is animating ");
            return;
        }
        RelativeLayout mapFrameLayout = (RelativeLayout) findViewById(ViewIds.map_frame_layout);
        // Defaults expand the panel. Example on a phone with a collapsed panel whose padding
        // equals a 600 px frame: padding goes 600 to 250, the map margin goes 0 to -200 and the
        // button goes 0 to -150.
        ValueAnimator listAnimator = getDownAnimator();
        listAnimator.addUpdateListener(mAnimatorUpdateListener);

        ValueAnimator mapAnimator = ValueAnimator.ofInt(0, -mMapAnimationLength);
        mapAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mapFrameLayout.setLayoutParams(getLayoutParams(mapFrameLayout, animation));
            }
        });

        ValueAnimator locationAnimator = ValueAnimator.ofInt(0, -mLocationAnimationLength);
        locationAnimator.addUpdateListener(mLocationAnimatorListener);

        //如果是展开状态改为收起状态，需要对执行动画的动画器进行反向操作
        if (mLocationContainer.getPaddingTop() != mapFrameLayout.getHeight()) {
            listAnimator = getUpAnimator();
            listAnimator.addUpdateListener(mAnimatorUpdateListener);
            mapAnimator = ValueAnimator.ofInt(-mMapAnimationLength, 0);
            mapAnimator.addUpdateListener(new AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mapFrameLayout.setLayoutParams(getLayoutParams(mapFrameLayout, animation));

                }
            });

            locationAnimator = ValueAnimator.ofInt(-mLocationAnimationLength, 0);
            locationAnimator.addUpdateListener(mLocationAnimatorListener);
        }

        // Only the list animator gets this listener; the other two run alongside it with the same
        // duration.
        listAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                mIsAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                mIsAnimating = false;
                // The mode comes from the final padding: if it equals the frame height the mode is
                // LESS, otherwise MORE, so 250 against 600 gives MORE.
                mLocationContainer.setMode(getLocationContainerMode(mapFrameLayout.getHeight()));
                CalendarReporter.reportEvent246();

            }

            @Override
            public void onAnimationCancel(Animator animator) {
                 //not required
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
                 //not required
            }
        });
        setAnimatorParameters(listAnimator, mapAnimator, locationAnimator);
    }

    private ValueAnimator getDownAnimator() {
        // Starts at the current padding rather than a fixed value, so the movement is always
        // relative, for example 600 to 250.
        return ValueAnimator.ofInt(mLocationContainer.getPaddingTop(),
                mLocationContainer.getPaddingTop() - mListAnimationLength);
    }

    /**
     * 处理地图View的动画过程
     *
     * @param rl       对应动画的view
     * @param listener 具体动画监听类
     * @return 返回动画的布局信息
     */
    private FrameLayout.LayoutParams getLayoutParams(RelativeLayout rl, ValueAnimator listener) {
        // A new params object is built on each frame from the frame's current params, and only
        // topMargin takes the animated value.
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(rl.getLayoutParams());
        Object value = listener.getAnimatedValue();
        if (value instanceof Integer) {
            int animatedValue = (Integer) value;
            param.topMargin = animatedValue;
        }
        return param;
    }

    private int getLocationContainerMode(int standardHeight) {
        // Without a panel the list is reported as collapsed.
        if (mLocationContainer == null) {
            return MAP_LOCATION_LIST_LESS_MODE;
        }
        return mLocationContainer.getPaddingTop() != standardHeight
                ? MAP_LOCATION_LIST_MORE_MODE : MAP_LOCATION_LIST_LESS_MODE;
    }

    private ValueAnimator getUpAnimator() {
        // The reverse of getDownAnimator, for example 250 back to 600.
        return ValueAnimator.ofInt(mLocationContainer.getPaddingTop(),
                mLocationContainer.getPaddingTop() + mListAnimationLength);
    }

    private void setAnimatorParameters(ValueAnimator listAnimator,
                                       ValueAnimator mapAnimator, ValueAnimator locationAnimator) {
        // All three animators start here with the same duration, one right after another.
        listAnimator.setDuration(ANIMATION_TIME);
        listAnimator.start();
        mapAnimator.setDuration(ANIMATION_TIME);
        mapAnimator.start();
        locationAnimator.setDuration(ANIMATION_TIME);
        locationAnimator.start();
        Context context = getContext();
        // This check only guards the interpolator assignment; the animators have already been
        // started above.
        if (context == null) {
            CalendarLog.logWarnMessage(TAG, "setAnimatorParameters, context is null.");
            return;
        }
        listAnimator.setInterpolator(mInterpolator);
        mapAnimator.setInterpolator(mInterpolator);
        locationAnimator.setInterpolator(mInterpolator);

    }

    private void setMapLandHeight(Activity host) {
        // Multi-window is checked first, then a scaled display, and otherwise the default
        // landscape height is used.
        if (MultiWindowUtil.isMultiWindowPhone(host)) {
            mMapLandHeight = getResources()
                    .getDimensionPixelSize(R.dimen.location_map_height_land_in_multi_window);
        } else if (CalendarPrefs.isDisplayScaled()) {
            mMapLandHeight = getResources()
                    .getDimensionPixelSize(R.dimen.location_map_height_land_in_big);
        } else {
            mMapLandHeight = getResources()
                    .getDimensionPixelSize(R.dimen.location_map_height_land);
        }

    }

    /**
     * Restores the panel padding for its current mode after a size change. In MORE mode the
     * padding is the map height minus the list length, the same place the expand animation ends;
     * for example a portrait height of 600 gives 250. In LESS mode it is the full height.
     */
    private void setViewPaddingTop(boolean isLand, boolean isLocationContainerChange,
                                   Activity context) {
        int portHeight;
        if (MultiWindowUtil.isMultiWindowPhone(context)) {
            portHeight = getResources()
                    .getDimensionPixelSize(R.dimen.location_map_height_in_multi_window);

        } else {
            portHeight = getResources()
                    .getDimensionPixelSize(R.dimen.location_map_height);
        }
        int mode = mLocationContainer.getMode();
        if (isLand) {
            if (mode == MAP_LOCATION_LIST_MORE_MODE) {
                mLocationContainer.setPadding(0, (mMapLandHeight - mListAnimationLength), 0, 0);
            } else {
                mLocationContainer.setPadding(0, mMapLandHeight, 0, 0);
            }
        } else {
            if (mode == MAP_LOCATION_LIST_MORE_MODE) {
                mLocationContainer
                        .setPadding(0, (portHeight - mListAnimationLength), 0, 0);
            } else {
                mLocationContainer.setPadding(0, portHeight, 0, 0);
            }
        }
    }
}
