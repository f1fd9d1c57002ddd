/*
 * Resolves and caches the version name and code of an ad plugin, and of a host package. For the
 * plugin, each getter first checks a static field, then the copy persisted in LocalStore, and only
 * then queries a router content provider through fetchAdsKitVersion, which fills both the static
 * fields and the stored copies. On the main thread the provider query is handed to a background
 * VersionRefreshTask instead, so a first call there can return null. The host package's version is
 * read through MmsVersionReader and kept in static fields until it is found non-empty.
 */
package com.hihonor.adsdk.base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.adsdk.base.HnAds;
import com.hihonor.adsdk.common.dialog.LocalStore;
import com.hihonor.adsdk.common.thread.TaskExecutor2;
import com.hihonor.adsdk.common.log.AdLogger;

public class AdsKitVersionRouter {
    private static final String SP_KEY_ADSKIT_VER = "sp_key_adskit_ver";

    private static final String SP_KEY_ADSKIT_VER_CODE = "sp_key_adskit_ver_code";

    private static final String TAG = "PpsRouter";

    private static final String VERSION_CODE_KEY = "versionCode";

    private static final String VERSION_NAME_KEY = "versionName";

    /**
     * Static caches shared by all callers; a null or empty value means not yet resolved, since
     * every getter tests it with TextUtils.isEmpty.
     */
    private static String adsKitVersionName;

    private static String adsKitVersionCode;

    private static String mmsVersionName;

    private static String mmsVersionCode;

    public static String getAdsKitVersionName() {
        if (!TextUtils.isEmpty(adsKitVersionName)) {
            return adsKitVersionName;
        }
        // Only the name is read from LocalStore here; the code is loaded separately by
        // getAdsKitVersionCode.
        String versionName = loadLocalAdsKitVersionName();
        if (!TextUtils.isEmpty(versionName)) {
            adsKitVersionName = versionName;
            AdLogger.i("PpsRouter", "getAdsKitVersionName from spCache, versionName is : %s",
                    versionName);
            // Even with a stored name, a background refresh is started so the stored values can be
            // updated for later calls, while this call returns the stored one.
            TaskExecutor2.runInBackground(new VersionRefreshTask());
        } else if (!TaskExecutor2.isMainThread()) {
            fetchAdsKitVersion();
        } else {
            TaskExecutor2.runInBackground(new VersionRefreshTask());
        }
        return adsKitVersionName;
    }

    public static String getMmsVersionCode() {
        try {
            // A failed or empty read leaves the field empty, so the next call retries instead of
            // caching the failure.
            if (!TextUtils.isEmpty(mmsVersionCode))
                return mmsVersionCode;
            mmsVersionCode = MmsVersionReader.getVersionCode(HnAds.get().getContext(), "com.hihonor.id");
            AdLogger.i("PpsRouter", "MmsVersion versionCode is : %s", mmsVersionCode);
        } catch (Exception e) {
            AdLogger.e("PpsRouter", "getMmsVersionCode failed,  e: " + e.getMessage());
        }
        return mmsVersionCode;
    }

    public static String getMmsVersionName() {
        try {
            if (!TextUtils.isEmpty(mmsVersionName))
                return mmsVersionName;
            mmsVersionName = MmsVersionReader.getVersionName(HnAds.get().getContext(), "com.hihonor.id");
            AdLogger.i("PpsRouter", "MmsVersion versionName is : %s", mmsVersionName);
        } catch (Exception e) {
            AdLogger.e("PpsRouter", "getMmsVersionName failed,  e: " + e.getMessage());
        }
        return mmsVersionName;
    }

    public static String loadLocalAdsKitVersionName() {
        try {
            // Returns null when nothing was stored yet or LocalStore throws.
            return LocalStore.getInstance().getString("sp_key_adskit_ver", (String) null);
        } catch (Exception e) {
            AdLogger.e("PpsRouter", "queryLocalAdsKitVer failed,  e: " + e.getMessage());
            return null;
        }
    }

    public static String loadLocalAdsKitVersionCode() {
        try {
            return LocalStore.getInstance().getString("sp_key_adskit_ver_code", (String) null);
        } catch (Exception e) {
            AdLogger.e("PpsRouter", "queryLocalAdsKitVer failed,  e: " + e.getMessage());
            return null;
        }
    }

    // Asks the router content provider for the version info of the given plugin.
    private static Bundle queryRouterBundle(Context context, String pluginId) {
        if (context == null) {
            AdLogger.e("PpsRouter", "Invalid Context for calling RouterContentProvider");
            return null;
        }
        if (TextUtils.isEmpty(pluginId)) {
            AdLogger.e("PpsRouter", "Invalid pluginName for querying version");
            return null;
        }
        // The provider is addressed by authority only; the method name and plugin id travel
        // through ContentResolver.call, which throws IllegalArgumentException when no provider
        // with that authority exists.
        Uri uri = (new Uri.Builder()).scheme("content")
                .authority("com.hihonor.id.router.routercontentprovider").build();
        ContentResolver resolver = context.getContentResolver();
        if (resolver == null) {
            AdLogger.e("PpsRouter", "Unable to get valid ContentResolver");
            return null;
        }
        try {
            return resolver.call(uri, "queryPluginVersion", pluginId, null);
        } catch (IllegalArgumentException e) {
            AdLogger.e("PpsRouter", "Unable to find RouterContentProvider");
        } catch (Exception e) {
            AdLogger.e("PpsRouter", "Unexpected error occurred when querying plugin version");
        }
        return null;
    }

    public static void fetchAdsKitVersion() {
        try {
            Bundle versionBundle = queryRouterBundle(HnAds.get().getContext(), "com.hihonor.mms.ads");
            if (versionBundle == null) {
                AdLogger.e("PpsRouter", "request failed");
            } else {
                String versionName = versionBundle.getString("versionName");
                // The code is read as a plain Object so an int, long or string value all become
                // text, e.g. 120 becomes "120"; a missing key stays null.
                Object codeValue = versionBundle.get("versionCode");
                String versionCode = (codeValue == null) ? null : String.valueOf(codeValue);
                SharedPreferences.Editor editor = LocalStore.getInstance().getEditor();
                // Each value is replaced only when non-empty, so a bundle with just a name keeps
                // the earlier cached code, and both writes are committed together by the single
                // apply below.
                if (!TextUtils.isEmpty(versionName)) {
                    adsKitVersionName = versionName;
                    if (editor != null)
                        editor.putString("sp_key_adskit_ver", versionName);
                }
                if (!TextUtils.isEmpty(versionCode)) {
                    adsKitVersionCode = versionCode;
                    if (editor != null)
                        editor.putString("sp_key_adskit_ver_code", versionCode);
                }
                if (editor != null)
                    editor.apply();
                AdLogger.i("PpsRouter", "AdsKit versionName is : %s", adsKitVersionName);
            }
        } catch (Exception e) {
            AdLogger.e("PpsRouter", "getAdsKitVersionName failed,  e: " + e.getMessage());
        }
    }

    /**
     * Same lookup order as getAdsKitVersionName, except that a code found in LocalStore does not
     * start a background refresh.
     */
    public static String getAdsKitVersionCode() {
        try {
            if (!TextUtils.isEmpty(adsKitVersionCode))
                return adsKitVersionCode;
            String versionCode = loadLocalAdsKitVersionCode();
            if (!TextUtils.isEmpty(versionCode)) {
                adsKitVersionCode = versionCode;
                AdLogger.i("PpsRouter", "getAdsKitVersionCode from spCache, versionName is : %s",
                        versionCode);
            } else if (!TaskExecutor2.isMainThread()) {
                fetchAdsKitVersion();
            } else {
                TaskExecutor2.runInBackground(new VersionRefreshTask());
            }
        } catch (Exception e) {
            AdLogger.e("PpsRouter", "getAdsKitVersionCode failed,  e: " + e.getMessage());
        }
        return adsKitVersionCode;
    }
}
