/*
 * Caches one ConfigStore per application package, built as a ConfigProvider on first request and
 * reused afterwards under a shared lock. Subclasses supply key lookup, loading from a stream and
 * overlaying from a StreamSource.
 */
package config.store;

import android.content.Context;

import java.io.InputStream;
import java.util.HashMap;

import configsource.ConfigProvider;

public abstract class ConfigStore {
    private static final HashMap instances = new HashMap();
    private static final Object lock = new Object();

    public static ConfigStore getInstance(Context context) {
        String packageName;
        // Falls back to the given context when there is no application context. The package name
        // is the cache key, so every context of one app gets the same instance.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            context = applicationContext;
        }
        packageName = context.getPackageName();
        synchronized (lock) {
            ConfigStore cs = (ConfigStore) instances.get(packageName);
            if (cs == null) {
                cs = new ConfigProvider(context, packageName);
                instances.put(packageName, cs);
            }
            return cs;
        }
    }

    public abstract String getString(String str);

    public abstract void load(InputStream inputStream);

    public abstract void overlayWith(StreamSource streamSource);
}
