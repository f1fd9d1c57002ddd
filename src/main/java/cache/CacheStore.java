package cache;

import app.cache.ResultCache;

/**
 * The recognition engine's result cache (app.cache.ResultCache) as its filters create it.
 */
public final class CacheStore extends ResultCache {
    public CacheStore(int maxSize) {
        super(maxSize);
    }
}
