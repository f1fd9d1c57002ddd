package com.hihonor.calendar.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;
import android.widget.RelativeLayout;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.maplibapi.HnMap;
import com.hihonor.maplibapi.HnTextureMapView;
import com.hihonor.maplibapi.model.HnCircleOptions;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.services.HnLatLonPoint;
import com.hihonor.uikit.hwimagebutton.widget.HwImageButton;

/**
 * Hosts the map view with the location and zoom buttons. Overlays are rebuilt from mapShowingFlags
 * on every invalidate.
 */
public class GaoMapViewWrapper extends RelativeLayout {
    HnMap map = null;

    HnTextureMapView mapView = null;

    HnCircleOptions circleOptions = null;

    HnMarkerOptions markerOptions = null;

    HwImageButton locationButton = null;

    HwImageButton zoomOutButton = null;

    HwImageButton zoomInButton = null;

    LocationButtonClickListener locationClickListener = new LocationButtonClickListener(this);

    private HnMarkerOptions locationMarkerOptions = null;

    private HnMarker locationMarker = null;

    private MapManager.RadiusChangeListener checkedRadiusChangeListener;

    private int checkedRadius = 500;

    private HnLatLng center = new HnLatLng(0, 0);

    /**
     * Both colors are replaced by theme colors in onFinishInflate, so these values only hold until
     * inflation finishes.
     */
    private int strokeColor = -16744961;

    private int fillColor = 436239871;

    // 0x1000: 我的位置, 0x10: 范围圈, 0x100: 中心标注
    private int mapShowingFlags = 4096;

    private ZoomButtonClickListener zoomClickListener = new ZoomButtonClickListener(this);

    public GaoMapViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void addMapShowingFlags(int flags) {
        // The mask keeps only the lowest bit of each hex digit, so 0x1000, 0x100 and 0x10 survive.
        // Flags are only OR-ed in here, never cleared. For example, 273 is 0x111, which adds the
        // circle and center-marker bits.
        this.mapShowingFlags = flags & 0x11111111 | this.mapShowingFlags;
    }

    /**
     * Needs onFinishInflate to have found the map view. Until this runs, map stays null and no
     * overlay is drawn.
     */
    public final void initMap(Bundle bundle) {
        if (null == this.mapView) {
            return;
        }
        // 必须要写
        this.mapView.onCreate(bundle);
        // If getMap returns null, the options stay null, so setCenter returns early and invalidate
        // skips the overlays.
        this.map = this.mapView.getMap();
        // 初始化地图
        if (null == this.map) {
            CalendarLog.logWarn("MapViewWrapper", "mMap = null");
            return;
        }

        this.circleOptions = new HnCircleOptions();
        this.circleOptions.center(center);
        if (circleOptions.radius(this.getCheckedRadius()) != null) {
            this.circleOptions.radius(this.getCheckedRadius()).strokeColor(strokeColor);
        }
        this.circleOptions.fillColor(fillColor);
        this.circleOptions.strokeWidth(CalendarClipUtils.dpToPx(this.getContext(), 1));

        markerOptions = new HnMarkerOptions();
        Bitmap bitmap =
                CalendarClipUtils.drawableToBitmap(this.getContext().getDrawable(R.drawable.pin_2));
        markerOptions.icon(bitmap);
        markerOptions.position(center);
        // These first overlays are cleared by the next invalidate, which re-adds only the ones
        // enabled by the flags.
        this.map.addCircle(this.circleOptions);
        this.map.addMarker(this.markerOptions);
        this.map.setRotateGesturesEnabled(false);
        this.map.setScaleControlsEnabled(false);
        this.map.setZoomControlsEnabled(false);
    }

    /**
     * Ignored until initMap has built the marker options. In that case the stored center is not
     * updated either.
     */
    public final void setCenter(double latitude, double longitude) {
        if (this.markerOptions == null) {
            return;
        }

        this.center = new HnLatLng(latitude, longitude);
        this.markerOptions.position(center);
        if (null != this.circleOptions) {
            this.circleOptions.center(this.center);
        }

        this.invalidate();
    }

    /**
     * A null point moves the camera to the last known location at the current zoom. A non-null
     * point updates that location and, if animated, moves there at zoom 14.
     */
    public final void moveToLocation(HnLatLonPoint latLonPoint, boolean withAnimation) {
        // With no point and no earlier location, there is nothing to show.
        if (null == latLonPoint && null == this.locationMarkerOptions) {
            return;
        }
        if (null == this.map) {
            return;
        }
        if (null == latLonPoint) {
            HnLatLng latLng = this.locationMarkerOptions.getPosition();
            if (latLng != null) {
                float zoom = map.getCameraPosition().getZoom();
                this.map.animateCamera(latLng, zoom);
            }
            return;
        }
        if (null == this.locationMarkerOptions) {
            Bitmap mapLocationAvatar = CalendarClipUtils
                    .drawableToBitmap(this.getContext().getDrawable(R.drawable.current_location_2));
            HnMarkerOptions markerOptions = new HnMarkerOptions();
            markerOptions.position(new HnLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()));
            markerOptions.icon(mapLocationAvatar);
            // 此参数设置后，才能使标注显示正确位置
            markerOptions.anchor((float) 0.5, (float) 0.5);
            this.locationMarkerOptions = markerOptions;
        } else {
            this.locationMarkerOptions.position(new HnLatLng(latLonPoint.getLatitude(),
                    latLonPoint.getLongitude()));
        }
        // The old marker is removed before invalidate re-adds one from the updated options, so
        // only one location marker stays on the map.
        if (null != this.locationMarker) {
            this.locationMarker.remove();
        }
        this.invalidate();
        if (withAnimation) {
            this.map.animateCamera(new HnLatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude()), 14.0F);
        }
    }

    public int getCheckedRadius() {
        return this.checkedRadius;
    }

    /**
     * Clears the map, then re-adds the location marker, circle and center marker according to the
     * flags. locationButton is used without a check, so onFinishInflate must have run first.
     */
    @Override
    public final void invalidate() {
        // Button visibility still follows the flag while the map is not ready.
        if (null != map) {
            this.map.clear();
        }
        // 我的位置
        if ((this.mapShowingFlags & 0x1000) == 4096) {
            this.locationButton.setVisibility(View.VISIBLE);
        } else {
            this.locationButton.setVisibility(View.GONE);
        }
        if (null == map) {
            super.invalidate();
            return;
        }

        // 设置我的位置
        if ((this.mapShowingFlags & 0x1000) == 4096) {
            if (null != locationMarkerOptions) {
                locationMarker = this.map.addMarker(this.locationMarkerOptions);
            }
        }
        // 设定范围
        if ((this.mapShowingFlags & 0x10) == 16) {
            this.map.addCircle(this.circleOptions);
        }

        // 显示标注
        if ((this.mapShowingFlags & 0x100) == 256) {
            this.map.addMarker(this.markerOptions);
        }

        super.invalidate();
    }

    /**
     * The side region is null on screens without curved sides. Otherwise the button container is
     * padded at its end by the side width.
     */
    @Override
    public final WindowInsets onApplyWindowInsets(WindowInsets insets) {
        // 调用查询安全区域显示接口，查询安全区域显示范围
        DisplaySideRegionEx displaySideRegion = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
        RelativeLayout layout = (RelativeLayout) findViewById(R.id.map_buttons_container);
        if (displaySideRegion == null) {
            CalendarLog.logInfo("MapViewWrapper", "is not CurvedScreen");
        } else {
            layout.setPaddingRelative(0, 0, displaySideRegion.getSideWidth(2), 0);
        }
        return super.onApplyWindowInsets(insets);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        this.mapView = (HnTextureMapView) this.findViewById(R.id.map);
        this.locationButton = (HwImageButton) this.findViewById(R.id.location_button);
        this.zoomOutButton = (HwImageButton) this.findViewById(R.id.location_zoom_out);
        this.zoomInButton = (HwImageButton) this.findViewById(R.id.location_zoom_in);
        this.locationButton.setFocusable(false);
        this.locationButton.setOnClickListener(this.locationClickListener);
        this.zoomOutButton.setOnClickListener(this.zoomClickListener);
        this.zoomInButton.setOnClickListener(this.zoomClickListener);
        // Reads the theme-dependent colors that initMap later applies to the circle.
        this.strokeColor = getContext().getResources().getColor(R.color.attr_control_actived, getContext().getTheme());
        this.fillColor =
                getContext().getResources().getColor(R.color.attr_control_actived_alpha, getContext().getTheme());
    }

    /**
     * The radius is set before invalidate so the redraw uses it. checkedRadius is assigned last,
     * so oldRadius below still holds the previous value.
     */
    public void setCheckedRadius(float radius) {
        if (null != this.circleOptions) {
            this.circleOptions.radius(radius);
        }

        // 显示范围圈和中心标注
        this.addMapShowingFlags(273);
        this.invalidate();

        MapManager.RadiusChangeListener listener = this.checkedRadiusChangeListener;
        if (listener != null) {
            float oldRadius = this.checkedRadius;
            // The listener must be a RadiusChangeHandler, or this cast throws.
            LocationActivity activity = ((LocationActivityCallback) listener).locationActivity;
            // Saving is enabled only on a real change: 500 to 500.0 leaves it off, while 500 to
            // 800 turns it on.
            if (!LocationActivity.getLocationState(activity).mIsCanSave && Float.compare(radius, oldRadius) != 0) {
                LocationActivity.getLocationState(activity).mIsCanSave = true;
                LocationActivity.updateSaveState(activity);
            }
            LocationActivity.getLocationState(activity).radius = radius;
        }
        // Truncates toward zero, so 750.9 is stored as 750, while the activity state keeps 750.9.
        this.checkedRadius = (int) radius;
    }

    /**
     * Replaces all flags, unlike addMapShowingFlags, and applies the same mask.
     */
    public void setMapShowingFlags(int flags) {
        this.mapShowingFlags = flags;
        this.mapShowingFlags &= 0x11111111;
    }

    public void setOnCheckedRadiusChangeListener(MapManager.RadiusChangeListener listener) {
        this.checkedRadiusChangeListener = listener;
    }
}
