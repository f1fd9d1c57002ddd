/*
 * Describes a rectangle set by southwest and northeast corners, backed by a delegate looked up
 * through MapLibEntry that performs the containment test. The public corner fields are assigned
 * only when the lookup succeeds. With no delegate, both corners stay null, contains returns false
 * and getLatLngBounds returns null.
 */
package com.hihonor.maplibapi.model;

import android.util.Log;

import com.hihonor.maplibapi.ILatLngBounds;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnLatLngBounds
 *
 */
public class HnLatLngBounds {
    private static final String TAG = "HnLatLngBounds";

    /**
     * Public and mutable; reassigning it later does not call init again, so the delegate keeps the
     * corners it received in the constructor.
     */
    public HnLatLng northeast;

    public HnLatLng southwest;

    private ILatLngBounds mLatLngBounds;

    /**
     * HnLatLngBounds
     *
     * @param southwest southwest
     * @param northeast northeast
     */
    public HnLatLngBounds(HnLatLng southwest, HnLatLng northeast) {
        mLatLngBounds = (ILatLngBounds) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib",
                ILatLngBounds.class.getCanonicalName());
        if (mLatLngBounds == null) {
            Log.e(TAG, "error, mLatLngBounds is null!");
            return;
        }
        // The corners are stored only after the delegate is known to exist, so non-null fields
        // mean init was also called. Both the constructor and init take southwest before
        // northeast.
        this.southwest = southwest;
        this.northeast = northeast;
        mLatLngBounds.init(southwest, northeast);
    }

    /**
     * contains
     *
     * @param latlng latlng
     * @return boolean contains
     */
    public boolean contains(HnLatLng latlng) {
        if (mLatLngBounds == null) {
            Log.e(TAG, "error, contains is null!");
            // Reports false instead of throwing, so a missing delegate looks the same as a point
            // outside the bounds.
            return false;
        }
        return mLatLngBounds.contains(latlng);
    }

    /**
     * getLatLngBounds
     *
     * @return Object latLngBounds
     */
    public Object getLatLngBounds() {
        if (mLatLngBounds == null) {
            Log.e(TAG, "error, getLatLngBounds is null!");
            return null;
        }
        return mLatLngBounds.getLatLngBounds();
    }
}
