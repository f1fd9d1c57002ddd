package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnCameraPosition
 *
 */
public class HnCameraPosition {
    private static final String TAG = "HnCameraPosition";

    /**
     * Written only by Builder.build. getTarget reads this field when there is no delegate.
     */
    private HnLatLng mTarget;

    private float mZoom;

    private float mBearing;

    private float mTilt;

    /**
     * Null when the lookup fails, a null delegate is injected or the position comes from
     * Builder.build. The getters then fall back to the stored target, tilt and zoom.
     */
    private ICameraPosition mCameraPosition;

    /**
     * HnCameraPosition
     */
    public HnCameraPosition() {
        mCameraPosition = (ICameraPosition) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib",
                ICameraPosition.class.getCanonicalName());
    }

    /**
     * build
     *
     * @return Builder
     */
    public static Builder build() {
        return new Builder();
    }

    /**
     * build
     *
     * @param position position
     * @return Builder
     */
    public static Builder build(HnCameraPosition position) {
        return new Builder(position);
    }

    /**
     * getBearing
     *
     * @return float
     */
    public float getBearing() {
        // Read from the field copied in by Builder.build, not from the delegate. A position
        // wrapping an ICameraPosition therefore reports 0.0 here.
        return mBearing;
    }

    /**
     * getTarget
     *
     * @return HnLatLng
     */
    public HnLatLng getTarget() {
        if (mCameraPosition == null) {
            Log.e(TAG, "error, getTarget mCameraPosition is null");
            return mTarget;
        }
        return mCameraPosition.getTarget();
    }

    /**
     * getTilt
     *
     * @return float
     */
    public float getTilt() {
        if (mCameraPosition == null) {
            Log.e(TAG, "error, getTilt mCameraPosition is null");
            return mTilt;
        }
        return mCameraPosition.getTilt();
    }

    /**
     * getZoom
     *
     * @return float
     */
    public float getZoom() {
        if (mCameraPosition == null) {
            Log.e(TAG, "error, getZoom mCameraPosition is null");
            return mZoom;
        }
        return mCameraPosition.getZoom();
    }

    /**
     * Builder
     */
    public static final class Builder {
        private HnLatLng mTarget;

        private float mZoom;

        private float mBearing;

        private float mTilt;

        public Builder() {
            // Seeds the builder from a fresh position, which does its own library lookup. With no
            // delegate, the seed is a null target and zero zoom, tilt and bearing.
            this(new HnCameraPosition());
        }

        public Builder(HnCameraPosition position) {
            // A null position leaves the target null and all three floats at 0.0.
            if (position == null) {
                return;
            }
            this.target(position.getTarget()).zoom(position.getZoom()).tilt(position.getTilt())
                    .bearing(position.getBearing());
        }

        public Builder bearing(float bearing) {
            this.mBearing = bearing;
            return this;
        }

        /**
         * build
         *
         * @return HnCameraPosition
         */
        public HnCameraPosition build() {
            // The new position drops its looked-up delegate, so the getters read the copied
            // target, zoom, tilt and bearing.
            HnCameraPosition hnCameraPosition = new HnCameraPosition();
            hnCameraPosition.mCameraPosition = null;
            hnCameraPosition.mTarget = this.mTarget;
            hnCameraPosition.mZoom = this.mZoom;
            hnCameraPosition.mTilt = this.mTilt;
            hnCameraPosition.mBearing = this.mBearing;
            return hnCameraPosition;
        }

        public Builder target(HnLatLng target) {
            this.mTarget = target;
            return this;
        }

        public Builder tilt(float tilt) {
            this.mTilt = tilt;
            return this;
        }

        public Builder zoom(float zoom) {
            this.mZoom = zoom;
            return this;
        }
    }

    /**
     * HnCameraPosition
     *
     * @param cameraPosition cameraPosition
     */
    public HnCameraPosition(ICameraPosition cameraPosition) {
        // Logged but still stored. The getters then return their fallback values instead of
        // throwing.
        if (cameraPosition == null) {
            Log.e(TAG, "error, HnCameraPosition position is null");
        }
        this.mCameraPosition = cameraPosition;
    }
}
