/*
 * Bound service whose lifetime drives the session server: onCreate initialises
 * SessionServerManager with the application context, and onDestroy closes its sessions and removes
 * the server.
 */
package com.hihonor.calendar.session;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * sync service.
 */
public class WearSyncService extends Service {
    private static final String TAG = "WearSyncService";

    @Override
    public IBinder onBind(Intent intent) {
        CalendarLog.logInfoDetail(TAG, "onBind service.");
        // Returns a plain Binder with no methods of its own, so clients get no callable interface
        // from it.
        return new Binder();
    }

    @Override
    public void onDestroy() {
        CalendarLog.logInfo(TAG, "onDestroy");
        SessionServerManager.getInstance().closeSessions();
        SessionServerManager.getInstance().removeSessionServer();
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        CalendarLog.logInfo(TAG, "onCreate");
        SessionServerManager.getInstance().init(getApplicationContext());
        super.onCreate();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        // Stops the service once clients unbind, which leads to onDestroy; returning true asks the
        // system to call onRebind on later binds.
        stopSelf();
        CalendarLog.logInfoDetail(TAG, "onUnbind remote service, stop self end.");
        return true;
    }
}
