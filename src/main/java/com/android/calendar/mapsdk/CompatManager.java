/*
 * Requests Android runtime permissions for an activity, normally asking only for those not yet
 * granted. On a device whose product locale is zh_CN, the first request for each request code
 * instead asks for the whole list, even permissions already granted. A boolean in the shared
 * preferences, one per request code, records whether that first request has happened. Callers get
 * the single instance through getInstance and call doRequestPermission, which drives the private
 * helpers.
 */
package com.android.calendar.mapsdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.Log;

import java.util.ArrayList;

/**
 * 适配类
 *
 */
public class CompatManager {
    public static final int REQUEST_REMIND = 102;
    public static final int REQUEST_CHECK_NOFIFICATION = 121;
    private static final String TAG = "CompatManager";
    /**
     * The request code is appended to this prefix, so code 102 gives the key
     * "first_show_permission_102" and each code keeps its own first-time flag.
     */
    private static final String PREFERENCE_NAME_FIRST_SHOW_PERMISSION =
            "first_show_permission_";
    /**
     * 权限长度
     */
    private static final int DEFAULT_PERMISSION_SIZE = 16;
    /**
     * 单例对象
     */
    private static CompatManager sInstance;

    private CompatManager() {
    }

    /**
     * 获取单例对象
     *
     * @return 单例对象
     */
    public static synchronized CompatManager getInstance() {
        // Created lazily on first call; the synchronized modifier stops two threads from each
        // building an instance.
        if (sInstance == null) {
            sInstance = new CompatManager();
        }
        return sInstance;
    }

    private static boolean isMainlandBuildVersion() {
        String country = SystemPropertiesEx.get("ro.product.locale.language", "");
        String region = SystemPropertiesEx.get("ro.product.locale.region", "");
        Log.debug(TAG, "got current country and region : " + country + "_" + region);

        // Both checks ignore case, so "ZH" with "cn" also matches; a missing property falls back
        // to the empty default and gives false.
        return "zh".equalsIgnoreCase(country)
                && "CN".equalsIgnoreCase(region);
    }

    private static boolean isFirstShowPermission(Context context, int requestCode) {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context);
        // A key that was never written reads as true, so a request code not seen before counts as
        // a first request.
        boolean isFirstShowPermission =
                sharedPreferences.getBoolean(PREFERENCE_NAME_FIRST_SHOW_PERMISSION + requestCode,
                        true);
        return isFirstShowPermission;
    }

    private static void updateFirstShowPermission(Context context, int requestCode) {
        SharedPreferences sharedPreferences = CommonUtils.getSharedPreferences(context);
        // apply writes to disk in the background, but the in-memory value changes at once, so an
        // immediate reread already returns false.
        sharedPreferences.edit().putBoolean(PREFERENCE_NAME_FIRST_SHOW_PERMISSION + requestCode,
                false).apply();
    }

    /**
     * 权限申请
     *
     * @param activity    要权限申请的界面
     * @param permission  要申请的权限
     * @param requestCode 要申请的权限码
     */
    public void doRequestPermission(Activity activity, String[] permission, int requestCode) {
        if (activity == null) {
            Log.debug(TAG, "doRequestPermission is not be executed because activity is null");
            return;
        }
        if (permission == null || permission.length == 0) {
            Log.debug(TAG, "doRequestPermission, permissions is null or size is 0");
            return;
        }
        // The flag is cleared before requesting, so later calls with this code take the filtered
        // path below, and the full list is requested only once.
        if (isMainlandBuildVersion()) {
            if (isFirstShowPermission(activity, requestCode)) {
                updateFirstShowPermission(activity, requestCode);
                ActivityCompat.requestPermissions(activity, permission, requestCode);
                return;
            }
        }
        // Only an initial capacity; the list grows if more permissions are passed.
        ArrayList<String> permissions = new ArrayList<>(DEFAULT_PERMISSION_SIZE);
        for (String per : permission) {
            // Granted permissions are dropped, e.g. CAMERA granted and a location permission not
            // granted leaves only the location permission to request.
            if (checkPermission(activity, per)) {
                continue;
            }
            permissions.add(per);
        }
        int size = permissions.size();
        // When every permission is already granted, no request is made, so the activity gets no
        // permission result for this code.
        if (size > 0) {
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[size]),
                    requestCode);
        }
    }

    /**
     * 判断是否已有权限
     *
     * @param context   上下文信息
     * @param per 要判断权限是否申请的权限
     * @return 是否有权限
     */
    private boolean checkPermission(Context context, String per) {
        Log.debug(TAG, "build version is " + Build.VERSION.SDK_INT);
        // Any result other than PERMISSION_GRANTED, including the denied results, counts as not
        // held.
        return PermissionChecker.checkSelfPermission(context, per)
                == PermissionChecker.PERMISSION_GRANTED;
    }
}
