/*
 * Collects the settings for a marker, namely anchor, icon bitmap, position, info window offset,
 * snippet, title and visibility. Each setter is forwarded to an IMarkerOptions delegate looked up
 * once at construction through MapLibEntry. The setters return void, so calls cannot be chained.
 * getMarkerOptions exposes the delegate's own object as Object. With no delegate, each setter logs
 * and drops its value, and getPosition returns null.
 */
package com.hihonor.maplibapi.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.maplibapi.IMarkerOptions;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnMarkerOptions
 *
 */
public class HnMarkerOptions {
    private static final String TAG = "HnMarkerOptions";

    /**
     * Logged by anchor, getPosition and icon alike, so this message alone does not show which of
     * the three was called.
     */
    private static final String ICON_ERROR_MESSAGE = "error, icon mMarkerOptions is null.";

    /**
     * Set only by the lookup in the no-argument constructor, since there is no injecting
     * constructor; it is null when the lookup fails.
     */
    private IMarkerOptions mMarkerOptions;

    /**
     * HnMarkerOptions
     */
    public HnMarkerOptions() {
        mMarkerOptions = (IMarkerOptions) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib",
                IMarkerOptions.class.getCanonicalName());
    }

    /**
     * anchor
     *
     * @param anchorU anchorU
     * @param anchorV anchorV
     */
    public void anchor(float anchorU, float anchorV) {
        if (mMarkerOptions == null) {
            Log.e(TAG, ICON_ERROR_MESSAGE);
            return;
        }
        // The anchor values are forwarded unchanged, with no range check in this class.
        mMarkerOptions.anchor(anchorU, anchorV);
    }

    /**
     * getMarkerOptions
     *
     * @return Object Object
     */
    public Object getMarkerOptions() {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, getMarkerOptions mMarkerOptions is null.");
            return null;
        }
        return mMarkerOptions.getMarkerOptions();
    }

    /**
     * getPosition
     *
     * @return HnLatLng position
     */
    public HnLatLng getPosition() {
        if (mMarkerOptions == null) {
            Log.e(TAG, ICON_ERROR_MESSAGE);
            return null;
        }
        // The position is read back from the delegate, because this class stores no position of
        // its own.
        return mMarkerOptions.getPosition();
    }

    /**
     * icon
     *
     * @param bitmap bitmap
     */
    public void icon(Bitmap bitmap) {
        if (mMarkerOptions == null) {
            Log.e(TAG, ICON_ERROR_MESSAGE);
            return;
        }
        // Takes a raw Bitmap, unlike HnMarker.setIcon, which takes an HnBitmapDescriptor; no
        // conversion happens here.
        mMarkerOptions.icon(bitmap);
    }

    /**
     * position
     *
     * @param hnLatLng hnLatLng
     */
    public void position(HnLatLng hnLatLng) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, position mMarkerOptions is null.");
            return;
        }
        mMarkerOptions.position(hnLatLng);
    }

    /**
     * setInfoWindowOffset
     *
     * @param offsetX offsetX
     * @param offsetY offsetY
     */
    public void setInfoWindowOffset(int offsetX, int offsetY) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, setInfoWindowOffset mMarkerOptions is null.");
            return;
        }
        // The offsets are integers passed through unchanged; their unit and sign convention are
        // left to the delegate.
        mMarkerOptions.setInfoWindowOffset(offsetX, offsetY);
    }

    /**
     * snippet
     *
     * @param markerSnippet markerSnippet
     */
    public void snippet(String markerSnippet) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, snippet mMarkerOptions is null.");
            return;
        }
        // The snippet string, which may be null, is forwarded with no length or content check.
        mMarkerOptions.snippet(markerSnippet);
    }

    /**
     * title
     *
     * @param markerTitle markerTitle
     */
    public void title(String markerTitle) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, title mMarkerOptions is null.");
            return;
        }
        mMarkerOptions.title(markerTitle);
    }

    /**
     * set Visible
     *
     * @param visibility visibility
     */
    public void visible(boolean visibility) {
        if (mMarkerOptions == null) {
            Log.e(TAG, "error, visible mMarkerOptions is null.");
            return;
        }
        // The visibility flag is stored only in the delegate, so a value set while the delegate is
        // null is lost.
        mMarkerOptions.visible(visibility);
    }
}
