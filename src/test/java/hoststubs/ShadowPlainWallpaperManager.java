package hoststubs;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the device's wallpaper manager under Robolectric 4.18.1 on SDK 35: the
 * library's own shadow names SDK 36 types (android.app.wallpaper.WallpaperDescription) that the
 * SDK 35 runtime lacks, so loading the class fails. This shadow adds nothing; the platform class
 * runs as it is.
 */
@Implements(WallpaperManager.class)
public class ShadowPlainWallpaperManager {
}
