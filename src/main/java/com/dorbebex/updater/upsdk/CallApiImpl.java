/*
 * Talks to the updater's content provider on behalf of the app. requestUpdate sends the app's
 * package and version details to the provider and registers the progress listener with
 * BinderTransactionManager. It turns the returned bundle or failure into an AppResponseInfo, posts
 * it to the caller's callback on the main thread, and then may ask for notification permission.
 * hasNotificationPermission queries the same provider, and showAgreement opens the agreement page
 * when ProviderCallback relays the provider's command. A single instance is shared through
 * SingletonHolder and holds the main-thread handler, which is created on first use.
 */
package com.dorbebex.updater.upsdk;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.google.android.material.internal.c_2;
import com.hihonor.adsdk.base.download.marketdownload.DispatchRunnable;

import app.download.AppResponseInfo;
import app.download.DownloadCallback2;

import app.report2.AppUtils;
import app.report2.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

public class CallApiImpl {
    /**
     * Method names passed to ContentProviderClient.call; they have to match the methods the
     * provider handles.
     */
    private static final String CALL_METHOD = "updateAndMonitorProgress";
    private static final String CALL_ARG = "";
    private static final String CHECK_POSTNOTIFICATIONS = "checkPostNotificationsPermission";
    private Object placeholder;
    /**
     * Created on first use inside requestUpdate under the class lock, then reused to post results.
     */
    private Handler mainHandler;
    private final AtomicInteger mLock = new AtomicInteger();
    private final AtomicInteger mStatus = new AtomicInteger();

    /**
     * The same constant is sent as sdkVersion in requestUpdate.
     */
    private CallApiImpl() {
        c_2.logInfo("CallAPIImpl", "version=" + String.valueOf(160018303));
    }

    static final class SingletonHolder {
        static final CallApiImpl INSTANCE = new CallApiImpl();
    }

    public static CallApiImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * ProviderCallback may pass a context that has already been collected, so null is checked
     * first. An Activity starts the page itself unless it is finishing. Any other context needs
     * FLAG_ACTIVITY_NEW_TASK because it has no task to start the activity in.
     */
    final void showAgreement(Context context) {
        try {
            if (context == null || context.getApplicationContext() == null) {
                c_2.logError("CallAPIImpl", "context is invalid");
                return;
            }
            Context appContext = context.getApplicationContext();
            Uri uri = Uri.parse(appContext.getString(StringIds.sys_updater_agreement_sign_uri_string));
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.setPackage("com.hihonor.systemappsupdater");
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    c_2.logError("CallAPIImpl", "activity is null or finishing");
                    return;
                }
                activity.startActivity(intent);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Throwable t) {
            c_2.logError("CallAPIImpl", "showAgreementSignView error " + t);
        }
    }

    /**
     * Returns false whenever the answer cannot be read: support version below 6.0, no provider
     * client, a null bundle or an exception. Only a true resultData in the provider's bundle
     * yields true. context must be non-null because it is dereferenced before the try.
     */
    public final boolean hasNotificationPermission(Context context) {
        boolean hasPermission = false;
        float updateSupportVersion =
                CommonUtils.getUpdateSupportVersion(context.getApplicationContext());
        String tag = "CallAPIImpl";
        // For example, a support version of 5.5 skips the provider call and reports false.
        if (updateSupportVersion >= 6.0F) {
            ContentProviderClient providerClient = null;
            try {
                Context appContext = context.getApplicationContext();
                String authority = appContext.getString(StringIds.sys_updater_provider_uri_string);
                Uri providerUri =
                        Uri.parse(authority);
                providerClient =
                        appContext.getContentResolver()
                                .acquireUnstableContentProviderClient(providerUri);
                // With an unstable client, a crash of the provider process does not take this
                // process down. The finally block releases the client through closeQuietly on
                // every path.
                if (providerClient != null) {
                    Bundle resultBundle = providerClient.call(CHECK_POSTNOTIFICATIONS, CALL_ARG, null);
                    if (resultBundle != null) {
                        hasPermission =
                                resultBundle.getBoolean("resultData", false);
                    } else {
                        c_2.logWarning(tag, "bundle is null");
                    }
                } else {
                    c_2.logWarning(tag, "providerClient is null");
                }
            } catch (Throwable throwable) {
                c_2.logError(tag, "checkPostNotificationsPermission provider call error " +
                        throwable.getMessage());
            } finally {
                CommonUtils.closeQuietly(providerClient);
            }
        } else {
            c_2.logInfo(tag, "not support query permission status");
        }
        return hasPermission;
    }

    /**
     * Runs on the calling thread and blocks it through the provider call and, for codes 0 and 3, a
     * further 500 ms sleep. The caller's callback is always answered exactly once, through a post
     * to the main looper, whatever the provider does.
     */
    public static void requestUpdate(
            CallApiImpl callApi,
            final Context context,
            boolean mobileNetwork,
            final DownloadCallback2 downloadCallback,
            Activity activity) {
        AppResponseInfo appResponseinfo = null;
        Bundle resultBundle = null;
        ContentProviderClient providerClient = null;
        String npe = null;
        {
            // If package info cannot be read, versionName stays empty and versionCode is built
            // from a null PackageInfo.
            String packageName = context.getApplicationContext().getPackageName();
            Context appContext = context.getApplicationContext();
            PackageInfo packageInfo = AppUtils.getPackageInfoOrNull(appContext, packageName);
            String versionCode = AppUtils.getVersionCodeString(packageInfo);
            String versionName = "";
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
            try {
                // 调用升级ContentProvider
                String authority = context.getApplicationContext().getString(StringIds.sys_updater_provider_uri_string);
                Uri providerUri = Uri.parse(authority);
                providerClient =
                        context.getApplicationContext()
                                .getContentResolver()
                                .acquireUnstableContentProviderClient(providerUri);
                // With no client, both resultBundle and npe stay null, which later yields code 14.
                if (providerClient != null) {
                    // 组装调用参数
                    Bundle params = new Bundle();
                    params.putString("packageName", packageName);
                    params.putString("versionCode", versionCode);
                    params.putString("versionName", versionName);
                    params.putString("sdkVersion", String.valueOf(160018303));
                    params.putBoolean("supportMobileNet", mobileNetwork);
                    // Held weakly so that a pending provider callback does not keep the caller's
                    // context alive.
                    WeakReference contextRef = new WeakReference(context);
                    ProviderCallback callback =
                            new ProviderCallback(
                                    callApi, contextRef);
                    params.putBinder("KEY_REQUEST_CALLBACK", callback);
                    params.putBoolean("KEY_SHOW_AGREEMENT", true);
                    // Must run before the call: it replaces this package's earlier listener and
                    // adds the shared updateListener binder to the same params.
                    BinderTransactionManager singletonHolder = BinderTransactionManager
                            .SingletonHolder.INSTANCE;
                    singletonHolder
                            .registerListener(packageName, downloadCallback, params);
                    // 调用方法
                    resultBundle = providerClient.call(CALL_METHOD, CALL_ARG, params);
                }
            } catch (Throwable t) {
                npe = t.toString();
                c_2.logError("CallAPIImpl",
                        "updateAndMonitorProgress provider call error " + npe);
            } finally {
                CommonUtils.closeQuietly(providerClient);
            }
        }
        // A null bundle comes from an exception, a null provider client or a provider returning
        // null; an exception reports code 13, the other two report code 14.
        if (resultBundle == null) {
            int resultCode =
                    !TextUtils.isEmpty(npe)
                            ? 13
                            : 14;
            String code = !TextUtils.isEmpty(npe) ? npe : "result bundle is null";
            c_2.logInfo("CallAPIImpl",
                    "parseResult code=" + resultCode + " msg=" + code);
            appResponseinfo = new AppResponseInfo(resultCode, code);
        } else {
            // A missing resultCode reads as -1 and falls to the default branch, which builds a
            // response with only the code.
            int resultCode = resultBundle.getInt("resultCode", -1);
            c_2.logInfo("CallAPIImpl", "result code=" + resultCode);
            switch (resultCode) {
                case 0:
                    // 正常返回
                    String versionCode = "versionCode";
                    String resultVersionCode = resultBundle.getString(versionCode);
                    String versionName = resultBundle.getString("versionName");
                    // Missing apkSize and appInfoType read as 0, and missing strings read as null.
                    long apkSize = resultBundle.getLong("apkSize");
                    String desc = resultBundle.getString("desc");
                    String force = resultBundle.getString("force");
                    // Only the exact string Y marks a forced update; null or any other value means
                    // not forced.
                    boolean isForce = "Y".equals(force);
                    String appName = resultBundle.getString("appName");
                    String apkUrl = resultBundle.getString("apkUrl");
                    String iconUrl = resultBundle.getString("iconUrl");
                    int appInfoType = resultBundle.getInt("appInfoType");
                    appResponseinfo = new AppResponseInfo(
                            resultCode, "success", resultVersionCode, versionName, apkSize, desc,
                            isForce, appName, apkUrl, iconUrl, appInfoType);
                    break;
                default:
                    appResponseinfo = new AppResponseInfo(resultCode);
                    break;
            }
        }
        Handler handler;
        // The class lock makes concurrent callers create and share a single handler.
        synchronized (com.dorbebex.updater.upsdk.CallApiImpl.class) {
            if (callApi.mainHandler == null) {
                callApi.mainHandler = new Handler(Looper.getMainLooper());
            }
            handler = callApi.mainHandler;
        }
        // The response reaches the callback on the main thread, not on this one.
        handler.post(new DispatchRunnable(5, downloadCallback, appResponseinfo));
        int resultCode = appResponseinfo.getResultCode();
        // Only codes 0 and 3 go on to the permission request; for example, code 13 or 14 returns
        // here right after posting.
        if (0 != resultCode && 3 != resultCode) {
            return;
        }
        // Holds this thread for 500 ms before the permission request, which uses the activity
        // passed in.
        SystemClock.sleep(500L);
        BinderTransactionManager.SingletonHolder.INSTANCE.requestNotificationPermission(activity);
    }
}
