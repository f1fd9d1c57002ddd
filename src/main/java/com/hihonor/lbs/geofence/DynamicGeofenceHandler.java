/*
 * Routes messages posted to this handler's looper into DynamicGeofenceManager, so each geofence
 * operation runs on that looper's thread in the order it was queued. The integer in message.what
 * picks the operation. Codes 0, 1 and 3 to 9 pass the message's Bundle to a static manager method.
 * Code 2 passes the Location carried in message.obj. Codes 10 and 11 send the connected and
 * disconnected notices, and codes 12 and 13 only write a log line.
 */
package com.hihonor.lbs.geofence;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

final class DynamicGeofenceHandler extends Handler {
    final DynamicGeofenceManager manager;

    /**
     * The looper given here decides which thread runs handleMessage and every manager call it
     * makes.
     */
    DynamicGeofenceHandler(DynamicGeofenceManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        int what = message.what;
        DynamicGeofenceManager geofenceManager = this.manager;
        // A code outside 0 to 13 matches no case and is dropped without any effect or log.
        switch (what) {
            case 0:
                DynamicGeofenceManager.handleAsyncAdd(geofenceManager, message.getData());
                break;
            case 1:
                DynamicGeofenceManager.handleAsyncDeleteLogicCB(geofenceManager, message.getData());
                break;
            case 2:
                // Code 2 is the only case that reads message.obj; a poster must put a Location
                // there, or the cast throws ClassCastException.
                geofenceManager.handleDynamicAdd((Location) message.obj);
                break;
            case 3:
                DynamicGeofenceManager.handleAsyncRemove(geofenceManager, message.getData());
                break;
            case 4:
                DynamicGeofenceManager.handleFullResultAddCB(geofenceManager, message.getData());
                break;
            case 5:
                DynamicGeofenceManager.handleMonitorTransition(geofenceManager, message.getData());
                break;
            case 6:
                DynamicGeofenceManager.handleFullResultRemoveCB(geofenceManager, message.getData());
                break;
            case 7:
                DynamicGeofenceManager.handleLogicInitialTransition(geofenceManager, message.getData());
                break;
            case 8:
                DynamicGeofenceManager.handleLocationMonitor(geofenceManager, message.getData());
                break;
            case 9:
                DynamicGeofenceManager.handleAsyncAddLogicCB(geofenceManager, message.getData());
                break;
            case 10:
                message.getData();
                DynamicGeofenceManager.handleSendConnectedMsg(geofenceManager);
                break;
            case 11:
                message.getData();
                DynamicGeofenceManager.handleSendDisconnectedMsg(geofenceManager);
                break;
            case 12:
                message.getData();
                // No service link exception callback is registered, so the restart is only logged
                try {
                    Log.e("++DynamicGeofenceManager", "handleSendServiceRestartMsg.mServiceLinkExceptionCallback is null");
                    break;
                } catch (RuntimeException e) {
                    Log.e("++DynamicGeofenceManager", "handleSendServiceRestartMsg " + e.getMessage());
                    break;
                }
            case 13:
                message.getData();
                // No service link exception callback is registered, so the death is only logged
                try {
                    Log.e("++DynamicGeofenceManager", "handleSendServiceDiedMsg.mServiceLinkExceptionCallback is null");
                    break;
                } catch (RuntimeException e2) {
                    Log.e("++DynamicGeofenceManager", "handleSendServiceDiedMsg " + e2.getMessage());
                    break;
                }
        }
    }
}
