/*
 * Keeps an integer token so a caller can tell whether its work is stale. incrementMagic() bumps
 * the token, and recycleIfMagicMatches() calls the cache's put only when the passed token equals
 * the current one, logging a warning otherwise. Both take one static lock shared by every
 * instance.
 */
package ocr.bitmap.cache;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.concurrent.locks.ReentrantLock;

/**
 * @description DrawCache
 **/
public final class DrawCache {
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final String TAG = "DrawCache";
    private int magic = 0;

    public final int getMagic() {
        return this.magic;
    }

    public final void incrementMagic() {
        ReentrantLock reentrantLock = LOCK;
        reentrantLock.lock();
        try {
            this.magic += 1;
        } finally {
            reentrantLock.unlock();
        }
    }

    public final void recycleIfMagicMatches(BitmapCache bitmapcache, int i) {
        ReentrantLock reentrantLock = LOCK;
        reentrantLock.lock();
        try {
            if (i != this.magic) {
                CalendarLog.logWarnDetail(TAG, "setOverlayBitmap magic=" + i + ", magic id:" + this.magic);
                return;
            }
            if (bitmapcache != null) {
                bitmapcache.put(null);
            }
        } finally {
            reentrantLock.unlock();
        }
    }
}
