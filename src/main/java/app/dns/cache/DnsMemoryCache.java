/*
 * Caches DNS entries by host in an LRU cache of 128 entries, where a put may be refused by the old
 * and new entries' replacement rules.
 */
package app.dns.cache;

import android.util.LruCache;

import com.hihonor.framework.common.Logger;

import java.util.Map;

import app.dns.entry.DnsCacheEntry;

/**
 * Memory cache for DnsCacheEntry
 */
final class DnsMemoryCache<T extends DnsCacheEntry> {
    private final LruCache<String, T> cache = new LruCache<>(128);

    protected final Map<String, T> snapshot() {
        return this.cache.snapshot();
    }

    protected final boolean put(String key, T result) {
        T oldEntry = this.cache.get(key);

        // A write is refused only if an entry exists, it is not replaceable, and the new result
        // cannot replace it; otherwise it is stored and true returned.
        if (oldEntry != null && !oldEntry.isReplaceable() && !result.canReplace(oldEntry)) {
            return false;
        } else {
            Logger.v("MemoryCache", "[DNS Memory Cache]Update one record，host: %s, value: %s", key, result);
            this.cache.put(key, result);
            return true;
        }
    }

    protected final void remove(String host) {
        Logger.v("MemoryCache", "[DNS Memory Cache]remove one record，host: %s", host);
        this.cache.remove(host);
    }

    protected final void clear() {
        this.cache.evictAll();
    }
}
