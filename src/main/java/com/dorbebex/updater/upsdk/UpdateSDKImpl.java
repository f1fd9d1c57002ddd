/*
 * Checks whether the host app has a newer version through the app market and then drives the
 * follow-up update interaction. checkUpdate asks the market's content provider when the market's
 * manifest metadata allows it. It falls back to an app detail query when that is skipped, yields
 * no bundle or returns code 6. Any update it finds is stored in the shared cachedAppInfo and
 * reported through the ResponseCallback. handleUpdateWithAppMarket later reads that cache and
 * throttles repeated calls using lastRequestTime and loading. It then starts the update flow or
 * tells the user why nothing happens, and the values given to setStatus and setNewVersion are what
 * it uses to detect an update already in progress.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.message.UpdateStatusRunnable;

import androidx.room.PostedActionRunnable;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

import appmarket.AppDetailRequest;
import app.config3.ConfigUtils;
import app.download.AppResponseInfo;
import app.download.ResponseCallback;
import app.info.AppInfo;
import app.info.AppInfoData;
import app.info.AppPatchInfo;
import unnamed.CalendarHelper;
import app.report2.AppUtils;
import app.report2.CommonUtils;
import app.report2.NetworkUtils;
import app.report2.TaskExecutor2;
import app.report2.BaseTaskExecutor;
import app.report2.UpdateDialogs;

public final class UpdateSDKImpl {
    /**
     * Starts at -1 from the static block, which isUpdatingStatus treats as not updating; only
     * setStatus changes it.
     */
    private static volatile int sStatus;
    /**
     * Compared with the version code of a newly found update to decide whether that same version
     * is already being installed.
     */
    private static volatile String sNewVersion;
    /**
     * Elapsed-realtime milliseconds of the last request handleUpdateWithAppMarket accepted; it
     * starts at 0, so the first request always passes the throttle.
     */
    public static volatile long lastRequestTime;
    /**
     * Set when a request is accepted and cleared only by onInteractionEnd; the 5 s rule lets a
     * request through even if it is never cleared.
     */
    public static volatile boolean loading;
    /**
     * Result of the last checkUpdate, set to null whenever no update was found, and read once at
     * the start of handleUpdateWithAppMarket.
     */
    private static AppInfo cachedAppInfo;
    /**
     * Held weakly so a finished dialog can be collected; it is only used to dismiss the previous
     * dialog before a new one is shown.
     */
    private static WeakReference<Dialog> dialogRef;

    static {
        sStatus = -1;
    }

    /**
     * Runs synchronously on the caller's thread, including the provider call and the detail query;
     * each path invokes a non-null callback at most once.
     */
    public static void checkUpdate(Context context, ResponseCallback callback) {
        Context applicationContext = context.getApplicationContext();
        if (!CommonUtils.isAppMarketInstalled(applicationContext)) {
            c_2.logWarning("UpdateSDKImpl", "app market is not installed");
            if (callback == null) {
                return;
            } else {
                // Code 10 signals that the market is missing.
                callback.onCall(new AppResponseInfo(10));
                return;
            }
        }
        if (NetworkUtils.getNetworkType2(applicationContext) == 0) {
            c_2.logWarning("UpdateSDKImpl", "network is not available");
            if (callback == null) {
                return;
            } else {
                // Code 4 is later mapped by handleUpdateWithAppMarket to the no-network message
                // and code 3003.
                callback.onCall(new AppResponseInfo(4));
                return;
            }
        }
        int updateSdkLevel;
        try {
            // Reads the integer "update_sdk" from the market app's manifest metadata; a missing
            // package or absent metadata throws and ends up as level 0 in the catch.
            updateSdkLevel = applicationContext.getPackageManager()
                    .getApplicationInfo("com.hihonor.appmarket", PackageManager.GET_META_DATA).metaData
                    .getInt("update_sdk", 0);
        } catch (Throwable throwable) {
            c_2.logException("CommonUtils", "getIntData error", throwable);
            updateSdkLevel = 0;
        }
        int failCode = 1;
        Bundle bundle = null;
        // A level of 1 or more uses the provider query; level 0 goes straight to the app detail
        // query.
        if (updateSdkLevel >= 1.0f) {
            c_2.logInfo("UpdateSDKImpl", "queryUpdateFromAppMarket");
            ContentProviderClient contentProviderClient = null;
            try {
                // The client is released in the finally block even when call throws, and a null
                // client leaves bundle null.
                contentProviderClient = applicationContext.getContentResolver().acquireUnstableContentProviderClient(Uri.parse(applicationContext.getString(StringIds.app_market_provider_uri_string)));
                if (contentProviderClient != null) {
                    Bundle queryArgs = new Bundle();
                    queryArgs.putString("packageName", applicationContext.getPackageName());
                    queryArgs.putString("sdkVersion", String.valueOf(160018303));
                    queryArgs.putString("sdkType", "inner");
                    bundle = contentProviderClient.call("queryAppUpdateInfo", "", queryArgs);
                }
            } catch (Throwable throwable) {
                c_2.logError("UpdateSDKImpl", "queryUpdateFromAppMarket error  " + throwable.toString());
            } finally {
                CommonUtils.closeQuietly(contentProviderClient);
            }
            // A null bundle falls through to the app detail query, the same as result code 6.
            if (bundle != null) {
                int code = bundle.getInt("resultCode", -1);
                String message = bundle.getString("resultMessage");
                String data = bundle.getString("resultData");
                c_2.logInfo("UpdateSDKImpl", "queryUpdateFromAppMarket, result code=" + code + " message=" + message);
                // Code 6 falls back to the app detail query below.
                if (code != 6) {
                    // Code 0 means resultData holds the update as JSON.
                    if (code == 0) {
                        AppInfo appInfo = new AppInfo();
                        try {
                            // A parse failure is only logged; fields set before it stay in
                            // appInfo, which is still cached and reported as a found update.
                            JSONObject json = new JSONObject(data);
                            appInfo.setAppName(ConfigUtils.optString("appName", json));
                            appInfo.setPkgName(ConfigUtils.optString("pkgName", json));
                            appInfo.setVersionCode(ConfigUtils.optString("versionCode", json));
                            appInfo.setVersionName(ConfigUtils.optString("versionName", json));
                            appInfo.setIconAddr(ConfigUtils.optString("iconAddr", json));
                            appInfo.setDesc(ConfigUtils.optString("desc", json));
                            appInfo.setApkSize(ConfigUtils.optLong(json, "apkSize", 0));
                            appInfo.setForced(ConfigUtils.optString("forced", json));
                            appInfo.setPkgChannel(ConfigUtils.optString("pkgChannel", json));
                            appInfo.setSubChannel(ConfigUtils.optString("subChannel", json));
                            appInfo.disableWarnForIcon();
                            // The handler checks this mark with isInAppMarket and then posts an
                            // ActionRunnable directly instead of querying the update status.
                            appInfo.markInAppMarket();
                            JSONObject patchJson = ConfigUtils.optJSONObject("patchInfo", json);
                            // When patch data is present, download type 1 makes notifyUpdateResult
                            // report the patch size instead of the full APK size.
                            if (patchJson != null) {
                                AppPatchInfo appPatchInfo = new AppPatchInfo();
                                appInfo.setPatchInfo(appPatchInfo);
                                appInfo.setDownloadType(1);
                                appPatchInfo.setPatchSize(ConfigUtils.optLong(patchJson, "patchSize", 0));
                            }
                        } catch (Throwable throwable2) {
                            c_2.logError("UpdateSDKImpl", "parseAppInfo error " + throwable2);
                        }
                        cachedAppInfo = appInfo;
                        notifyUpdateResult(appInfo, callback, "queryUpdateFromAppMarket");
                        return;
                    }
                    // Any other code clears the cache and passes the market's code and message to
                    // the caller unchanged.
                    cachedAppInfo = null;
                    if (callback != null) {
                        callback.onCall(new AppResponseInfo(code, message));
                        return;
                    }
                    return;
                }
            } else {
                c_2.logWarning("UpdateSDKImpl", "query update from app market, bundle is null");
            }
        }
        long localVerCode = AppUtils.parseLongOrZero(AppUtils.getVersionCodeString(AppUtils.getPackageInfoOrNull(context, context.getPackageName())));
        c_2.logInfo("UpdateSDKImpl", "checkUpdateFromAppMarket, " + localVerCode);
        AppInfoData appInfoData = AppDetailRequest.queryAppDetail(applicationContext, applicationContext.getPackageName());
        String msg;
        if (appInfoData.getData() == null) {
            msg = "appInfoData data is null";
        } else if (appInfoData.getData().isEmpty()) {
            msg = "appInfoData data is empty";
        } else {
            // Only the first entry of the detail data is considered.
            String newVersionCode = appInfoData.getData().get(0).getVersionCode();
            if (TextUtils.isEmpty(newVersionCode)) {
                msg = "appInfoData verCode is empty";
            } else {
                long newVerCode = AppUtils.parseLongOrZero(newVersionCode);
                // Only a strictly higher version code counts: with local 100, a remote "101" is an
                // update, while "100" leads to the failure message below.
                if (newVerCode > localVerCode) {
                    cachedAppInfo = appInfoData.getData().get(0);
                    notifyUpdateResult(cachedAppInfo, callback, "checkUpdateFromAppMarket");
                    return;
                } else {
                    msg = "newVerCode=" + newVerCode + " localVersion=" + localVerCode;
                }
            }
        }
        c_2.logInfo("UpdateSDKImpl", msg);
        // Cleared so that a later handleUpdateWithAppMarket reports no new version.
        cachedAppInfo = null;
        msg = "checkUpdateFromAppMarket, respondCode:" + appInfoData.getCode() + ", msg:" + appInfoData.getMessage();
        // The test runs on the rebuilt msg, which embeds the server message: code "-1" with a
        // message containing the timeout text gives 17, which the handler maps to 3019; everything
        // else reports 1.
        if (String.valueOf(-1).equals(appInfoData.getCode()) && msg.contains("InterruptedIOException: timeout")) {
            failCode = 17;
        }
        c_2.logInfo("UpdateSDKImpl", "checkUpdateFromAppMarket, resultCode=" + failCode + " " + msg);
        if (callback != null) {
            callback.onCall(new AppResponseInfo(failCode, msg));
        }
    }

    /**
     * Builds the success response: a forced update only for exactly "Y", and the APK size unless
     * download type is non-zero and patch info exists, in which case the patch size. A null
     * appInfo is reported as code 1 with an empty message.
     */
    private static void notifyUpdateResult(AppInfo appInfo, ResponseCallback responseCallback, String tag) {
        if (appInfo == null) {
            c_2.logError("UpdateSDKImpl", tag + ", appInfo is null");
            if (responseCallback != null) {
                responseCallback.onCall(new AppResponseInfo(1, ""));
            }
            return;
        }
        c_2.logInfo("UpdateSDKImpl", tag + ", find new version, " + appInfo.getVersionCode());
        AppResponseInfo responseInfo = new AppResponseInfo(0, "", appInfo.getVersionCode(), appInfo.getVersionName(), (appInfo.getDownloadType() == 0 || appInfo.getPatchInfo() == null) ? appInfo.getApkSize() : appInfo.getPatchInfo().getPatchSize(), appInfo.getDesc(), "Y".equals(appInfo.getForced()), null, null, null, 0);
        if (responseCallback != null) {
            responseCallback.onCall(responseInfo);
        }
    }

    /**
     * Dismisses a still-showing previous dialog, then builds the new one through UpdateDialogs and
     * remembers it; if that fails, the user is told and the interaction ends with 3017.
     */
    public static void showRemindDialog(AppInfo appInfo, int downloadType, Activity activity, CalendarHelper callback) {
        WeakReference<Dialog> weakReference;
        try {
            weakReference = dialogRef;
            // Failures while dismissing are only logged, so a broken old dialog never prevents the
            // new one.
            if (weakReference != null && weakReference.get() != null && dialogRef.get().isShowing()) {
                c_2.logInfo("UpdateSDKImpl", "dismiss last dialog");
                dialogRef.get().dismiss();
            }
        } catch (Throwable throwable) {
            c_2.logWarning("UpdateSDKImpl", "dismiss dialog catch error," + throwable);
        }

        try {
            // The chosen download type is written into the passed object before the dialog reads
            // it.
            appInfo.setDownloadType(downloadType);
            AlertDialog dialog = UpdateDialogs.createUpdateDialog(activity, appInfo, callback);
            dialogRef = new WeakReference<>(dialog);
        } catch (Throwable error) {
            c_2.logException("UpdateSDKImpl", "showRemind error", error);
            String string = activity.getApplicationContext().getString(StringIds.update_get_info_fail);
            notifyUser(activity.getApplicationContext(), string, true, callback);
            onInteractionEnd(callback, 3017);
        }
    }

    /**
     * The code is only logged; clearing loading lets the next request through without waiting out
     * the 5 s window.
     */
    public static void onInteractionEnd(CalendarHelper callback, int code) {
        c_2.logInfo("UpdateSDKImpl", "onInteractionEnd code=" + code);
        if (callback != null) {
            callback.onInteractionEnd();
        }
        loading = false;
    }

    /**
     * Turns a checkUpdate result into user feedback or an update flow. Every accepted path either
     * hands off to a runnable and returns early, or ends through onInteractionEnd with a 30xx
     * code.
     */
    public static void handleUpdateWithAppMarket(Activity activity, AppResponseInfo responseInfo, CalendarHelper callback) {
        c_2.logInfo("UpdateSDKImpl", "handleUpdateWithAppMarket");
        AppInfo appInfo = cachedAppInfo;
        // Throttle, for example: a call 500 ms after the last accepted one is dropped; at 3000 ms
        // it is dropped only while loading is still true; at 6000 ms it passes regardless.
        long interval = SystemClock.elapsedRealtime() - lastRequestTime;
        boolean isLoading = loading;
        c_2.logInfo("UpdateSDKImpl", "interval=" + interval + ", loading=" + isLoading);
        // Ignore repeated requests within 1 s; a pending request blocks new ones for up to 5 s.
        if (interval >= 1000) {
            if (!isLoading || interval >= 5000) {
                int code;
                // Set before the validity checks, so even a request that fails below still starts
                // a new throttle window.
                lastRequestTime = SystemClock.elapsedRealtime();
                loading = true;
                // Without a usable activity no message can be shown, so only code 3015 is
                // reported.
                if (activity != null && activity.getApplicationContext() != null) {
                    Context context = activity.getApplicationContext();
                    if (activity.isFinishing()) {
                        c_2.logError("UpdateSDKImpl", "activity is null or finishing");
                        notifyUser(context, context.getString(StringIds.update_get_info_fail), true, callback);
                        code = 3001;
                    } else if (responseInfo == null) {
                        c_2.logWarning("UpdateSDKImpl", "responseInfo is invalid");
                        notifyUser(context, context.getString(StringIds.update_get_info_fail), true, callback);
                        code = 3002;
                    } else {
                        // Maps checkUpdate failure codes to messages: 4 is no network (3003), 17
                        // is a timeout (3019), and any other non-zero code means no new version
                        // (3004).
                        int resultCode = responseInfo.getResultCode();
                        if (resultCode != 0) {
                            if (resultCode == 4) {
                                c_2.logWarning("UpdateSDKImpl", "network is not available");
                                notifyUser(context, context.getString(StringIds.app_list_net_not_connect_des), true, callback);
                                code = 3003;
                            } else if (resultCode != 17) {
                                notifyUser(context, context.getString(StringIds.update_no_new_version), true, callback);
                                code = 3004;
                            } else {
                                c_2.logWarning("UpdateSDKImpl", "check update time out");
                                notifyUser(context, context.getString(StringIds.update_get_info_fail), true, callback);
                                code = 3019;
                            }
                        } else if (appInfo == null || TextUtils.isEmpty(appInfo.getPkgName())) {
                            c_2.logWarning("UpdateSDKImpl", "appInfo is invalid");
                            notifyUser(context, context.getString(StringIds.update_no_new_version), true, callback);
                            code = 3005;
                        } else {
                            // Rechecks the installed version against the cached one, because the
                            // cache may predate an installed update: installed 101 against cached
                            // 101 gives 3006.
                            long currentVerCode = AppUtils.parseLongOrZero(AppUtils.getVersionCodeString(AppUtils.getPackageInfoOrNull(context, context.getPackageName())));
                            long cacheVerCode = AppUtils.parseLongOrZero(appInfo.getVersionCode());
                            if (currentVerCode < cacheVerCode) {
                                AppInfo appInfoCopy = appInfo.clone();
                                if (appInfoCopy.isInAppMarket()) {
                                    resultCode = appInfoCopy.getDownloadType();
                                    // Returns without calling onInteractionEnd, so loading stays
                                    // set on this path unless something else clears it or the 5 s
                                    // window passes.
                                    BaseTaskExecutor.post(new ActionRunnable(appInfoCopy, resultCode, activity, callback));
                                    return;
                                }
                                boolean updating = false;
                                // A matching version is treated as already updating only while
                                // sStatus is one of the updating codes.
                                if (isUpdatingStatus(sStatus)) {
                                    String versionName = appInfoCopy.getVersionCode();
                                    c_2.logInfo("UpdateSDKImpl", "updating version=" + sNewVersion + " newVersion=" + versionName);
                                    updating = !TextUtils.isEmpty(sNewVersion) && sNewVersion.equals(versionName);
                                }
                                if (updating) {
                                    notifyUser(context, context.getString(StringIds.update_message_updating), true, callback);
                                    code = 3014;
                                } else {
                                    // Markets reporting support version 4 or higher get an update
                                    // status query first; older ones go straight to an
                                    // ActionRunnable with download type 0.
                                    if (CommonUtils.getUpdateSupportVersion(context) >= 4.0f) {
                                        UpdateStatusRunnable runnable = new UpdateStatusRunnable(appInfoCopy, context, callback, activity, 1);
                                        // Keep the status query off the main thread.
                                        if (Looper.getMainLooper().equals(Looper.myLooper())) {
                                            TaskExecutor2.execute(runnable);
                                        } else {
                                            runnable.run();
                                        }
                                    } else {
                                        c_2.logInfo("UpdateSDKImpl", "query app status not support");
                                        BaseTaskExecutor.post(new ActionRunnable(appInfoCopy, 0, activity, callback));
                                    }
                                    return;
                                }
                            } else {
                                c_2.logWarning("UpdateSDKImpl", "currentVerCode=" + currentVerCode + " cacheVerCode=" + cacheVerCode);
                                notifyUser(context, context.getString(StringIds.update_no_new_version), true, callback);
                                code = 3006;
                            }
                        }
                    }
                } else {
                    c_2.logError("UpdateSDKImpl", "context is invalid");
                    code = 3015;
                }
                // Reached by every branch that did not hand off to a runnable, clearing loading
                // and ending the interaction with its code.
                onInteractionEnd(callback, code);
                return;
            }
        }
        // A throttled request changes neither lastRequestTime nor loading; it only ends the
        // caller's interaction.
        c_2.logInfo("UpdateSDKImpl", "onInteractionEnd code=3018");
        if (callback != null) {
            callback.onInteractionEnd();
        }
    }

    /**
     * Delivers the message to the callback through BaseTaskExecutor, and posts the toast to the
     * main looper so any thread may call this.
     */
    public static void notifyUser(Context context, String message, boolean showMessage, CalendarHelper callback) {
        if (callback != null) {
            BaseTaskExecutor.post(new PostedActionRunnable(callback, message));
        }
        if (showMessage) {
            new Handler(Looper.getMainLooper()).post(() -> c_2.showToastMessage(message));
        }
    }

    public static boolean isUpdatingStatus(int status) {
        c_2.logInfo("UpdateSDKImpl", "current status=" + status);
        // Exactly these four status codes count as an update in progress; the initial -1 does not.
        return 2009 == status || 2003 == status || 2004 == status || 2011 == status;
    }

    public static void setStatus(int status) {
        sStatus = status;
    }

    public static void setNewVersion(String newVersion) {
        sNewVersion = newVersion;
    }
}
