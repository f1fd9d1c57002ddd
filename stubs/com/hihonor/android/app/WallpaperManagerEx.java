// Stand-in for the vendor framework's wallpaper helpers (ROM extension API, served by no
// registry): an app may not read the wallpaper bitmap, so none is given.
package com.hihonor.android.app;

import android.app.WallpaperManager;
import android.graphics.Bitmap;

public final class WallpaperManagerEx {
    private WallpaperManagerEx() {
    }

    public static Bitmap getBitmap(WallpaperManager manager) {
        return null;
    }

    public static Bitmap getBlurBitmap(WallpaperManager manager, android.graphics.Rect size) {
        return null;
    }

    public static int[] getWallpaperStartingPoints(WallpaperManager manager) {
        return new int[] {0, 0, 0, 0};
    }
}
