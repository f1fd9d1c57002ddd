package configsource;

import android.content.Context;

import config.store.ConfigStore;
import config.store.StreamSource;

import java.io.InputStream;

/**
 * ConfigStore that reads values from an overlay stream if one was set,
 * otherwise from the package's string resources.
 */
public final class ConfigProvider extends ConfigStore {
    private final String packageName;
    private final Object lock2 = new Object();
    private StreamSource overlay;
    private volatile ConfigResolver resolver;
    private final Context context;

    /**
     * ConfigProvider
     *
     * @param context context used to read resources
     * @param packageName package whose resources are read
     */
    public ConfigProvider(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Returns the config value for the given path; leading slashes are normalized to one.
     */
    @Override
    public final String getString(String str) {
        if (str == null) {
            throw new NullPointerException("path must not be null.");
        }
        // Double-checked lazy initialisation. The volatile resolver lets other threads skip the
        // lock once it is built.
        if (this.resolver == null) {
            synchronized (this.lock2) {
                if (this.resolver == null) {
                    // The overlay is consumed exactly once: it is read, closed and cleared.
                    // Setting an overlay after the first getString therefore has no effect.
                    if (this.overlay != null) {
                        InputStream stream2 = this.overlay.getStream();
                        this.resolver = new JsonResolver(stream2);
                        this.overlay.close();
                        this.overlay = null;
                    } else {
                        this.resolver = new DefaultResolver(this.context, this.packageName);
                    }
                }
            }
        }
        // Any run of leading slashes collapses to one: "//a/b" and "a/b" both become "/a/b", and
        // "" becomes "/".
        int length2 = str.length();
        int i = 0;
        StringBuilder append2 = new StringBuilder().append("/");
        if (length2 > 0) {
            while (i < length2 && str.charAt(i) == '/') {
                i++;
            }
        }
        return this.resolver.resolve(append2.append(str.substring(i)).toString());
    }

    /**
     * Loads the config from the given InputStream.
     * <p>
     * The method has no effect unless it is invoked prior to any getString(String) method call.
     */
    @Override
    public final void load(InputStream inputStream) {
        overlayWith(new InputStreamOverlay(inputStream, this.context));
    }

    /**
     * Sets the stream source the config is read from.
     * <p>
     * The method has no effect unless it is invoked prior to any getString(String) method call.
     */
    @Override
    public void overlayWith(StreamSource src) {
        // There is no locking here. The value is only read when the resolver is first built.
        this.overlay = src;
    }
}
