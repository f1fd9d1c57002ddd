package app.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsCache {
    public SharedPreferences prefs;

    public SharedPrefsCache(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("spb_cache", 0);
    }

    public static SharedPrefsCache instance = null;

    /**
     * Creates the shared instance on the first call; the context passed to later calls is ignored.
     */
    public static SharedPrefsCache getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsCache(context);
        }
        return instance;
    }

}
