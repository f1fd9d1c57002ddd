package app.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import app.image2.DiskCache;

import java.io.File;

/**
 * Bitmaps of downloaded images: decoded from the file DiskCache names for the URL, scaled down to
 * the asked size, and kept in memory per URL and size.
 */
public final class BitmapCache {
    private final Context context;
    private final LruCache<String, Bitmap> memory;

    public BitmapCache(Context context) {
        this.context = context;
        // An eighth of the heap, counted in bytes.
        int maxBytes = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        memory = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * The bitmap for url at about width x height; null when it is neither in memory nor
     * downloaded.
     */
    public Bitmap getBitmap(int width, int height, String url) {
        String key = DiskCache.getCacheKey(url, width, height);
        if (key != null) {
            Bitmap cached = memory.get(key);
            if (cached != null) {
                return cached;
            }
        }
        File file = new File(DiskCache.getCacheFilePath(context, url));
        if (!file.exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sample = 1;
        while (width > 0 && height > 0
                && options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap != null && key != null) {
            memory.put(key, bitmap);
        }
        return bitmap;
    }

    public void putBitmap(String url, int width, int height, Bitmap bitmap) {
        String key = DiskCache.getCacheKey(url, width, height);
        if (key != null && bitmap != null) {
            memory.put(key, bitmap);
        }
    }
}
