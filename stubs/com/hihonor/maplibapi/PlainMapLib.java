// Stand-in for the map engine's model objects (map SDK, served by no registry): markers, options, bounds, camera,
// icons and fades kept in memory. The map view shows the markers (see HnMap); a marker's fade ends as a map's does, after
// its duration (the platform animator's default 300 ms unless set), on the main thread.
package com.hihonor.maplibapi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Interpolator;

import com.hihonor.maplibapi.model.HnAlphaAnimation;
import com.hihonor.maplibapi.model.HnBitmapDescriptor;
import com.hihonor.maplibapi.model.HnLatLng;
import com.hihonor.maplibapi.model.HnMarker;
import com.hihonor.maplibapi.model.HnTranslateAnimation;
import com.hihonor.maplibapi.model.IBitmapDescriptorFactory;
import com.hihonor.maplibapi.model.ICameraPosition;

final class PlainMapLib {
    private PlainMapLib() {
    }

    static Object create(String interfaceName) {
        if (IMarker.class.getCanonicalName().equals(interfaceName)) {
            return new Marker(null, new MarkerOptions());
        } else if (IMarkerOptions.class.getCanonicalName().equals(interfaceName)) {
            return new MarkerOptions();
        } else if (ILatLngBounds.class.getCanonicalName().equals(interfaceName)) {
            return new LatLngBounds();
        } else if (ICameraPosition.class.getCanonicalName().equals(interfaceName)) {
            return new CameraPosition(null, 0.0F, 0.0F);
        } else if (IBitmapDescriptor.class.getCanonicalName().equals(interfaceName)) {
            return new BitmapDescriptor(null);
        } else if (IBitmapDescriptorFactory.class.getCanonicalName().equals(interfaceName)) {
            return new BitmapDescriptorFactory();
        } else if (IAlphaAnimation.class.getCanonicalName().equals(interfaceName)) {
            return new AlphaAnimation();
        }
        return null;
    }

    static final class MarkerOptions implements IMarkerOptions {
        HnLatLng position;
        String title;
        String snippet;
        Bitmap icon;
        boolean visible = true;
        float anchorU = 0.5F;
        float anchorV = 1.0F;

        @Override
        public void anchor(float u, float v) {
            anchorU = u;
            anchorV = v;
        }

        @Override
        public Object getMarkerOptions() {
            return this;
        }

        @Override
        public HnLatLng getPosition() {
            return position;
        }

        @Override
        public void icon(Bitmap bitmap) {
            icon = bitmap;
        }

        @Override
        public void position(HnLatLng latLng) {
            position = latLng;
        }

        @Override
        public void setInfoWindowOffset(int offsetX, int offsetY) {
        }

        @Override
        public void snippet(String text) {
            snippet = text;
        }

        @Override
        public void title(String text) {
            title = text;
        }

        @Override
        public void visible(boolean isVisible) {
            visible = isVisible;
        }
    }

    static final class Marker implements IMarker {
        private final HnMap mMap;
        private HnLatLng mPosition;
        private String mTitle;
        private String mSnippet;
        private Object mObject;
        private Object mIcon;
        private boolean mVisible;
        private boolean mInfoWindowShown;
        private final float mAnchorU;
        private final float mAnchorV;
        private HnMarker.OnHnMarkerAnimationListener mAnimationListener;
        private long mAnimationDuration = AlphaAnimation.DEFAULT_DURATION;

        Marker(HnMap map, MarkerOptions options) {
            mMap = map;
            mPosition = options.position;
            mTitle = options.title;
            mSnippet = options.snippet;
            mIcon = options.icon;
            mVisible = options.visible;
            mAnchorU = options.anchorU;
            mAnchorV = options.anchorV;
        }

        @Override
        public Object getMarker() {
            return this;
        }

        @Override
        public Object getObject() {
            return mObject;
        }

        @Override
        public HnLatLng getPosition() {
            return mPosition;
        }

        @Override
        public String getSnippet() {
            return mSnippet;
        }

        @Override
        public String getTitle() {
            return mTitle;
        }

        @Override
        public void hideInfoWindow() {
            mInfoWindowShown = false;
            changed();
        }

        @Override
        public boolean isInfoWindowShown() {
            return mInfoWindowShown;
        }

        @Override
        public void remove() {
            if (mMap != null) {
                mMap.removeMarker(this);
            }
        }

        @Override
        public void setAnchor(float anchorU, float anchorV) {
        }

        @Override
        public void setAnimation(HnAlphaAnimation animation) {
            Object fade = animation == null ? null : animation.getAlphaAnimation();
            mAnimationDuration = fade instanceof AlphaAnimation ? ((AlphaAnimation) fade).mDuration
                    : AlphaAnimation.DEFAULT_DURATION;
        }

        @Override
        public void setAnimation(HnTranslateAnimation animation) {
        }

        @Override
        public void setAnimationListener(HnMarker.OnHnMarkerAnimationListener listener) {
            mAnimationListener = listener;
        }

        @Override
        public void setIcon(HnBitmapDescriptor descriptor) {
            mIcon = descriptor;
            changed();
        }

        @Override
        public void setObject(Object obj) {
            mObject = obj;
        }

        @Override
        public void setPosition(HnLatLng position) {
            mPosition = position;
            changed();
        }

        @Override
        public void setPositionByPixels(int x, int y) {
        }

        @Override
        public void setVisible(boolean visible) {
            mVisible = visible;
            changed();
        }

        @Override
        public void showInfoWindow() {
            mInfoWindowShown = true;
            changed();
        }

        @Override
        public void startAnimation() {
            final HnMarker.OnHnMarkerAnimationListener listener = mAnimationListener;
            if (listener != null) {
                listener.onAnimationStart();
                new Handler(Looper.getMainLooper()).postDelayed(listener::onAnimationEnd, mAnimationDuration);
            }
        }

        boolean isVisible() {
            return mVisible;
        }

        Bitmap getIcon() {
            return mIcon instanceof HnBitmapDescriptor ? ((HnBitmapDescriptor) mIcon).getBitmap() : (Bitmap) mIcon;
        }

        float getAnchorU() {
            return mAnchorU;
        }

        float getAnchorV() {
            return mAnchorV;
        }

        private void changed() {
            if (mMap != null) {
                mMap.refreshMarkers();
            }
        }
    }

    static final class LatLngBounds implements ILatLngBounds {
        private HnLatLng mSouthwest;
        private HnLatLng mNortheast;

        @Override
        public boolean contains(HnLatLng latLng) {
            if (latLng == null || mSouthwest == null || mNortheast == null) {
                return false;
            }
            boolean inLatitude = latLng.latitude >= mSouthwest.latitude && latLng.latitude <= mNortheast.latitude;
            boolean inLongitude = mSouthwest.longitude <= mNortheast.longitude
                    ? latLng.longitude >= mSouthwest.longitude && latLng.longitude <= mNortheast.longitude
                    : latLng.longitude >= mSouthwest.longitude || latLng.longitude <= mNortheast.longitude;
            return inLatitude && inLongitude;
        }

        @Override
        public Object getLatLngBounds() {
            return this;
        }

        @Override
        public void init(HnLatLng southwest, HnLatLng northeast) {
            mSouthwest = southwest;
            mNortheast = northeast;
        }
    }

    static final class CameraPosition implements ICameraPosition {
        private final HnLatLng mTarget;
        private final float mZoom;
        private final float mTilt;

        CameraPosition(HnLatLng target, float zoom, float tilt) {
            mTarget = target;
            mZoom = zoom;
            mTilt = tilt;
        }

        @Override
        public HnLatLng getTarget() {
            return mTarget;
        }

        @Override
        public float getTilt() {
            return mTilt;
        }

        @Override
        public float getZoom() {
            return mZoom;
        }
    }

    static final class BitmapDescriptor implements IBitmapDescriptor {
        private final Bitmap mBitmap;

        BitmapDescriptor(Bitmap bitmap) {
            mBitmap = bitmap;
        }

        @Override
        public Bitmap getBitmap() {
            return mBitmap;
        }

        @Override
        public Object getBitmapDescriptor() {
            return this;
        }
    }

    static final class BitmapDescriptorFactory implements IBitmapDescriptorFactory {
        @Override
        public HnBitmapDescriptor fromBitmap(Bitmap bitmap) {
            return new HnBitmapDescriptor(new BitmapDescriptor(bitmap));
        }

        @Override
        public HnBitmapDescriptor fromView(View view) {
            if (view == null) {
                return null;
            }
            view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int width = Math.max(1, view.getMeasuredWidth());
            int height = Math.max(1, view.getMeasuredHeight());
            view.layout(0, 0, width, height);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return fromBitmap(bitmap);
        }

        @Override
        public Object getBitmapDescriptorFactory() {
            return this;
        }
    }

    static final class AlphaAnimation implements IAlphaAnimation {
        static final long DEFAULT_DURATION = 300L;

        long mDuration = DEFAULT_DURATION;

        @Override
        public Object getAlphaAnimation() {
            return this;
        }

        @Override
        public void setAlpha(float start, float end) {
        }

        @Override
        public void setDuration(long durationMillis) {
            mDuration = durationMillis;
        }

        @Override
        public void setInterpolator(Interpolator interpolator) {
        }
    }
}
