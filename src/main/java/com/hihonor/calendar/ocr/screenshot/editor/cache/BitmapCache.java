/*
 * Keeps weak references to mutable bitmaps grouped by exact width and height, so editor code can
 * reuse a bitmap of the same size instead of allocating a new one. cache() files a bitmap under
 * its size key and keeps the four most recently cached sizes in LRU order. getBitmap() and
 * getBitmapCopy() take a matching bitmap back out or allocate a fresh ARGB_8888 one, and clearup()
 * recycles everything still reachable. Bitmaps that cache() drops are not recycled inline; they
 * are posted to a handler on the main looper. Every public method that touches the maps is
 * synchronized on the instance.
 */
package com.hihonor.calendar.ocr.screenshot.editor.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.MasterImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Create android.graphics.Bitmap cache automatically
 *
 */
public class BitmapCache {
    /**
     * Bytes per megabyte, used only to report the freed size in clearup().
     */
    private static final float MB_UNIT = 1024f * 1024f;

    private static final String LOGTAG = "BitmapCache";

    /**
     * Width is shifted this far so it fills the high 32 bits of a key and height the low bits.
     */
    private static final int KEY_DISPLACEMENT = 32;

    /**
     * Number of distinct sizes kept; caching a fifth size evicts the least recently cached one.
     */
    private static final int MAX_KEYS = 4;

    /**
     * Bitmaps held per size; any further one offered to cache() for that size is posted for
     * recycling instead.
     */
    private static final int MAX_ITEMS_PER_KEY = 4;

    /*
     * 1024 x 1024:width x height
     * is large texture size
     */
    private static final int MAX_BITMAP_SIZE = 1048576;

    private static final int MSG_RECYCLE_BITMAP = 1;

    private MasterImage mImage;

    /**
     * Maps a size key to weak references, so the garbage collector can still reclaim cached
     * bitmaps; getCacheBitmaps() prunes references that have been cleared.
     */
    private final Map<Long, List<WeakReference<Bitmap>>> mBitmapCache =
            new HashMap<>(MAX_KEYS);

    /**
     * Size keys in recency order, most recent at index 0; eviction takes from the end.
     */
    private final List<Long> mKeyCaches = new ArrayList<>(MAX_KEYS);

    private Handler mHandler;

    public BitmapCache(MasterImage image) {
        initBitmapCache(image);
    }

    private synchronized void initBitmapCache(MasterImage image) {
        if (image == null) {
            return;
        }
        mImage = image;
        // Recycle requests are handled on the main thread of the image's context.
        mHandler = new MyHandler(image.getContext().getMainLooper());
    }

    /**
     * Returns true on every path; rejected input is only logged or dropped. Example: with four
     * size keys already tracked, caching a bitmap first removes the last key in mKeyCaches and
     * posts every still-live bitmap under it for recycling, then moves this bitmap's key to the
     * front.
     */
    public synchronized boolean cache(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return true;
        }
        if (!bitmap.isMutable()) {
            Log.error(LOGTAG, "Trying to cache non mutable bitmap");
            return true;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Above 1024 x 1024 pixels the bitmap is not kept but posted for recycling, e.g. 1280 x
        // 1024 = 1310720.
        if (width * height > MAX_BITMAP_SIZE) {
            Log.error(LOGTAG, "Trying to cache big bitmap");
            mHandler.sendMessage(mHandler.obtainMessage(MSG_RECYCLE_BITMAP, bitmap));
            return true;
        }

        Long key = calcKey(width, height);
        int count = mKeyCaches.size();
        // Clean LRU cache items automatically
        if (count >= MAX_KEYS) {
            Long kk = mKeyCaches.remove(count - 1);
            List<WeakReference<Bitmap>> refs = mBitmapCache.remove(kk);
            // Recycle bitmaps if no GC
            if (refs != null) {
                for (WeakReference<Bitmap> ref : refs) {
                    Bitmap b = ref.get();
                    if (b != null) {
                        mHandler.sendMessage(mHandler.obtainMessage(MSG_RECYCLE_BITMAP, b));
                    }
                }
                refs.clear();
            }
        }
        // Maintains LRU state
        mKeyCaches.remove(key);
        mKeyCaches.add(0, key);
        List<WeakReference<Bitmap>> bb = getCacheBitmaps(key);
        // The same bitmap object is not added a second time.
        for (WeakReference<Bitmap> w : bb) {
            if (w.get() == bitmap) {
                return true;
            }
        }
        if (bb.size() < MAX_ITEMS_PER_KEY) {
            bb.add(new WeakReference<Bitmap>(bitmap));
        } else {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_RECYCLE_BITMAP, bitmap));
        }
        return true;
    }

    /**
     * Returns the list stored in the map, creating an empty one for a new key, after dropping
     * references whose bitmap was collected; callers change this list in place.
     */
    private List<WeakReference<Bitmap>> getCacheBitmaps(Long key) {
        List<WeakReference<Bitmap>> ref = mBitmapCache.get(key);
        if (ref == null) {
            ref = new ArrayList<WeakReference<Bitmap>>(MAX_ITEMS_PER_KEY);
            mBitmapCache.put(key, ref);
        }
        int i = 0;
        while (i < ref.size()) {
            WeakReference<Bitmap> w = ref.get(i);
            if (w.get() == null) {
                ref.remove(i);
                continue;
            }
            i++;
        }
        int count = ref.size();
        for (i = count - 1; i >= 0; i--) {
            WeakReference<Bitmap> w = ref.get(i);
            if (w.get() == null) {
                ref.remove(i);
            }
        }
        return ref;
    }

    /**
     * Takes the oldest entry for the size out of the cache and reuses it only if it still matches
     * the size, is not recycled and has the identical ColorSpace instance. Otherwise it allocates
     * a new mutable ARGB_8888 bitmap, and an entry taken out but not reused is simply dropped.
     */
    public synchronized Bitmap getBitmap(int width, int height, ColorSpace colorSpace) {
        WeakReference<Bitmap> ref = null;
        Long key = calcKey(width, height);
        List<WeakReference<Bitmap>> list = mBitmapCache.get(key);
        if (list != null && list.size() > 0) {
            ref = list.remove(0);
            // Removing the emptied list keeps mBitmapCache free of empty entries for this key.
            if (list.size() == 0) {
                mBitmapCache.remove(key);
            }
        }
        Bitmap bitmap = ref != null ? ref.get() : null;
        if (colorSpace == null) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
        if (bitmap == null || bitmap.getWidth() != width ||
                bitmap.getHeight() != height || bitmap.isRecycled()
                || bitmap.getColorSpace() != colorSpace) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888,
                    true, colorSpace);
        }
        return bitmap;
    }

    /**
     * Returns null for a null or recycled source; otherwise a same-size bitmap, possibly a reused
     * one, holding the source pixels.
     */
    public synchronized Bitmap getBitmapCopy(Bitmap src) {
        if (src == null) {
            return null;
        }
        if (src.isRecycled()) {
            return null;
        }
        Bitmap dest = getBitmap(src.getWidth(), src.getHeight(), src.getColorSpace());
        Canvas canvas = new Canvas(dest);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC mode replaces destination pixels, alpha included, so leftover content of a reused
        // bitmap does not show through transparent areas of the source.
        Xfermode mode = new PorterDuffXfermode(PorterDuff.Mode.SRC);
        paint.setXfermode(mode);
        canvas.drawBitmap(src, 0, 0, paint);
        return dest;
    }

    /**
     * Example: 640 x 480 gives (640 << 32) | 480, so each width and height pair maps to its own
     * key.
     */
    private Long calcKey(long w, long h) {
        return (w << KEY_DISPLACEMENT) | h;
    }

    /**
     * Recycles on the calling thread, unlike cache(), and sums getByteCount() of each recycled
     * bitmap for the log.
     */
    public synchronized void clearup() {
        long size = 0L;
        for (List<WeakReference<Bitmap>> refs : mBitmapCache.values()) {
            if (refs != null) {
                for (WeakReference<Bitmap> w : refs) {
                    Bitmap b = w.get();
                    if (b != null) {
                        size += b.getByteCount();
                        b.recycle();
                    }
                }
                refs.clear();
            }
        }
        mBitmapCache.clear();
        Log.verbose(LOGTAG, "Has clearup size(MB):" + size / MB_UNIT);
    }

    public MasterImage getImage() {
        return mImage;
    }

    /**
     * Static, so a queued message holds no reference to the cache; it recycles bitmaps posted with
     * MSG_RECYCLE_BITMAP.
     */
    private static class MyHandler extends Handler {
        MyHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECYCLE_BITMAP) {
                Bitmap bitmap = null;
                if (msg.obj instanceof Bitmap) {
                    bitmap = (Bitmap) msg.obj;
                }
                // A bitmap may be posted more than once, or recycled meanwhile by clearup(), so
                // already recycled ones are skipped.
                if (bitmap != null && (!bitmap.isRecycled())) {
                    Log.warn(LOGTAG, String.format(Locale.ROOT,
                            "bitmap(%s) will be recycled[mWidth=%d, mHeight=%d]",
                            bitmap, bitmap.getWidth(), bitmap.getHeight()));
                    bitmap.recycle();
                }
            }
        }
    }
}
