/*
 * Lazily created, process-wide singleton that keeps the first non-null Context it is given;
 * GeofenceDbHelper.getDatabase reads it to locate and open the database.
 */
package app.geofence.storage;

import android.content.Context;

public final class ContextHolder {
    private static ContextHolder instance = null;
    private Context context = null;

    public static synchronized ContextHolder getInstance() {
        ContextHolder contextHolder;
        synchronized (ContextHolder.class) {
            if (instance == null) {
                instance = new ContextHolder();
            }
            contextHolder = instance;
        }
        return contextHolder;
    }

    public final Context getContext() {
        return this.context;
    }

    /**
     * Only the first non-null value is kept and later calls are ignored, so the Context must be
     * set before the first GeofenceDao is constructed.
     */
    public void setContext(Context context) {
        if (this.context == null) {
            this.context = context;
        }
    }
}
