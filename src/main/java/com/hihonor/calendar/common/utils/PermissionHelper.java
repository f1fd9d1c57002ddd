package com.hihonor.calendar.common.utils;

import android.app.Activity;
import android.app.Fragment;

/**
 * The runtime-permission calls under the names their callers use; the work is done by
 * CalendarUtils.
 */
public class PermissionHelper {
    protected PermissionHelper() {
    }

    /** False when the system would no longer show the request (denied for good). */
    public static boolean canRequestPermission(Activity activity, String permission) {
        return CalendarUtils.shouldShowRationale(activity, permission);
    }

    public static boolean shouldShowRationale(Activity activity, String permission) {
        return CalendarUtils.shouldShowRationale(activity, permission);
    }

    public static String[] getDeniedPermissions(String[] permissions, Activity activity) {
        return CalendarUtils.filterUngrantedPermissions(permissions, activity);
    }

    public static String[] filterUngrantedPermissions(String[] permissions, Activity activity) {
        return CalendarUtils.filterUngrantedPermissions(permissions, activity);
    }

    public static void requestFromActivity(Activity activity, String[] permissions, int requestCode) {
        CalendarUtils.requestActivityPermissions(activity, permissions, requestCode);
    }

    public static void requestActivityPermissions(Activity activity, String[] permissions, int requestCode) {
        CalendarUtils.requestActivityPermissions(activity, permissions, requestCode);
    }

    public static void requestFromFragment(Fragment fragment, String[] permissions, int requestCode) {
        CalendarUtils.requestFragmentPermissions(fragment, permissions, requestCode);
    }

    public static void requestPermissionsIfNeeded(Activity activity, String[] permissions, int requestCode) {
        CalendarUtils.requestPermissionsIfNeeded(activity, permissions, requestCode);
    }
}
