/*
 * Creates one SharedInstanceHolder on first request and caches it in a static map under the null
 * key, which HashMap allows. Synchronization keeps concurrent first calls from creating two.
 */
package remote;

import java.util.HashMap;

public final class SharedInstanceHolder {
    private static HashMap instances = new HashMap<>();

    public static synchronized SharedInstanceHolder getSharedInstance() {
        HashMap map = instances;
        SharedInstanceHolder sharedInstanceHolder = (SharedInstanceHolder) map.get(null);
        if (sharedInstanceHolder == null) {
            sharedInstanceHolder = new SharedInstanceHolder();
            map.put(null, sharedInstanceHolder);
        }
        return sharedInstanceHolder;
    }
}
