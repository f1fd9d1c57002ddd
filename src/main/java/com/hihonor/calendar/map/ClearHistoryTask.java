/*
 * Deletes the stored address history through the content resolver, passing no selection, on
 * whatever thread runs it.
 */
package com.hihonor.calendar.map;

import android.net.Uri;

import com.android.calendar.mapsdk.MapUtils;

class ClearHistoryTask implements Runnable {
    final LocationActivity locationActivity;

    ClearHistoryTask(LocationActivity locationActivity) {
        this.locationActivity = locationActivity;
    }

    @Override
    public void run() {
        Uri uri = MapUtils.addressHistoryUri;
        // Nothing is deleted when MapUtils has no history URI.
        if (uri != null) {
            locationActivity.getContentResolver().delete(uri, null, null);
        }
    }
}
