/*
 * Represents one map marker and forwards every operation to an IMarker delegate: position, icon,
 * anchor, info window, visibility, animations, an attached object and removal. The delegate comes
 * either from a MapLibEntry lookup in the no-argument constructor or from the injecting
 * constructor. Each method first checks for a null delegate, logs an error tagged with its own
 * name, and then returns null, false or nothing, so this class never throws for a missing
 * delegate. Animations are handed over through setAnimation and started separately with
 * startAnimation, which takes no argument.
 */
package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.IMarker;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnMarker
 *
 */
public class HnMarker {
    private static final String TAG = "HnMarker";

    /**
     * Null when the lookup fails or a null marker was injected, and never reassigned after
     * construction.
     */
    private IMarker mMarker;

    /**
     * HnMarker
     */
    public HnMarker() {
        mMarker = (IMarker) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib",
                IMarker.class.getCanonicalName());
    }

    /**
     * setAnimation
     *
     * @param hnAlphaAnimation hnAlphaAnimation
     */
    public void setAnimation(HnAlphaAnimation hnAlphaAnimation) {
        if (mMarker == null) {
            Log.e(TAG, "error, setAnimation: mMarker is null");
            return;
        }

        // The delegate receives the HnAlphaAnimation wrapper itself, not the object returned by
        // its getAlphaAnimation.
        mMarker.setAnimation(hnAlphaAnimation);
    }

    /**
     * setAnimation
     *
     * @param hnTranslateAnimation hnTranslateAnimation
     */
    public void setAnimation(HnTranslateAnimation hnTranslateAnimation) {
        if (mMarker == null) {
            Log.e(TAG, "error, setAnimation: mMarker is null");
            return;
        }

        // Overload for translate animations, with the same null check; the wrapper is passed as it
        // is.
        mMarker.setAnimation(hnTranslateAnimation);
    }

    /**
     * getMarker
     *
     * @return Object
     */
    public Object getMarker() {
        if (mMarker == null) {
            Log.e(TAG, "error, getMarker: mMarker is null");
            return null;
        }
        // Returns the delegate's marker typed as Object, so callers must cast it to the type they
        // need.
        return mMarker.getMarker();
    }

    /**
     * getObject
     *
     * @return Object
     */
    public Object getObject() {
        if (mMarker == null) {
            Log.e(TAG, "error, getObject: mMarker is null");
            return null;
        }
        return mMarker.getObject();
    }

    /**
     * getPosition
     *
     * @return HnLatLng
     */
    public HnLatLng getPosition() {
        if (mMarker == null) {
            Log.e(TAG, "error, getPosition: mMarker is null");
            // Returns null when there is no delegate, so callers must check the result before
            // reading coordinates.
            return null;
        }
        return mMarker.getPosition();
    }

    /**
     * getSnippet
     *
     * @return String
     */
    public String getSnippet() {
        if (mMarker == null) {
            Log.e(TAG, "error, getSnippet: mMarker is null");
            return null;
        }
        return mMarker.getSnippet();
    }

    /**
     * get Title
     *
     * @return String
     */
    public String getTitle() {
        if (mMarker == null) {
            Log.e(TAG, "error, getTitle: mMarker is null");
            return null;
        }
        return mMarker.getTitle();
    }

    /**
     * hide InfoWindow
     */
    public void hideInfoWindow() {
        if (mMarker == null) {
            Log.e(TAG, "error, hideInfoWindow: mMarker is null");
            return;
        }
        mMarker.hideInfoWindow();
    }

    /**
     * is InfoWindow Shown
     *
     * @return boolean
     */
    public boolean isInfoWindowShown() {
        if (mMarker == null) {
            Log.e(TAG, "error, isInfoWindowShown: mMarker is null");
            // Returns false when there is no delegate, which callers cannot tell apart from a
            // hidden info window.
            return false;
        }
        return mMarker.isInfoWindowShown();
    }

    /**
     * remove
     */
    public void remove() {
        if (mMarker == null) {
            Log.e(TAG, "error, remove: mMarker is null");
            return;
        }
        // This wrapper keeps its delegate after remove, so later calls on it still reach the
        // delegate; no local state is cleared here.
        mMarker.remove();
    }

    /**
     * set Anchor
     *
     * @param anchorU anchorU
     * @param anchorV anchorV
     */
    public void setAnchor(float anchorU, float anchorV) {
        if (mMarker == null) {
            Log.e(TAG, "error, setAnchor: mMarker is null");
            return;
        }
        // The anchor values are forwarded unchanged, with no range check in this class.
        mMarker.setAnchor(anchorU, anchorV);
    }

    /**
     * set Animation Listener
     *
     * @param onHnMarkerAnimationListener onHnMarkerAnimationListener
     */
    public void setAnimationListener(OnHnMarkerAnimationListener onHnMarkerAnimationListener) {
        if (mMarker == null) {
            Log.e(TAG, "error, setAnimationListener: mMarker is null");
            return;
        }
        // The listener, which may be null, is passed as is; its two callbacks are declared in the
        // interface below.
        mMarker.setAnimationListener(onHnMarkerAnimationListener);
    }

    /**
     * setIcon
     *
     * @param hnBitmapDescriptor hnBitmapDescriptor
     */
    public void setIcon(HnBitmapDescriptor hnBitmapDescriptor) {
        if (mMarker == null) {
            Log.e(TAG, "error, setIcon: mMarker is null");
            return;
        }
        // The delegate receives the HnBitmapDescriptor wrapper, not the object returned by its
        // getBitmapDescriptor.
        mMarker.setIcon(hnBitmapDescriptor);
    }

    /**
     * set Object
     *
     * @param object object
     */
    public void setObject(Object object) {
        if (mMarker == null) {
            Log.e(TAG, "error, setObject: mMarker is null");
            return;
        }
        // Any object, including null, is forwarded; getObject reads it back from the delegate, not
        // from this class.
        mMarker.setObject(object);
    }

    /**
     * set Position
     *
     * @param hnLatLng hnLatLng
     */
    public void setPosition(HnLatLng hnLatLng) {
        if (mMarker == null) {
            Log.e(TAG, "error, setPosition: mMarker is null");
            return;
        }
        mMarker.setPosition(hnLatLng);
    }

    /**
     * set Position By Pixels
     *
     * @param x x
     * @param y y
     */
    public void setPositionByPixels(int x, int y) {
        if (mMarker == null) {
            Log.e(TAG, "error, setPositionByPixels: mMarker is null");
            return;
        }
        // Takes integer screen pixel coordinates rather than an HnLatLng; no conversion happens in
        // this class.
        mMarker.setPositionByPixels(x, y);
    }

    /**
     * set Visible
     *
     * @param visible visible
     */
    public void setVisible(boolean visible) {
        if (mMarker == null) {
            Log.e(TAG, "error, setVisible: mMarker is null");
            return;
        }
        mMarker.setVisible(visible);
    }

    /**
     * show InfoWindow
     */
    public void showInfoWindow() {
        if (mMarker == null) {
            Log.e(TAG, "error, showInfoWindow: mMarker is null");
            return;
        }
        mMarker.showInfoWindow();
    }

    /**
     * start Animation
     */
    public void startAnimation() {
        if (mMarker == null) {
            Log.e(TAG, "error, startAnimation: mMarker is null");
            return;
        }
        mMarker.startAnimation();
    }

    /**
     * OnHnMarkerAnimationListener
     *
     */
    public interface OnHnMarkerAnimationListener {
        /**
         * start Animation
         */
        void onAnimationStart();

        /**
         * end Animation
         */
        void onAnimationEnd();
    }

    /**
     * HnMarker
     *
     * @param marker marker
     */
    public HnMarker(IMarker marker) {
        // Skips the MapLibEntry lookup and does not log when given null; every method then takes
        // its null path.
        this.mMarker = marker;
    }
}
