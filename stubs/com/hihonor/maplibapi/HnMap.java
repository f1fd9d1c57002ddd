// Stand-in for the map SDK's map controller (served by no registry). No tiles are drawn: it keeps the camera
// (target, zoom), the markers, circles and lines that the app adds, and reports camera moves the way a map does:
// after the call returns, on the main thread, to the listener set by then; a fit to points waits for the view's
// size. The map view shows each visible marker's icon at its place for the camera (a tap on it goes to the marker
// click listener) and, above a marker whose info window is open, the view the info window adapter gives.
package com.hihonor.maplibapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.hihonor.maplibapi.model.HnCameraPosition;
import com.hihonor.maplibapi.model.HnCircleOptions;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnLatLngBounds;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnMarkerOptions;
import com.hihonor.maplibapi.model.HnPolyline;
import com.hihonor.maplibapi.model.HnPolylineOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HnMap {
    private static final double METERS_PER_PIXEL_AT_ZOOM_0 = 156543.03392;

    private static final double METERS_PER_DEGREE = 111320.0;

    private static final float MIN_ZOOM = 3.0F;

    private final HnTextureMapView mView;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final List<HnMarker> mMarkers = new ArrayList<>();

    private final List<HnCircleOptions> mCircles = new ArrayList<>();

    private final List<HnPolyline> mPolylines = new ArrayList<>();

    private HnLatLng mTarget = new HnLatLng(0.0, 0.0);

    private float mZoom = 10.0F;

    private float mMaxZoom = 20.0F;

    private int mMapType = 1;

    private boolean mIsLoaded;

    private boolean mIsMyLocationEnabled;

    private HnOnMapLoadedListener mMapLoadedListener;

    private HnOnCameraChangeListener mCameraChangeListener;

    private HnOnMapClickListener mMapClickListener;

    private HnOnMapLongClickListener mMapLongClickListener;

    private HnOnMarkerClickListener mMarkerClickListener;

    private HnInfoWindowAdapter mInfoWindowAdapter;

    private HnLocationSource2 mLocationSource;

    private List<HnLatLng> mFitPoints;

    private int mFitPadding;

    HnMap(HnTextureMapView view) {
        mView = view;
    }

    public HnMarker addMarker(HnMarkerOptions options) {
        Object raw = options == null ? null : options.getMarkerOptions();
        PlainMapLib.MarkerOptions markerOptions =
                raw instanceof PlainMapLib.MarkerOptions ? (PlainMapLib.MarkerOptions) raw : new PlainMapLib.MarkerOptions();
        HnMarker marker = new HnMarker(new PlainMapLib.Marker(this, markerOptions));
        synchronized (mMarkers) {
            mMarkers.add(marker);
        }
        refreshMarkers();
        return marker;
    }

    void removeMarker(IMarker marker) {
        synchronized (mMarkers) {
            for (int i = mMarkers.size() - 1; i >= 0; i--) {
                if (mMarkers.get(i).getMarker() == marker) {
                    mMarkers.remove(i);
                }
            }
        }
        refreshMarkers();
    }

    /** Shows the markers again on the main thread (markers may be added from another thread). */
    void refreshMarkers() {
        mHandler.removeCallbacks(mShowMarkers);
        mHandler.post(mShowMarkers);
    }

    private final Runnable mShowMarkers = this::showMarkers;

    private void showMarkers() {
        mView.removeAllViews();
        List<HnMarker> markers;
        synchronized (mMarkers) {
            markers = new ArrayList<>(mMarkers);
        }
        double metersPerPixel = getScalePerPixel();
        double cos = Math.cos(Math.toRadians(mTarget.latitude));
        for (HnMarker marker : markers) {
            PlainMapLib.Marker plain = (PlainMapLib.Marker) marker.getMarker();
            Bitmap icon = plain.getIcon();
            HnLatLng position = plain.getPosition();
            if (!plain.isVisible() || icon == null || position == null) {
                continue;
            }
            int x = (int) (mView.getWidth() / 2.0
                    + (position.longitude - mTarget.longitude) * METERS_PER_DEGREE * cos / metersPerPixel);
            int y = (int) (mView.getHeight() / 2.0
                    - (position.latitude - mTarget.latitude) * METERS_PER_DEGREE / metersPerPixel);
            ImageView iconView = new ImageView(mView.getContext());
            iconView.setImageBitmap(icon);
            int left = x - (int) (icon.getWidth() * plain.getAnchorU());
            int top = y - (int) (icon.getHeight() * plain.getAnchorV());
            place(iconView, left, top);
            iconView.setOnClickListener(v -> {
                if (mMarkerClickListener != null) {
                    mMarkerClickListener.onMarkerClick(marker);
                }
            });
            View infoWindow = plain.isInfoWindowShown() && mInfoWindowAdapter != null
                    ? mInfoWindowAdapter.getInfoWindow(marker) : null;
            if (infoWindow != null) {
                infoWindow.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                place(infoWindow, x - infoWindow.getMeasuredWidth() / 2, top - infoWindow.getMeasuredHeight());
            }
        }
    }

    private void place(View child, int left, int top) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = left;
        params.topMargin = top;
        mView.addView(child, params);
    }

    public void addCircle(HnCircleOptions options) {
        mCircles.add(options);
    }

    public HnPolyline addPolyline(HnPolylineOptions options) {
        HnPolyline polyline = new HnPolyline(mPolylines, options);
        mPolylines.add(polyline);
        return polyline;
    }

    public void clear() {
        synchronized (mMarkers) {
            mMarkers.clear();
        }
        mCircles.clear();
        mPolylines.clear();
        refreshMarkers();
    }

    public HnCameraPosition getCameraPosition() {
        return new HnCameraPosition(new PlainMapLib.CameraPosition(mTarget, mZoom, 0.0F));
    }

    public void moveCamera(float zoom) {
        moveCamera(mTarget, zoom);
    }

    public void moveCamera(HnLatLng target) {
        moveCamera(target, mZoom);
    }

    public void moveCamera(HnLatLng target, float zoom) {
        if (target != null) {
            mTarget = target;
        }
        mZoom = Math.max(MIN_ZOOM, Math.min(mMaxZoom, zoom));
        notifyCameraChanged();
        refreshMarkers();
    }

    public void animateCamera(HnLatLng target, float zoom) {
        moveCamera(target, zoom);
    }

    public void animateCamera(HnLatLng corner, HnLatLng otherCorner, int padding) {
        animateCamera(Arrays.asList(corner, otherCorner), padding);
    }

    public void animateCamera(List<HnLatLng> points, int padding) {
        if (points == null || points.isEmpty()) {
            return;
        }
        mFitPoints = new ArrayList<>(points);
        mFitPadding = padding;
        mHandler.post(this::fitCamera);
    }

    /**
     * Centres the camera on the last points asked for and picks the largest zoom at which they all fit inside the
     * view less the padding on each side; waits while the view has no size (the view calls this again on layout).
     */
    void fitCamera() {
        List<HnLatLng> points = mFitPoints;
        if (points == null || mView.getWidth() == 0 || mView.getHeight() == 0) {
            return;
        }
        mFitPoints = null;
        int padding = mFitPadding;
        double south = 90.0;
        double north = -90.0;
        double west = 180.0;
        double east = -180.0;
        for (HnLatLng point : points) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            west = Math.min(west, point.longitude);
            east = Math.max(east, point.longitude);
        }
        HnLatLng center = new HnLatLng((south + north) / 2.0, (west + east) / 2.0);
        float zoom = mZoom;
        int width = mView.getWidth() - 2 * padding;
        int height = mView.getHeight() - 2 * padding;
        double cos = Math.cos(Math.toRadians(center.latitude));
        double spanMeters = Math.max((north - south) * METERS_PER_DEGREE, (east - west) * METERS_PER_DEGREE * cos);
        if (width > 0 && height > 0 && spanMeters > 0) {
            double metersPerPixel = spanMeters / Math.min(width, height);
            zoom = (float) Math.floor(Math.log(METERS_PER_PIXEL_AT_ZOOM_0 * cos / metersPerPixel) / Math.log(2.0));
        } else if (spanMeters == 0) {
            zoom = mMaxZoom;
        }
        moveCamera(center, zoom);
    }

    /** Meters that one pixel covers at the camera's latitude and zoom (Web Mercator). */
    public float getScalePerPixel() {
        return (float) (METERS_PER_PIXEL_AT_ZOOM_0 * Math.cos(Math.toRadians(mTarget.latitude)) / Math.pow(2.0, mZoom));
    }

    public HnLatLngBounds getVisibleRegionToLatLngBounds() {
        double halfHeight = mView.getHeight() / 2.0 * getScalePerPixel() / METERS_PER_DEGREE;
        double halfWidth = mView.getWidth() / 2.0 * getScalePerPixel()
                / (METERS_PER_DEGREE * Math.max(0.01, Math.cos(Math.toRadians(mTarget.latitude))));
        return new HnLatLngBounds(new HnLatLng(mTarget.latitude - halfHeight, mTarget.longitude - halfWidth),
                new HnLatLng(mTarget.latitude + halfHeight, mTarget.longitude + halfWidth));
    }

    private void notifyCameraChanged() {
        final HnCameraPosition position = getCameraPosition();
        mHandler.post(() -> {
            HnOnCameraChangeListener listener = mCameraChangeListener;
            if (listener != null) {
                listener.onCameraChange(position);
                listener.onCameraChangeFinish(position);
            }
        });
    }

    void dispatchMapLoaded() {
        if (mIsLoaded) {
            return;
        }
        mIsLoaded = true;
        if (mMapLoadedListener != null) {
            mMapLoadedListener.onMapLoaded();
        }
    }

    public void setMaxZoomLevel(float maxZoom) {
        mMaxZoom = maxZoom;
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public void setInfoWindowAdapter(HnInfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
        refreshMarkers();
    }

    public void setLocationSource2(HnLocationSource2 source) {
        mLocationSource = source;
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (mLocationSource != null && enabled != mIsMyLocationEnabled) {
            if (enabled) {
                mLocationSource.activate(location -> { });
            } else {
                mLocationSource.deactivate();
            }
        }
        mIsMyLocationEnabled = enabled;
    }

    public void setOnMapLoadedListener(HnOnMapLoadedListener listener) {
        mMapLoadedListener = listener;
    }

    public void setOnCameraChangeListener(HnOnCameraChangeListener listener) {
        mCameraChangeListener = listener;
    }

    public void setOnMapClickListener(HnOnMapClickListener listener) {
        mMapClickListener = listener;
    }

    public void setOnMapLongClickListener(HnOnMapLongClickListener listener) {
        mMapLongClickListener = listener;
    }

    public void setOnMarkerClickListener(HnOnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setLogoBottomMargin(int margin) {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setScaleControlsEnabled(boolean enabled) {
    }

    public void setScrollGesturesEnabled(boolean enabled) {
    }

    public void setTiltGesturesEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }

    public void setZoomGesturesEnabled(boolean enabled) {
    }
}
