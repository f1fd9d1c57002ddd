/*
 * Lazily creates one process-wide holder of the private "spb_cache" preferences file; later
 * getInstance calls return it whatever context they pass.
 */
package app.fileutil;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsCache {
    public SharedPreferences prefs;

    public SharedPrefsCache(Context context) {
        this.prefs = context.getSharedPreferences("spb_cache", Context.MODE_PRIVATE);
    }

    public static SharedPrefsCache instance = null;

    public static SharedPrefsCache getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPrefsCache(context);
        }
        return instance;
    }

}
