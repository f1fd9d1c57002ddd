/*
 * Requests runtime location permissions on behalf of LocationSetupActivity. When the product
 * locale is zh with region CN, the first call for a given request code asks for every listed
 * permission and clears a per-code flag in shared preferences. Later calls, and every call under
 * other locales, ask only for permissions not yet granted. getInstance hands out a lazily built
 * singleton, but requestPermissions is static and reads no instance state.
 */
package com.android.calendar.mapsdk;

import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.calendar.mapsdk.gaode.LocationSetupActivity;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * Permission request handler.
 *
 */
public final class PermissionRequester {
    /**
     * Created on the first getInstance call and never reset afterwards.
     */
    private static PermissionRequester sInstance;

    /**
     * Returns the singleton instance of the PermissionRequester.
     */
    public static synchronized PermissionRequester getInstance() {
        // The method is synchronized on the class, so concurrent first calls still create only one
        // instance.
        if (sInstance == null) {
            sInstance = new PermissionRequester();
        }
        return sInstance;
    }

    /**
     * Request the specified permission.
     *
     * @param activity the activity
     * @param permissions the permission array
     * @param code the permission request code
     */
    public static void requestPermissions(LocationSetupActivity activity, String[] permissions,
            int code) {
        // Judge current permission state and perform next operate
        if (permissions.length == 0) {
            // An empty array returns here without requesting anything and without touching the
            // first-show flag.
            CalendarLog.logDebugPrefixed(
                    "CompatManager", "doRequestPermission, permissions is null or size is 0");
            return;
        }

        // The comparisons below use equalsIgnoreCase, so values such as "ZH" and "cn" also match;
        // an unset property yields the given default, which fails both checks.
        String country = SystemPropertiesEx.get("ro.product.locale.language", "");
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        CalendarLog.logDebugPrefixed(
                "CompatManager", "got current country and region : " + country + "_" + region);

        if ("zh".equalsIgnoreCase(country)
                && "CN".equalsIgnoreCase(region)) {
            String[] urlPrefixes = CalendarPrefs.urlPrefixes;
            // On the first request for this code, ask for every permission regardless of current state.
            if (activity.getSharedPreferences("com.android.calendar_preferences", 0)
                    .getBoolean("first_show_permission_" + code, true)) {
                // The flag is written false before the request; apply() updates the in-memory
                // preferences at once and writes to disk asynchronously. For code 5, the key is
                // first_show_permission_5, so the next call with code 5 falls through to the
                // filtered path.
                activity.getSharedPreferences("com.android.calendar_preferences", 0)
                        .edit()
                        .putBoolean("first_show_permission_" + code, false)
                        .apply();
                // This requests every listed permission, including ones already granted.
                ActivityCompat.requestPermissions(activity, permissions, code);
                return;
            }
        }
        // 16 is only an initial capacity hint; the list grows as needed.
        List<String> permissionsForGaodeSdk = new ArrayList<>(16);
        for (String permission : permissions) {
            CalendarLog.logDebugPrefixed("CompatManager",
                    "build version is " + Build.VERSION.SDK_INT);
            // checkSelfPermission returns PERMISSION_GRANTED, which is 0, for a granted
            // permission, so any other value marks the permission for the request. For example,
            // with [A, B] where only A is granted, the request is [B].
            if (ContextCompat.checkSelfPermission(activity, permission)
                    != 0) {
                permissionsForGaodeSdk.add(permission);
            }
        }

        int size = permissionsForGaodeSdk.size();
        // If everything is already granted, no request is made, so the activity receives no
        // onRequestPermissionsResult callback for this code.
        if (size > 0) {
            ActivityCompat.requestPermissions(activity, permissionsForGaodeSdk.toArray(new String[size]),
                    code);
        }
    }
}
