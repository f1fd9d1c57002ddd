/*
 * Keeps one static HnLbsManager connection and uses it to answer whether hardware geofencing is
 * supported. binderLBSService must run before isHardWareGeofenceSupport, which returns false while
 * the manager is null; unBinderLBSService disconnects and clears the manager. A positive answer is
 * saved in default shared preferences, and a later negative answer falls back to that saved value.
 * So once support has been recorded, the method keeps reporting true as long as a manager is
 * bound.
 */
package com.hihonor.calendar.map;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.lbs.HnLbsManager;
import com.hihonor.lbs.HonorHiGeoServiceConnection;

public class GeofenceInterfaceCompat {

    private static final String TAG = "GeofenceInterface";

    private static final String KEY_LBS_SUPPORT = "key_lbs_support";

    private static final String IS_SUPPORT_HARDWARE_GEOFENCE = "is_support_hardware_geofence";

    private static final int UNSUPPORT_HARDWARE_GEOFENCE = 0;

    private static final int SUPPORT_HARDWARE_GEOFENCE = 1;

    private static HnLbsManager hnLbsManager;

    /**
     * constructs.
     */
    private GeofenceInterfaceCompat() {
        /* Don't let others instantiate this class. */
    }

    public static void binderLBSService(Context context) {
        try {
            // The connection callbacks only log. The manager is assigned before connectService
            // runs, and an exception from either call is logged and swallowed, leaving whatever
            // value the field holds at that point.
            hnLbsManager = new HnLbsManager(context, new HonorHiGeoServiceConnection() {
                @Override
                public void onServiceConnected() {
                    Log.i(TAG, "regiest  onServiceConnected");
                }

                @Override
                public void onServiceDisconnected() {
                    Log.i(TAG, "regiest  onServiceDisconnected");
                }
            });
            hnLbsManager.connectService();
        } catch (Exception e) {
            Log.i(TAG, "GeofenceInterfaceCompat  regiest ");
        }
    }

    public static void unBinderLBSService() {
        try {
            if (hnLbsManager != null) {
                hnLbsManager.disconnectService();
            }
            hnLbsManager = null;
        } catch (Exception e) {
            Log.i(TAG, "GeofenceInterfaceCompat  unRegiest ");
        }
    }

    public static boolean isHardWareGeofenceSupport(Context context) {
        boolean result = false;
        if (context == null) {
            return result;
        }
        try {
            if (hnLbsManager != null) {
                result = hnLbsManager.isSupportGeofence();
            } else {
                return result;
            }
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            if (result) {
                // commit writes synchronously, so the stored flag is set before the method
                // returns.
                prefs.edit().putBoolean(KEY_LBS_SUPPORT, true).commit();
            } else {
                result = prefs.getBoolean(KEY_LBS_SUPPORT, false);
            }
        } catch (Exception e) {
            Log.i(TAG, "isHardWareGeofenceSupport ");
            return false;
        }
        return result;
    }
}
