package app.image2;

import android.content.Context;
import android.util.Base64;

import com.google.android.material.internal.c_2;

public final class DiskCache {

    public static String getCacheFilePath(final Context context, final String uri) {
        // A '/' would name a subdirectory, so it becomes '_'; every other name stays as it was, so
        // files cached before are still found.
        return context.getApplicationContext().getCacheDir() + "/" + Base64.encodeToString(uri.getBytes(), Base64.DEFAULT).replace('/', '_');
    }

    /**
     * The key combines the encoded URL with the size. One URL at 540x960 and at 1080x1920 gives
     * two different keys.
     */
    public static String getCacheKey(final String uri, final int width, final int height) {
        String cacheKey = null;
        try {
            cacheKey = Base64.encodeToString(uri.getBytes(), Base64.DEFAULT) + "_" + width + "_" + height;
        } catch (Throwable e) {
            c_2.logException(DiskCache.class.getSimpleName(), "getCacheKey error", e);
        }
        return cacheKey;
    }
}
