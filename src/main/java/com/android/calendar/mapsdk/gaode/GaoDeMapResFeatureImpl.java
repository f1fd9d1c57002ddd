/*
 * MapListener implementation whose getRes only writes an info log line. It is created by
 * GaoDeMapFeatureEntry.
 */
package com.android.calendar.mapsdk.gaode;

import android.util.Log;

import com.android.calendar.mapsdk.MapListener;

public class GaoDeMapResFeatureImpl implements MapListener {
    static final String TAG = "MapResFeatureImpl";

    public void getRes() {
        Log.i(TAG, "load map res");
    }
}
