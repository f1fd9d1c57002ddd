/*
 * Works out whether a vision engine plugin can be used and returns a SupportStatus. It first
 * accepts the engine package only if it is installed as a system app and has split APKs. It then
 * runs an async task that reads the package metadata, builds EngineInfo for the plugin, and, if a
 * resource path is configured, asks a content provider whether the model files exist. The caller
 * blocks on that task with a timeout, and any timeout or task failure is reported as
 * QUERY_ABILITY_FAILED.
 */
package com.hihonor.mcs.intelligence.visionkit.core;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.m_2;

import com.hihonor.mcs.intelligence.visionkit.data.EngineInfo;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import log.AppLog;

public final class EngineAvailabilityUtil {
    private static final String TAG = "EngineInfoUtil";

    private static final String PLUGIN_TAG = "PluginMetaDataUtil";

    private static final String ENGINE_PACKAGE = "com.hihonor.visionengine";

    public static SupportStatus queryEngineStatus(Context context, final String pluginName) {
        // Rejects a null context or an empty plugin name before any package lookup is made.
        if (context == null || TextUtils.isEmpty(pluginName)) {
            return SupportStatus.QUERY_ABILITY_FAILED;
        }
        // 插件名称只从系统预装的引擎包中读取
        String[] pluginNameArr = null;
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            AppLog.e(PLUGIN_TAG, "getMetaData: packageManager is null.");
        } else {
            PackageInfo packageInfo;
            try {
                // If the engine package is not installed, packageInfo stays null, no split names
                // are read, and the method returns UN_SUPPORT below.
                packageInfo = packageManager.getPackageInfo(ENGINE_PACKAGE, 0);
            } catch (PackageManager.NameNotFoundException e) {
                AppLog.e(PLUGIN_TAG, "getPluginNames: NameNotFoundException.");
                packageInfo = null;
            }
            boolean isSystemPackage = false;
            if (packageInfo == null) {
                AppLog.e(PLUGIN_TAG, "packageInfo is null");
            } else {
                ApplicationInfo appInfo = packageInfo.applicationInfo;
                if (appInfo == null) {
                    AppLog.e(PLUGIN_TAG, "appInfo is null");
                } else {
                    // Tests the FLAG_SYSTEM bit, so only a copy preinstalled on the system image
                    // passes. A copy installed by the user leaves isSystemPackage false.
                    isSystemPackage = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                    AppLog.i(PLUGIN_TAG, "isSysPackageInstalled: " + isSystemPackage);
                }
            }
            if (!isSystemPackage) {
                AppLog.e(PLUGIN_TAG, "is not system package");
            } else if (packageInfo != null) {
                // splitNames lists the package's split APKs and is null when there are none.
                pluginNameArr = packageInfo.splitNames;
            }
        }
        // Also covers a missing package manager and a non-system package, so those return
        // UN_SUPPORT without starting any async work.
        if (pluginNameArr == null || pluginNameArr.length == 0) {
            AppLog.w(TAG, "plugin name list is empty");
            return SupportStatus.UN_SUPPORT;
        }
        // With no executor given, supplyAsync runs on the common ForkJoinPool. A timed get below
        // does not cancel this task, so it can keep running after the caller has given up.
        final CompletableFuture<SupportStatus> completableFuture = CompletableFuture.supplyAsync(() -> {
            Bundle metaData = null;
            if (context == null) {
                AppLog.e(PLUGIN_TAG, "getMetaData: context is null.");
            } else {
                PackageManager metaDataPackageManager = context.getPackageManager();
                try {
                    ApplicationInfo applicationInfo =
                        metaDataPackageManager.getApplicationInfo(ENGINE_PACKAGE, PackageManager.GET_META_DATA);
                    if (applicationInfo != null) {
                        metaData = applicationInfo.metaData;
                    } else {
                        AppLog.e(PLUGIN_TAG, "getMetaData: applicationInfo is null.");
                    }
                } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                    AppLog.e(PLUGIN_TAG, "getMetaData: NameNotFoundException.");
                }
            }
            if (metaData == null) {
                AppLog.w(TAG, "meta data is null");
                return SupportStatus.QUERY_ABILITY_FAILED;
            }
            EngineInfo engineInfo = new EngineInfo(metaData, pluginName);
            // An empty version name means the metadata does not describe this plugin.
            if (TextUtils.isEmpty(engineInfo.getVersionName())) {
                AppLog.w(TAG, "engine information not config");
                return SupportStatus.UN_SUPPORT;
            }
            String resourcePath = engineInfo.getResourcePath();
            String engineName = engineInfo.getEngineName();
            if (TextUtils.isEmpty(resourcePath)) {
                // 如果没有配置resourcePath，代表不需要模型资源，一旦版本号配置支持则能力支持
                return SupportStatus.SUPPORT;
            }
            if (context == null || TextUtils.isEmpty("checkPathExist") || TextUtils.isEmpty(
                resourcePath) || TextUtils.isEmpty(engineName)) {
                return SupportStatus.QUERY_ABILITY_FAILED;
            }
            Bundle resultBundle = null;
            Uri checkResource = Uri.parse("content://com.hihonor.vision.utils.CheckResourceProvider");
            Bundle extras = m_2.b("bundle_extra_model_path", resourcePath,
                "bundle_extra_ENGINE_NAME", engineName);
            // Runs the provider lookup and call under this process's identity rather than an
            // incoming IPC caller's. The finally block restores the identity even on the early
            // return inside the try.
            long callingIdentity = Binder.clearCallingIdentity();
            try {
                ContentResolver contentResolver = context.getContentResolver();
                // A null client means the provider cannot be resolved. The client is only a probe
                // and is closed at once, before the actual call.
                ContentProviderClient state = contentResolver.acquireUnstableContentProviderClient(checkResource);
                if (state == null) {
                    return SupportStatus.QUERY_ABILITY_FAILED;
                }
                state.close();
                // An IllegalArgumentException or a SecurityException leaves resultBundle null,
                // which maps to QUERY_ABILITY_FAILED.
                resultBundle = contentResolver.call(checkResource, "checkPathExist", "",
                    extras);
            } catch (IllegalArgumentException illegalArgumentException) {
                AppLog.e(TAG, "IllegalArgumentException : " + illegalArgumentException.getLocalizedMessage());
            } catch (SecurityException securityException) {
                AppLog.e(TAG, "securityException no permission");
            } finally {
                Binder.restoreCallingIdentity(callingIdentity);
            }
            if (resultBundle == null) {
                AppLog.e(TAG, "plugin check resource exist failed");
                return SupportStatus.QUERY_ABILITY_FAILED;
            } else if (!resultBundle.getBoolean("bundle_result_is_model_exist")) {
                AppLog.e(TAG, "plugin resource is not exist");
                return SupportStatus.MODEL_UN_DOWNLOADED;
            }
            AppLog.i(TAG, "plugin resource files is exist");
            return SupportStatus.SUPPORT;
        });
        // The wait is 1000 ms on the main thread and 20000 ms elsewhere. For example, a provider
        // call taking 1500 ms times out on the main thread, but on a worker thread it returns its
        // real status.
        long duration =
            (Thread.currentThread() == Looper.getMainLooper().getThread()) ?
                // 主线程上查询限制为1s
                1000 :
                20000;
        try {
            return completableFuture.get(duration, TimeUnit.MILLISECONDS);
        } catch (ExecutionException e) {
            AppLog.e(TAG, "Execution exception");
        } catch (InterruptedException e) {
            AppLog.e(TAG, "Interrupted exception");
        } catch (TimeoutException e) {
            AppLog.e(TAG, "timeOut exception");
        }
        return SupportStatus.QUERY_ABILITY_FAILED;
    }
}
