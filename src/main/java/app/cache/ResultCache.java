package app.cache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Loaded results kept by key, at most maxSize of them; the least recently used goes first. Callers
 * lock the cache itself around a lookup and its hit and miss counts.
 */
public class ResultCache {
    public final LinkedHashMap<Object, Object> entries;
    public int hitCount;
    public int missCount;

    public ResultCache(final int maxSize) {
        this.entries = new LinkedHashMap<Object, Object>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Object, Object> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized void put(Object key, Object value) {
        entries.put(key, value);
    }
}
