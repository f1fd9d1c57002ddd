/*
 * Starts a connection to the location service through IplManager and logs only when the service
 * connects or disconnects.
 */
package com.hihonor.calendar.map;

import android.content.Context;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.lbs.IplManager;
import com.hihonor.lbs.ServiceStateCallback;

public final class GeofenceServiceBinder {
    /**
     * binderLBSService
     *
     * @param context context
     */
    public static void binderLBSService(Context context) {
        // The manager is a local variable and is not kept after the method returns. Any Exception
        // from creating or connecting it is caught and only logged, so no Exception reaches the
        // caller.
        try {
            IplManager manager =
                new IplManager(context, new ServiceStateCallback() {
                    @Override
                    public final void onServiceConnected() {
                        CalendarLog.logInfo("GeofenceInterface", "regiest  onServiceConnected");
                    }

                    @Override
                    public final void onServiceDisconnected() {
                        CalendarLog.logInfo("GeofenceInterface", "regiest  onServiceDisconnected");
                    }
                });
            manager.connectService();
        } catch (Exception e) {
            CalendarLog.logInfo("GeofenceInterface", "GeofenceInterfaceCompat  regiest ");
        }
    }
}
