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
 * @description BitmapCache2
 **/
public class BitmapCache2 {

    private static final String TAG = "BitmapCache";
    /**
     * Maps a size key to up to 4 weak bitmap references. At most 4 sizes are kept, tracked newest
     * first in recentSizes. Bitmaps leaving the cache are recycled.
     */
    private final HashMap bitmapsBySize = new HashMap(4);
    private final ArrayList recentSizes = new ArrayList(4);
    /**
     * Uses the main looper when built with a null EditorImage; every put() path that discards a
     * bitmap posts to it.
     */
    private Handler handler;

    /**
     * Creates and stores an empty bucket for an unknown key, and drops references whose bitmap was
     * collected.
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


    public BitmapCache2(EditorImage editorImage) {
        initBitmapCache(editorImage);
    }


    private static final class RecycleHandler extends Handler {

        RecycleHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            Bitmap obj = null;
            // Acts only on what == 1 with a Bitmap payload; bitmaps that are already recycled are
            // skipped.
            if (message.what == 1 && (message.obj instanceof Bitmap)) {
                obj = (Bitmap) message.obj;
            }
            Bitmap localBitmap = (Bitmap) obj;
            if ((localBitmap != null) && (!localBitmap.isRecycled())) {
                Locale localLocale = Locale.ROOT;
                int i = localBitmap.getWidth();
                int j = localBitmap.getHeight();
                CalendarLog.logWarnDetail(BitmapCache2.TAG, "bitmap(" + localBitmap + ") will be recycled[mWidth=" + i + ", mHeight=" + j + "]");
                localBitmap.recycle();
            }
        }
    }

    private synchronized void initBitmapCache(EditorImage paramEditorImage) {
        if (paramEditorImage == null) {
            this.handler = new RecycleHandler(Looper.getMainLooper());
            return;
        }
        // Uses the main looper, so recycling runs later on the main thread, not inside put().
        Handler localHandler = new RecycleHandler(paramEditorImage.getContext().getMainLooper());
        this.handler = localHandler;
    }

    public final synchronized void put(Bitmap paramBitmap) {
        if ((paramBitmap == null) || (paramBitmap.isRecycled())) {
            return;
        }
        // obtain() hands cached bitmaps out for drawing, and a Canvas needs a mutable bitmap.
        if (!paramBitmap.isMutable()) {
            CalendarLog.logErrorDetail(TAG, "Trying to cache non mutable bitmap");
            return;
        }
        int i = paramBitmap.getWidth();
        int j = paramBitmap.getHeight();
        // Anything over 1048576 pixels is not cached: 1024x1024 is kept, while 1025x1024 is sent
        // for recycling.
        int k = i * j;
        if (k > 1048576) {
            CalendarLog.logErrorDetail(TAG, "Trying to cache big bitmap");
            Handler localHandler1 = this.handler;
            Handler localHandler2 = this.handler;
            localHandler1.sendMessage(localHandler2.obtainMessage(1, paramBitmap));
            return;
        }
        // key: width in the high 32 bits, height in the low 32 bits
        Long localLong = ((long) i << 32 | j);
        int m = this.recentSizes.size();
        // With four sizes tracked, the oldest size and its bitmaps go first, even when the
        // incoming size is already one of the four.
        if (m >= 4) {
            Long evictedKey = (Long) this.recentSizes.remove(m - 1);
            List evictedList = (List) this.bitmapsBySize.remove(evictedKey);
            if (evictedList != null) {
                Iterator localIterator = evictedList.iterator();
                while (localIterator.hasNext()) {
                    Reference localReference = (Reference) localIterator.next();
                    Bitmap localBitmap = (Bitmap) localReference.get();
                    if (localBitmap != null) {
                        Handler localHandler3 = this.handler;
                        Handler localHandler4 = this.handler;
                        localHandler3.sendMessage(localHandler4.obtainMessage(1, localBitmap));
                    }
                }
                evictedList.clear();
            }
        }
        // localLong is a Long, so this is remove(Object); the size moves to the front.
        this.recentSizes.remove(localLong);
        this.recentSizes.add(0, localLong);
        List localList = getBucket(localLong);
        Iterator localIterator = localList.iterator();
        while (localIterator.hasNext()) {
            WeakReference localWeakReference = (WeakReference) localIterator.next();
            Bitmap localBitmap = (Bitmap) localWeakReference.get();
            // The same instance is already cached, so there is nothing to do.
            if (localBitmap == paramBitmap) {
                return;
            }
        }
        // Each size holds at most 4; a fifth bitmap is recycled instead.
        if (localList.size() < 4) {
            WeakReference localWeakReference2 = new WeakReference(paramBitmap);
            localList.add(localWeakReference2);
        } else {
            Handler localHandler5 = this.handler;
            Handler localHandler6 = this.handler;
            localHandler5.sendMessage(localHandler6.obtainMessage(1, paramBitmap));
        }
    }

    /**
     * Recycles right away, not through the handler, and logs the freed bytes in MB. recentSizes is
     * kept, so later evictions may find no bucket, which put() allows.
     */
    public final synchronized void clear() {
        float f = 1048576.0F;
        long l = 0L;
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
                    l += localBitmap.getByteCount();
                    localBitmap.recycle();
                }
            }
            localList.clear();
        }
        this.bitmapsBySize.clear();
        CalendarLog.logVerboseDetail(TAG, "Has clearup size(MB):" + (float) l / f);
    }

    /**
     * Takes a bitmap out of the cache, so the caller owns it. Falls back to a new mutable
     * ARGB_8888 bitmap when none fits. A null color space means sRGB. Old pixels are not cleared.
     */
    public final synchronized Bitmap obtain(int paramInt1, int paramInt2, ColorSpace paramColorSpace) {
        long l1 = paramInt1;
        long l2 = paramInt2;
        // Same key as put(): 3x2 gives 3*2^32+2 = 12884901890.
        Long localLong = Long.valueOf((l1 << 32 | l2));
        List localList = (List) this.bitmapsBySize.get(localLong);
        WeakReference localWeakReference = null;
        if (localList != null) {
            boolean mEmpty = localList.size() <= 0;
            if (!mEmpty) {
                localWeakReference = (WeakReference) localList.remove(0);
                mEmpty = localList.size() == 0;
                if (mEmpty) {
                    // An emptied bucket leaves the map, but its size stays in recentSizes.
                    this.bitmapsBySize.remove(localLong);
                }
            }
        }
        Object obj2 = localWeakReference;
        Bitmap bm = null;
        if (obj2 != null) {
            bm = (Bitmap) localWeakReference.get();
        }
        if (paramColorSpace == null) {
            paramColorSpace = ColorSpace.get(ColorSpace.Named.SRGB);
        }
        // Color spaces are compared by identity.
        if ((bm == null) || (bm.getWidth() != paramInt1) || (bm.getHeight() != paramInt2) || (bm.isRecycled()) || (bm.getColorSpace() != paramColorSpace)) {
            Bitmap.Config config = Bitmap.Config.ARGB_8888;
            return Bitmap.createBitmap(paramInt1, paramInt2, config, true, (ColorSpace) paramColorSpace);
        }
        return bm;
    }

    /**
     * Null or recycled input gives null.
     */
    public final synchronized Bitmap copy(Bitmap paramBitmap) {
        // 输入参数校验
        if (paramBitmap == null) {
            return null;
        }

        // 检查Bitmap是否已被回收
        if (paramBitmap.isRecycled()) {
            return null;
        }

        // 创建Bitmap
        int i = paramBitmap.getWidth();
        int j = paramBitmap.getHeight();
        ColorSpace localColorSpace = paramBitmap.getColorSpace();
        // May return a reused bitmap that still holds old pixels; the SRC draw below replaces
        // them, alpha included.
        Bitmap resultBitmap = obtain(i, j, localColorSpace);
        Canvas localCanvas = new Canvas(resultBitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true); // 如果需要平滑边缘，可以设置抗锯齿
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC)); // 直接覆盖像素

        // 绘制原始Bitmap到新的Bitmap上
        localCanvas.drawBitmap(paramBitmap, 0.0f, 0.0f, paint);

        return resultBitmap;
    }
}
