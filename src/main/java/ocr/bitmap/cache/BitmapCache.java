/*
 * Recycles and reuses mutable bitmaps keyed by exact width and height. put() stores a weak
 * reference in a bucket for the bitmap's size, keeping at most four sizes in recentSizes and four
 * bitmaps per size. Oversized, surplus and evicted bitmaps go to a Handler that recycles them on
 * the main thread. obtain() pops a cached bitmap of the requested size and color space or creates
 * a new one, and copy() uses obtain() to duplicate a bitmap by drawing it. put, clear, obtain and
 * copy synchronize on the instance; because references are weak, a cached bitmap with no other
 * holder may be collected and drop out.
 */
package ocr.bitmap.cache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorSpace;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.ocr.screenshot.editor.imageshow.EditorImage;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * @description BitmapCache
 **/
public class BitmapCache {

    private static final String TAG = "BitmapCache";
    /**
     * Maps a size key to a list of WeakReference<Bitmap>; put() keeps each list to at most four
     * entries.
     */
    private final HashMap bitmapsBySize = new HashMap(4);
    /**
     * Size keys, most recently put first. When a fifth size arrives, the last key and its bucket
     * are evicted.
     */
    private final ArrayList recentSizes = new ArrayList(4);
    /**
     * Uses the main looper when built with a null EditorImage; every put() path that discards a
     * bitmap posts to it.
     */
    private Handler handler;

    /**
     * Returns the bucket for a key, creating and storing an empty list if none exists, after
     * removing references whose bitmaps were collected. The index advances only past kept entries,
     * so runs of cleared references are all removed.
     */
    private List<WeakReference<Bitmap>> getBucket(Long paramLong) {
        List localList1 = (List) this.bitmapsBySize.get(paramLong);
        if (localList1 == null) {
            localList1 = new ArrayList(4);
            this.bitmapsBySize.put(paramLong, localList1);
        }
        int i = 0;
        while (i < localList1.size()) {
            if (null == ((WeakReference) localList1.get(i)).get()) {
                localList1.remove(i);
            } else {
                i++;
            }
        }
        int size = localList1.size();
        for (i = 0; i < size; i++) {
            if (null == ((WeakReference) localList1.get(i)).get()) {
                localList1.remove(i);
            }
        }
        return localList1;
    }


    public BitmapCache(EditorImage editorImage) {
        initBitmapCache(editorImage);
    }


    /**
     * Recycles a bitmap sent with what == 1 on the handler's looper; other messages and already
     * recycled bitmaps are ignored.
     */
    private static final class RecycleHandler extends Handler {

        RecycleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            Bitmap bitmap = null;
            if (message.what == 1 && (message.obj instanceof Bitmap)) {
                bitmap = (Bitmap) message.obj;
            }
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                Locale localLocale = Locale.ROOT;
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                CalendarLog.logWarnDetail(BitmapCache.TAG, "bitmap(" + bitmap + ") will be recycled[mWidth=" + width + ", mHeight=" + height + "]");
                bitmap.recycle();
            }
        }
    }

    private synchronized void initBitmapCache(EditorImage editorImage) {
        if (editorImage == null) {
            this.handler = new RecycleHandler(Looper.getMainLooper());
            return;
        }
        // A non-null editorImage must have a context, whose main looper is used.
        this.handler = new RecycleHandler(editorImage.getContext().getMainLooper());
    }

    public final synchronized void put(Bitmap bitmap) {
        // These early returns neither cache nor recycle the bitmap; an immutable one is only
        // logged.
        if ((bitmap == null) || (bitmap.isRecycled())) {
            return;
        }
        if (!bitmap.isMutable()) {
            CalendarLog.logErrorDetail(TAG, "Trying to cache non mutable bitmap");
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int pixelCount = width * height;
        // The limit is 1048576 pixels: 1024x1024 is cached normally, while 1025x1024 is queued for
        // recycling instead.
        if (pixelCount > 1048576) {
            CalendarLog.logErrorDetail(TAG, "Trying to cache big bitmap");
            this.handler.sendMessage(this.handler.obtainMessage(1, bitmap));
            return;
        }
        // key: width in the high 32 bits, height in the low 32 bits
        Long sizeKey = ((long) width << 32 | height);
        int sizeCount = this.recentSizes.size();
        // With four sizes tracked, the least recent key is evicted before the incoming key is
        // checked, and every live bitmap in its bucket is queued for recycling.
        if (sizeCount >= 4) {
            Long evictedKey = (Long) this.recentSizes.remove(sizeCount - 1);
            List evictedList = (List) this.bitmapsBySize.remove(evictedKey);
            if (evictedList != null) {
                Iterator localIterator = evictedList.iterator();
                while (localIterator.hasNext()) {
                    Reference localReference = (Reference) localIterator.next();
                    Bitmap localBitmap = (Bitmap) localReference.get();
                    if (localBitmap != null) {
                        this.handler.sendMessage(this.handler.obtainMessage(1, localBitmap));
                    }
                }
                evictedList.clear();
            }
        }
        // sizeKey is a Long, so this is remove(Object); the size moves to the front.
        this.recentSizes.remove(sizeKey);
        this.recentSizes.add(0, sizeKey);
        List bucket = getBucket(sizeKey);
        Iterator localIterator = bucket.iterator();
        // The same instance already in the bucket is not added a second time.
        while (localIterator.hasNext()) {
            WeakReference localWeakReference = (WeakReference) localIterator.next();
            Bitmap localBitmap = (Bitmap) localWeakReference.get();
            if (localBitmap == bitmap) {
                return;
            }
        }
        // A fifth live bitmap of one size is recycled rather than cached.
        if (bucket.size() < 4) {
            WeakReference reference = new WeakReference(bitmap);
            bucket.add(reference);
        } else {
            this.handler.sendMessage(this.handler.obtainMessage(1, bitmap));
        }
    }

    /**
     * Recycles every reachable cached bitmap directly on the calling thread, not through the
     * handler, and sums getByteCount for the log. For example, two 1000x1000 ARGB_8888 bitmaps
     * give 8000000 bytes, logged as about 7.63 MB.
     */
    public final synchronized void clear() {
        float bytesPerMb = 1048576.0F;
        long freedBytes = 0L;
        Iterator localIterator1 = this.bitmapsBySize.values().iterator();
        while (localIterator1.hasNext()) {
            List localList = (List) localIterator1.next();
            if (localList == null) {
                continue;
            }
            Iterator localIterator2 = localList.iterator();
            while (localIterator2.hasNext()) {
                WeakReference localWeakReference = (WeakReference) localIterator2.next();
                Bitmap localBitmap = (Bitmap) localWeakReference.get();
                if (localBitmap != null) {
                    freedBytes += localBitmap.getByteCount();
                    localBitmap.recycle();
                }
            }
            localList.clear();
        }
        this.bitmapsBySize.clear();
        CalendarLog.logVerboseDetail(TAG, "Has clearup size(MB):" + (float) freedBytes / bytesPerMb);
    }

    /**
     * Pops the first reference in the size's bucket and removes the bucket once it is empty; a
     * null colorSpace means sRGB.
     */
    public final synchronized Bitmap obtain(int width, int height, ColorSpace colorSpace) {
        // Same key layout as put(): for example, width 3 and height 2 give 3 * 2^32 + 2 =
        // 12884901890.
        Long sizeKey = Long.valueOf(((long) width << 32 | height));
        List bucket = (List) this.bitmapsBySize.get(sizeKey);
        WeakReference localWeakReference = null;
        if (bucket != null) {
            boolean empty = bucket.size() <= 0;
            if (!empty) {
                localWeakReference = (WeakReference) bucket.remove(0);
                empty = bucket.size() == 0;
                if (empty) {
                    this.bitmapsBySize.remove(sizeKey);
                }
            }
        }
        Bitmap bm = null;
        if (localWeakReference != null) {
            bm = (Bitmap) localWeakReference.get();
        }
        if (colorSpace == null) {
            colorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
        // The popped bitmap is returned only if it is still alive, unrecycled, exactly sized and
        // holding the same ColorSpace instance. Otherwise a new mutable ARGB_8888 bitmap is
        // created and the popped reference is dropped.
        if ((bm == null) || (bm.getWidth() != width) || (bm.getHeight() != height) || (bm.isRecycled()) || (bm.getColorSpace() != colorSpace)) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            return Bitmap.createBitmap(width, height, config, true, colorSpace);
        }
        return bm;
    }

    /**
     * Null or recycled input gives null. The target may be a reused bitmap still holding old
     * pixels, but it has the source's size and SRC mode replaces rather than blends, so the drawn
     * image covers all of it.
     */
    public final synchronized Bitmap copy(Bitmap bitmap) {
        // 输入参数校验
        if (bitmap == null) {
            return null;
        }

        // 检查Bitmap是否已被回收
        if (bitmap.isRecycled()) {
            return null;
        }

        // 创建Bitmap
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ColorSpace localColorSpace = bitmap.getColorSpace();
        Bitmap resultBitmap = obtain(width, height, localColorSpace);
        Canvas localCanvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true); // 如果需要平滑边缘，可以设置抗锯齿
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); // 直接覆盖像素

        // 绘制原始Bitmap到新的Bitmap上
        localCanvas.drawBitmap(bitmap, 0.0f, 0.0f, paint);

        return resultBitmap;
    }
}
