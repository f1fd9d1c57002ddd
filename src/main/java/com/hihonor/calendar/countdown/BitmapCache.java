/*
 * Keeps bitmaps in memory by image path, shared through one lazily created instance. getBitmap
 * returns a cached entry when present; otherwise it loads through CountdownUtils for the given
 * widget id and stores any non-null result. setBitmap adds an entry only when the path is absent,
 * and clearBitmapList empties the map.
 */
package com.hihonor.calendar.countdown;

import android.content.Context;
import android.graphics.Bitmap;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.HashMap;

public class BitmapCache {
    private static final String TAG = "BitmapCache";
    private static BitmapCache sBitmapCache;
    /**
     * The widget id is not part of the key, so every widget asking for the same path gets the same
     * bitmap.
     */
    private HashMap<String, Bitmap> mBitmapList = new HashMap<>();

    private BitmapCache() {
    }

    /**
     * Get instance of BitmapCache.
     *
     * @return Instance of BitmapCache.
     */
    public static BitmapCache getInstance() {
        if (sBitmapCache == null) {
            sBitmapCache = new BitmapCache();
        }
        return sBitmapCache;
    }

    /**
     * clear Bitmap list.
     */
    public void clearBitmapList() {
        mBitmapList.clear();
    }

    public Bitmap getBitmap(Context context, String imagePath, int appWidgetId) {
        CalendarLog.logInfoDetail(TAG, "getBitmap bitmap widgetId: " + appWidgetId +
                " imageString: " + imagePath);
        // Get Bitmap from BitmapCache first.
        if (mBitmapList.containsKey(imagePath)) {
            return mBitmapList.get(imagePath);
        }

        // Get Bitmap from file.
        CalendarLog.logInfoDetail(TAG, "get bitmap from file");
        Bitmap bitmap = null;
        // A widget id of -1 skips the file load, so the call returns null unless the path is
        // already cached.
        if (appWidgetId != -1) {
            bitmap = CountdownUtils.getGalleryBitmap(context, imagePath, appWidgetId);
        }

        // Null results are not stored, so a failed load is tried again on the next call.
        if (bitmap != null) {
            mBitmapList.put(imagePath, bitmap);
        }
        return bitmap;
    }

    /**
     * Set Bitmap to BitmapCache.
     *
     * @param imagePath imagePath.
     * @param bitmap bitmap.
     */
    public void setBitmap(String imagePath, Bitmap bitmap) {
        // The first bitmap stored for a path is kept until clearBitmapList runs.
        if (mBitmapList.containsKey(imagePath)) {
            return;
        }
        mBitmapList.put(imagePath, bitmap);

    }
}
