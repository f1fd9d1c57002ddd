/*
 * Launches the system Settings time-zone picker for a result from either an Activity or a
 * Fragment. Both entry points build the same explicit intent with createZonePickerIntent. They
 * start it only when isPermissionHNSOSIsOk confirms all three required permissions, and they log a
 * missing picker activity instead of crashing.
 */
package com.android.calendar.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.hihonor.calendar.common.utils.CalendarLog;

public class ZonePickerUtils {
    public static final String ACTION_SETTINGS_ZONE_PICKER = "hihonor.intent.action.ZONE_PICKER";
    public static final String EXTRA_ACTIVITY_TITLE = "activity_title";
    public static final String EXTRA_REQUEST_DATE = "request_date";
    public static final String EXTRA_REQUEST_TYPE = "request_type";
    public static final String KEY_TIME_ZONE_ID = "id";
    public static final String PACKAGE_SETTINGS = "com.android.settings";
    /**
     * Also used as the startActivityForResult request code, so onActivityResult receives 9 or 8.
     */
    public static final int REQUEST_TYPE_CALENDAR_ACTIVITY_TIME_ZONE = 9;
    public static final int REQUEST_TYPE_CALENDAR_HOME_TIME_ZONE = 8;
    private static final String TAG = "ZonePickerUtils";

    private ZonePickerUtils() {
    }

    /**
     * setPackage restricts resolution to the Settings package, so only its picker can handle the
     * action.
     */
    private static Intent createZonePickerIntent(String title, int requestType, long requestDate) {
        Intent intent = new Intent(ACTION_SETTINGS_ZONE_PICKER);
        intent.putExtra(EXTRA_ACTIVITY_TITLE, title);
        intent.putExtra(EXTRA_REQUEST_TYPE, requestType);
        intent.putExtra(EXTRA_REQUEST_DATE, requestDate);
        intent.setPackage(PACKAGE_SETTINGS);
        return intent;
    }

    /**
     * Returns silently for a null or finishing activity, or when a permission is missing. The
     * requestType doubles as the result request code.
     */
    public static void goToZonePickerActivity(Activity activity, String title, int requestType, long requestDate) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (isPermissionHNSOSIsOk(activity)) {
            try {
                activity.startActivityForResult(createZonePickerIntent(title, requestType, requestDate), requestType);
            } catch (ActivityNotFoundException e) {
                CalendarLog.logErrorDetail(TAG, "goToZonePickerActivity---try to start setttings activity fail!");
            }
        }
    }

    /**
     * checkSelfPermission returns 0 (PERMISSION_GRANTED) only for granted permissions. All three
     * must be granted, or the picker is not started.
     */
    private static boolean isPermissionHNSOSIsOk(Activity activity) {
        return activity.checkSelfPermission("android.permission.WRITE_CALENDAR") == 0
                && activity.checkSelfPermission("android.permission.READ_CALENDAR") == 0
                && activity.checkSelfPermission("hihonor.android.permission.HW_SIGNATURE_OR_SYSTEM") == 0;
    }

    /**
     * Unlike the Activity overload, this one logs when there is no host activity. The result is
     * delivered to the fragment's onActivityResult.
     */
    public static void goToZonePickerActivity(Fragment fragment, String title, int requestType, long requestDate) {
        if (fragment == null || fragment.getActivity() == null) {
            CalendarLog.logErrorDetail(TAG, "fragment is null or fragment's activity is null!");
        } else if (isPermissionHNSOSIsOk(fragment.getActivity())) {
            try {
                fragment.startActivityForResult(createZonePickerIntent(title, requestType, requestDate), requestType);
            } catch (ActivityNotFoundException e) {
                CalendarLog.logErrorDetail(TAG, "goToZonePickerActivity---try to start setttings activity fail!");
            }
        }
    }
}
