/*
 * Keeps the latest device temperature reported through an IAwareSdkEx callback. getInstance
 * creates the single instance once and registers a Binder callback under the application's package
 * name. Each incoming transaction overwrites the volatile temperature field, and getTemperature
 * reads that field from any thread. Until the first callback arrives the value stays 0.
 */
package com.dorbebex.calendar.caldav.utils;

import android.content.Context;
import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.hihonor.android.iaware.IAwareSdkEx;

public class CalendarTemperatureUtil {
    private static CalendarTemperatureUtil instance = null;
    /**
     * Volatile because the Binder thread writes it while callers of getTemperature read it on
     * other threads.
     */
    private volatile int temperature = 0;

    class ThermalCallback extends Binder {
        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            Log.i("CalendarTemperatureUtil", "onTransact enter");
            // Only transaction code 1 with a non-null parcel carries a reading; anything else is
            // refused by returning false and leaves the stored value as it was.
            if (data == null || code != 1) {
                Log.w("CalendarTemperatureUtil", "get temperature error");
                return false;
            }
            data.enforceInterface("com.hihonor.iaware.sdk.ThermalCallback");
            temperature = data.readInt();
            Log.i("CalendarTemperatureUtil", "currentTemperature = " + temperature);
            if (reply != null) {
                reply.writeNoException();
            }
            return super.onTransact(code, data, reply, flags);
        }
    }

    private CalendarTemperatureUtil(Context context) {
        ThermalCallback callback = new ThermalCallback();
        Log.i("CalendarTemperatureUtil", "registercallback");
        if (context != null) {
            IAwareSdkEx.registerCallback(3034, context.getPackageName(), callback);
        }
    }

    public static synchronized CalendarTemperatureUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CalendarTemperatureUtil(context.getApplicationContext());
        }
        return instance;
    }

    public final int getTemperature() {
        return temperature;
    }
}
