package com.hihonor.framework.network.grs;

import android.content.Context;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Caches one client per package name plus config hash. For example, package "pkg" with code 42
 * gives the key "pkg42".
 */
public final class GrsClientFactory {
    /**
     * This field stores different GRS Client.
     */
    private static ConcurrentHashMap clientCache = new ConcurrentHashMap<String, GrsClient2>(16);

    /**
     * This field is lock.
     */
    private static final Object cacheLock = new Object();

    /**
     * GetGrsClient
     * This method is to get GRS Client in thread safe mode.
     *
     * @param context context
     * @param info    info
     * @return GrsClient
     */
    public static GrsClient2 getGrsClient(Context context, GrsBaseInfo info) {
        // Lookup and creation share one lock, so concurrent callers with the same key cannot each
        // start an init task.
        synchronized (cacheLock) {
            int uniqueCode = info.uniqueCode();
            GrsClient2 grsClient = (GrsClient2) clientCache
                    .get(context.getPackageName() + uniqueCode);

            if (grsClient == null) {
                GrsClient2 temp = new GrsClient2(context, info);
                clientCache.put(context.getPackageName() + uniqueCode, temp);
                return temp;
            }

            // Different configs can share a hash code. A lightweight client, which runs no init,
            // checks the full config. On a mismatch the cached client is replaced.
            GrsClient2 newClient = new GrsClient2(info);
            if (!grsClient.isSameConfig(newClient)) {
                GrsClient2 temp = new GrsClient2(context, info);
                clientCache.put(context.getPackageName() + uniqueCode, temp);
                return temp;
            }

            return grsClient;
        }
    }
}
