/*
 * Holds a bitmap descriptor delegate and forwards reads of its bitmap and its underlying
 * descriptor object to it. The delegate is either looked up through MapLibEntry in the no-argument
 * constructor or handed in directly. When it is null, both getters log an error and return null.
 */
package com.hihonor.maplibapi.model;

import android.graphics.Bitmap;
import android.util.Log;

import com.hihonor.maplibapi.IBitmapDescriptor;
import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnBitmapDescriptor
 *
 */
public class HnBitmapDescriptor {
    private static final String TAG = "HnBitmapDescriptor";

    /**
     * Set once by whichever constructor runs; the injecting constructor accepts null without
     * logging anything.
     */
    private IBitmapDescriptor mBitmapDescriptor;

    /**
     * HnBitmapDescriptor
     */
    public HnBitmapDescriptor() {
        mBitmapDescriptor = (IBitmapDescriptor) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib",
                IBitmapDescriptor.class.getCanonicalName());
    }

    /**
     * getBitmap
     *
     * @return Bitmap
     */
    public Bitmap getBitmap() {
        if (mBitmapDescriptor == null) {
            Log.e(TAG, "error, getBitmap bitmapDescriptor is null");
            return null;
        }
        return mBitmapDescriptor.getBitmap();
    }

    /**
     * getBitmapDescriptor
     *
     * @return Object
     */
    public Object getBitmapDescriptor() {
        if (mBitmapDescriptor == null) {
            Log.e(TAG, "error, getBitmapDescriptor bitmapDescriptor is null");
            return null;
        }
        return mBitmapDescriptor.getBitmapDescriptor();
    }

    /**
     * HnBitmapDescriptor
     *
     * @param bitmapDescriptor bitmapDescriptor
     */
    public HnBitmapDescriptor(IBitmapDescriptor bitmapDescriptor) {
        // No lookup happens on this path, and a null argument leaves the wrapper without a
        // delegate, so both getters then return null.
        this.mBitmapDescriptor = bitmapDescriptor;
    }
}
