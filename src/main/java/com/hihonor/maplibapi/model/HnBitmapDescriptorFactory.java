/*
 * Builds HnBitmapDescriptor wrappers from a Bitmap or a View by delegating to a factory object
 * looked up once at construction through MapLibEntry. IBitmapDescriptorFactory is used without an
 * import, so it is in this same package. Each method first checks the delegate; if the lookup
 * failed, it logs its own error and returns null, so callers must be ready for a null descriptor.
 */
package com.hihonor.maplibapi.model;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.hihonor.maplibapi.MapLibEntry;

/**
 * HnBitmapDescriptorFactory
 *
 */
public class HnBitmapDescriptorFactory {
    private static final String TAG = "HnBitmapDescriptorFactory";

    /**
     * Null when the lookup fails, and never reassigned after construction.
     */
    private IBitmapDescriptorFactory mBitmapDescriptorFactory;

    /**
     * HnBitmapDescriptorFactory
     */
    public HnBitmapDescriptorFactory() {
        mBitmapDescriptorFactory = (IBitmapDescriptorFactory) MapLibEntry
            .getMapLibInstance("com.hihonor.maplib",
                IBitmapDescriptorFactory.class.getCanonicalName());
    }

    /**
     * fromBitmap
     *
     * @param bitmap bitmap
     * @return HnBitmapDescriptor
     */
    public HnBitmapDescriptor fromBitmap(Bitmap bitmap) {
        if (mBitmapDescriptorFactory == null) {
            Log.e(TAG, "error, fromBitmap mBitmapDescriptorFactory is null");
            return null;
        }
        // The delegate creates the returned wrapper. The bitmap is passed through unchecked, so
        // how a null bitmap is handled is up to the delegate.
        return mBitmapDescriptorFactory.fromBitmap(bitmap);
    }

    /**
     * fromView
     *
     * @param view view
     * @return HnBitmapDescriptor
     */
    public HnBitmapDescriptor fromView(View view) {
        if (mBitmapDescriptorFactory == null) {
            Log.e(TAG, "error, fromView mBitmapDescriptorFactory is null");
            return null;
        }
        // The view is passed through as given, with no null or size check in this class.
        return mBitmapDescriptorFactory.fromView(view);
    }

    /**
     * getBitmapDescriptorFactory
     *
     * @return Object
     */
    public Object getBitmapDescriptorFactory() {
        if (mBitmapDescriptorFactory == null) {
            Log.e(TAG, "error, getBitmapDescriptorFactory mBitmapDescriptorFactory is null");
            return null;
        }
        // Exposes the delegate's underlying factory typed as Object for callers that cast it
        // themselves.
        return mBitmapDescriptorFactory.getBitmapDescriptorFactory();
    }
}
