/*
 * Keeps recently used drawables in memory under string keys and evicts the least recently used
 * when the cache is full. The budget is an eighth of the VM's maximum heap in kilobytes, capped at
 * 10240. Every entry counts as 50 units whatever its real size, so the pool holds at most 204
 * drawables. Lookups and insertions log their outcome, and both ignore a null key.
 */
package app.cache;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

import androidx.constraintlayout.motion.widget.h_2;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.HashMap;

public final class DrawablePool {
    private final LruCache<String, Drawable> cache;
    private final HashMap keyMap;

    public DrawablePool() {
        // Example: a 256 MB heap gives 262144 KB / 8 = 32768, so the 10240 cap applies; a 48 MB
        // heap gives 49152 / 8 = 6144, room for 122 entries.
        int memoryClass = (int) (Runtime.getRuntime().maxMemory() / 1024L) / 8;
        cache = new DrawableLruCache(Math.min(memoryClass, 10240));
        keyMap = new HashMap<>();
    }

    public final Drawable getDrawable(String key) {
        if (key == null) {
            return null;
        }
        // Entries are stored under the key itself. putDrawable uses the same
        // string, so both sides must stay in step.
        String cacheKey = key;
        Drawable ret = (Drawable) cache.get(cacheKey);
        if (ret != null) {
            CalendarLog.logInfo("DrawablePool", "Drawable cache hit: ".concat(key));
        } else {
            CalendarLog.logInfo("DrawablePool", "Drawable cache miss: ".concat(key));
        }
        return ret;
    }

    public final void putDrawable(String key, Drawable drawable) {
        if (key == null) {
            return;
        }
        String cacheKey = key;
        cache.put(cacheKey, drawable);
        keyMap.put(key, cacheKey);
        CalendarLog.logInfo("DrawablePool", "Drawable added to pool: ".concat(key));
    }

    static final class DrawableLruCache extends LruCache {

        @Override
        protected final int sizeOf(Object key, Object value) {
            Drawable drawable = (Drawable) value;
            return 50;
        }

        DrawableLruCache(int maxSize) {
            super(maxSize);
        }

        @Override
        protected final void entryRemoved(boolean evicted, Object keyObj, Object oldValueObj, Object newValueObj) {
            Drawable oldValue = (Drawable) oldValueObj;
            Drawable newValue = (Drawable) newValueObj;
            if (oldValue != null) {
                h_2.g("Drawable removed from pool: ", (String) keyObj, "DrawablePool");
            }
        }
    }
}
