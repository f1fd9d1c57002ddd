/*
 * Static helpers that answer questions about installed apps and the current process through
 * PackageManager and ActivityManager. Most package lookups funnel through getPackageInfo and
 * getPackageManager. Those two turn a null context, empty package name, missing manager or unknown
 * package into an empty Optional after logging. Each public method then maps that emptiness to its
 * own fallback, such as an empty string, version code 0, false, an empty list or an empty
 * Optional. Meta-data values are read from the application's Bundle and converted to strings, and
 * no state is kept between calls.
 */
package com.hihonor.aipluginengine.pdk.utils.terminal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AndroidException;

import com.hihonor.aipluginengine.pdk.utils.log.RunLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Util at software level
 *
 */
public final class AppUtil {
    private static final String TAG = AppUtil.class.getSimpleName();

    /**
     * Returned when no package info is available, which callers cannot tell apart from a real
     * version code of 0.
     */
    private static final int INVALID_VERSION_CODE = 0;

    private static final String EMPTY_STRING = "";

    /**
     * Private so the class stays a holder of static helpers and is never instantiated.
     */
    private AppUtil() {

    }

    /**
     * get current package name
     *
     * @param context context
     * @return package name
     */
    public static String getCurrentPkgName(Context context) {
        // A null context gives an empty string instead of throwing.
        if (context == null) {
            RunLog.e(TAG, "getCurrentPkgName context is null");
            return EMPTY_STRING;
        }

        return context.getPackageName();
    }

    /**
     * get current version code
     *
     * @param context context
     * @return version code
     */
    public static long getCurrentVersionCode(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getCurrentVersionCode context is null");
            return INVALID_VERSION_CODE;
        }

        // Looks up this app's own package, so a failed lookup still ends as 0 through
        // getVersionCode.
        return getVersionCode(context, context.getPackageName());
    }

    /**
     * get current version name
     *
     * @param context context
     * @return version name
     */
    public static String getCurrentVersionName(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getCurrentVersionName context is null");
            return EMPTY_STRING;
        }

        return getVersionName(context, context.getPackageName());
    }

    /**
     * get version code
     *
     * @param context     context
     * @param packageName packageName
     * @return version code
     */
    public static long getVersionCode(Context context, String packageName) {
        // Empty when the context is null, the name is empty or the package is not installed, and
        // all three cases give 0.
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);

        if (!packageInfoOptional.isPresent()) {
            return INVALID_VERSION_CODE;
        }

        PackageInfo packageInfo = packageInfoOptional.get();

        // PackageInfo.getLongVersionCode exists only from API level 28, which sets the minimum
        // platform for this call.
        return packageInfo.getLongVersionCode();
    }

    /**
     * get version name
     *
     * @param context     context
     * @param packageName packageName
     * @return version name
     */
    public static String getVersionName(Context context, String packageName) {
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);
        if (!packageInfoOptional.isPresent()) {
            return EMPTY_STRING;
        }

        PackageInfo packageInfo = packageInfoOptional.get();

        // The platform leaves versionName null when a package declares none, so callers can get
        // null here even though the not-found case returns an empty string.
        return packageInfo.versionName;
    }

    /**
     * get the name of app
     *
     * @param context     context
     * @param packageName package name
     * @return App name
     */
    public static String geAppName(final Context context, final String packageName) {
        // Stays empty when either the package info or the package manager cannot be obtained.
        String appName = "";

        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);
        if (!packageInfoOptional.isPresent()) {
            return appName;
        }

        PackageInfo packageInfo = packageInfoOptional.get();

        Optional<PackageManager> packageManagerOptional = getPackageManager(context);

        if (packageManagerOptional.isPresent()) {
            // loadLabel resolves the application's label through the package manager, and
            // String.valueOf turns the returned CharSequence into a String.
            appName = String.valueOf(packageInfo.applicationInfo.loadLabel(packageManagerOptional.get()));
        }

        return appName;
    }

    /**
     * get the icons of App
     *
     * @param context     context
     * @param packageName packageName
     * @return drawable
     */
    public static Optional<Drawable> geAppIcon(Context context, String packageName) {
        // Gives an empty Optional both when the package is unknown and when the package manager is
        // missing.
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);
        if (!packageInfoOptional.isPresent()) {
            return Optional.empty();
        }

        PackageInfo packageInfo = packageInfoOptional.get();
        Optional<PackageManager> packageManagerOptional = getPackageManager(context);

        if (packageManagerOptional.isPresent()) {
            Drawable icon = packageInfo.applicationInfo.loadIcon(packageManagerOptional.get());

            return Optional.of(icon);
        }

        return Optional.empty();
    }

    /**
     * get process name
     *
     * @param context context
     * @return process name
     */
    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getProcessName context is null");
            return EMPTY_STRING;
        }

        final Object activityManagerObject = context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManagerObject == null) {
            RunLog.e(TAG, "getProcessName activityManagerObject is null");
            return EMPTY_STRING;
        }
        if (!(activityManagerObject instanceof ActivityManager)) {
            RunLog.e(TAG, "getProcessName activityManagerObject is not an instance of ActivityManager");
            return EMPTY_STRING;
        }
        final ActivityManager activityManager = (ActivityManager) activityManagerObject;
        // Lists the running processes visible to the caller; the loop below picks the entry whose
        // pid matches this process.
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = activityManager.getRunningAppProcesses();
        if (runningAppProcesses == null) {
            RunLog.e(TAG, "getProcessName runningAppProcesses is null");
            return EMPTY_STRING;
        }
        final int pid = android.os.Process.myPid();
        // Stays null when no entry matches this pid, so unlike the earlier exits the method can
        // return null rather than an empty string.
        String processName = null;
        for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
            if (appProcess.pid == pid) {
                processName = appProcess.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * get installed packages by uid
     *
     * @param context    context
     * @param callingUid callingUid
     * @return packages name
     */
    public static List<String> getPackagesNameBy(Context context, int callingUid) {
        final List<String> packagesName = new ArrayList<>();

        // Zero and negative uids are rejected up front, so uid 0 also yields an empty list.
        if (callingUid <= 0) {
            RunLog.e(TAG, "illegal callingUid: " + callingUid);
            return packagesName;
        }

        Optional<PackageManager> packageManagerOptional = getPackageManager(context);
        if (!packageManagerOptional.isPresent()) {
            return packagesName;
        }

        // A uid can be shared by several packages, so more than one name may come back; null means
        // the uid has none.
        String[] packages = packageManagerOptional.get().getPackagesForUid(callingUid);
        if (packages == null) {
            RunLog.e(TAG, "getPackagesNameBy packages is null");
            return packagesName;
        }

        // Each name is confirmed with getPackageInfo. A package that cannot be found at that point
        // is logged and skipped, so the result can be shorter than the array.
        for (String packageName : packages) {
            try {
                PackageInfo packageInfo = packageManagerOptional.get().getPackageInfo(packageName, 0);
                if (packageInfo != null) {
                    packagesName.add(packageName);
                }
            } catch (PackageManager.NameNotFoundException exception) {
                RunLog.e(TAG, "NameNotFoundException in getPackagesNameBy callingUid.", exception);
            }
        }
        return packagesName;
    }

    /**
     * Check whether the app is installed
     *
     * @param context     context
     * @param packageName package name
     * @return app check result
     */
    public static boolean checkAppInstalled(Context context, String packageName) {
        // Installed means getPackageInfo returned info, so a null context or empty name also reads
        // as not installed.
        Optional<PackageInfo> packageInfoOptional = getPackageInfo(context, packageName);

        return packageInfoOptional.isPresent();
    }

    /**
     * Compare whether the apk path is correct
     *
     * @param context    context
     * @param apkPkgName package name
     * @return true if is correct path
     */
    public static boolean compareApkInstallPath(Context context, String apkPkgName) {
        Optional<PackageManager> packageManagerOptional = getPackageManager(context);

        if (!packageManagerOptional.isPresent()) {
            return false;
        }

        try {
            String apkInstallPath = packageManagerOptional.get()
                    .getApplicationInfo(apkPkgName, 0).sourceDir;
            RunLog.i(TAG, "compareApkInstallPath. apkPkgName: " + apkPkgName + ", apkInstallPath: " + apkInstallPath);
            if (!TextUtils.isEmpty(apkInstallPath)) {
                // Matching is a plain substring test on sourceDir, so any path containing either
                // fragment counts. For example, a path under /system/app/ gives true, while one
                // under /data/app gives false.
                if(apkInstallPath.contains("/system/app") || apkInstallPath.contains("/product_h/region_comm")){
                    return true;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package ends in the same false result as a non-matching path.
            RunLog.e(TAG, "PackageManager.NameNotFoundException in querying the install path", e);
        }

        return false;
    }

    /**
     * Returns the meta-data value for a key as a string. It gives an empty Optional when the
     * package name or key is empty, the manager is missing, the package has no meta-data Bundle or
     * the value has an unsupported type.
     */
    public static Optional<String> getMetaData(Context context, String packageName, String metaDataKey) {
        RunLog.d(TAG, "getMetaData method start");
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(metaDataKey)) {
            RunLog.e(TAG, "packageName or meta data key is null");
            return Optional.empty();
        }

        Optional<PackageManager> packageManagerOptional = getPackageManager(context);

        if (!packageManagerOptional.isPresent()) {
            return Optional.empty();
        }

        try {
            // GET_META_DATA is required; without it applicationInfo.metaData is not filled in and
            // every lookup would come back empty.
            ApplicationInfo applicationInfo = packageManagerOptional.get()
                    .getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            Bundle metaDataBundle = applicationInfo.metaData;

            if (metaDataBundle != null) {
                return getValueFrom(metaDataBundle, metaDataKey);
            }
        } catch (AndroidException e) {
            // The catch covers NameNotFoundException, which is a subclass of AndroidException.
            RunLog.e(TAG, "getMetaData remote error: " + e.getClass().getSimpleName(), e);
        }

        return Optional.empty();
    }

    /**
     * Converts a value to text by its runtime type: an Integer 3 becomes "3", a Float 1.5 becomes
     * "1.5" and a Boolean true becomes "true". Any other type, such as Long or Double, and a
     * missing key (get returns null) give an empty Optional.
     */
    private static Optional<String> getValueFrom(Bundle metaDataBundle, String metaDataKey) {
        Object value = metaDataBundle.get(metaDataKey);
        if (value instanceof String) {
            return Optional.ofNullable(metaDataBundle.getString(metaDataKey));
        }
        if (value instanceof Float) {
            return Optional.ofNullable(String.valueOf(metaDataBundle.getFloat(metaDataKey)));
        }
        if (value instanceof Integer) {
            return Optional.ofNullable(String.valueOf(metaDataBundle.getInt(metaDataKey)));
        }
        if (value instanceof Boolean) {
            return Optional.ofNullable(String.valueOf(metaDataBundle.getBoolean(metaDataKey)));
        }
        return Optional.empty();
    }

    /**
     * Shared gate for the package lookups; flags 0 request only basic package info without extra
     * sections.
     */
    private static Optional<PackageInfo> getPackageInfo(Context context, String packageName) {
        if (context == null) {
            RunLog.e(TAG, "getPackageInfo context is null");
            return Optional.empty();
        }

        if (TextUtils.isEmpty(packageName)) {
            RunLog.e(TAG, "getPackageInfo packageName is empty");
            return Optional.empty();
        }

        Optional<PackageManager> packageManagerOptional = getPackageManager(context);

        if (!packageManagerOptional.isPresent()) {
            return Optional.empty();
        }

        try {
            PackageInfo packageInfo = packageManagerOptional.get().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                RunLog.e(TAG, "getPackageInfo packageInfo is null");
                return Optional.empty();
            }

            return Optional.of(packageInfo);
        } catch (AndroidException e) {
            RunLog.e(TAG, "getPackageInfo remote error");
        }

        return Optional.empty();
    }

    /**
     * Wraps the manager so every caller handles a null context or a null manager through the same
     * empty Optional.
     */
    private static Optional<PackageManager> getPackageManager(Context context) {
        if (context == null) {
            RunLog.e(TAG, "getPackageManager context is null");
            return Optional.empty();
        }

        PackageManager packageManager = context.getPackageManager();

        if (packageManager == null) {
            RunLog.e(TAG, "getPackageManager packageManager is null");
            return Optional.empty();
        }
        return Optional.of(packageManager);
    }
}
