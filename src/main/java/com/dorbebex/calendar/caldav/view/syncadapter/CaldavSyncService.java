package com.dorbebex.calendar.caldav.view.syncadapter;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the system binds to run CalDAV syncs of com.dorbebex.calendar.caldav accounts for
 * the calendar provider; it hands over the sync adapter's binder.
 */
public class CaldavSyncService extends Service {
    private static final Object LOCK = new Object();

    private static CaldavSyncAdapter syncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        synchronized (LOCK) {
            if (syncAdapter == null) {
                syncAdapter = new CaldavSyncAdapter(getApplicationContext());
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return syncAdapter.getSyncAdapterBinder();
    }
}
