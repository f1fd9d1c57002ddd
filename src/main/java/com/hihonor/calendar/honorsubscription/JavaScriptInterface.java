/*
 * Bridges the subscription web page to the app through methods that page script can call:
 * subscribing and unsubscribing services, theme and device queries, toolbar and navigation
 * control, and item selection changes passed to the hosting SubManagerActivity. Each service id's
 * subscribed flag lives in the "subscription_services" shared preferences. onSubscriptService
 * reads that flag, isSubscriptSuccess sets it, onCancelSubscriptService clears it and
 * getSubSetting reports it. Subscribing downloads each URL into an ics file, hands the file to the
 * activity for import, then stores the subscription record on a pool thread. Calls that need the
 * activity do nothing, or return false, when the web view's activity is not a SubManagerActivity.
 */
package com.hihonor.calendar.honorsubscription;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.android.calendar.Utils;
import com.android.calendar.editaccount.NewSubscriptionDbHelper;
import com.android.calendar.util.HSVUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.DeviceUtils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.MultiWindowUtil;
import com.hihonor.calendar.common.utils.ToastUtils;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class JavaScriptInterface {
    private static final String TAG = "JavaScriptInterface";
    private static final String ICS_FILE_DIR_NAME = "ics_file";
    /**
     * Supplies the hosting activity through getActivity(); every activity-dependent method checks
     * its type first.
     */
    private SubscriptionWebView mWebView;

    public JavaScriptInterface(SubscriptionWebView subscriptionWebView) {
        mWebView = subscriptionWebView;
    }

    @JavascriptInterface
    public boolean onSubscriptService(String serviceId, String subItemIdStr, String urlStr, String serviceName) {
        // Ids and URLs are comma-separated and matched by position, so "a,b" with "u1,u2" gives
        // two ids and two URLs; an empty string splits into one empty element.
        String[] subItemIds = subItemIdStr.split(",");
        String[] urls = urlStr.split(",");
        Log.info(TAG, "onSubscriptService begin serviceId: " + serviceId
                + "subItemIdList size: " + subItemIds.length + " serviceName: " + serviceName);
        Context context = Utils.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("subscription_services", Context.MODE_PRIVATE);
        // An already subscribed service reports success at once, without downloading or importing
        // again.
        boolean isSubscription = sharedPref.getBoolean(serviceId, false);
        if (isSubscription) {
            return true;
        }
        // The work runs on another thread while this bridge call blocks in future.get(), so the
        // page receives the real result of isSubscriptSuccess.
        ExecutorService executor = Executors.newFixedThreadPool(5);
        Future<Boolean> future = executor.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isSubscriptSuccess(serviceId, subItemIds, urls, serviceName);
            }
        });
        // shutdown still lets the one submitted task finish; it only stops the pool from taking
        // new work.
        executor.shutdown();
        try {
            Log.info(TAG, "future.get(): " + future.get());
            return future.get();
        } catch (InterruptedException e) {
            Log.error(TAG, "InterruptedException ");
        } catch (ExecutionException e) {
            Log.error(TAG, "ExecutionException ");
        }
        // Reached when the wait is interrupted or the task threw, so both cases report failure to
        // the page.
        return false;
    }

    @JavascriptInterface
    public boolean onCancelSubscriptService(String serviceId) {
        Log.info(TAG, "onCancelSubscriptService begin: " + serviceId);
        Context context = Utils.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("subscription_services", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // Storing false instead of removing the key reads the same as never subscribed in
        // getSubSetting and onSubscriptService.
        editor.putBoolean(serviceId, false);
        editor.apply();
        // Removes the imported calendars and the stored subscription record.
        deleteSubscriptionData(Utils.getAppContext(), serviceId);
        // Bridge methods run on the WebView's bridge thread, so the toast is posted to the main
        // thread.
        BackgroundTaskUtils.postInMainThread(() -> ToastUtils.showToast("取消订阅"));
        return true;
    }

    @JavascriptInterface
    public boolean isDark() {
        Context context = Utils.getAppContext();
        boolean isDark = HSVUtils.isBlackThemes(context);
        return isDark;
    }

    @JavascriptInterface
    public void addSubItemElement(String serviceId, String serviceName, String url, String subItemId) {
        if (!(mWebView.getActivity() instanceof SubManagerActivity)) {
            return;
        }
        SubManagerActivity onContext = (SubManagerActivity) mWebView.getActivity();
        onContext.addSubItemElement(serviceId, serviceName, url, subItemId);
    }

    @JavascriptInterface
    public void removeSubItemElement(String serviceId, String serviceName, String url, String subItemId) {
        if (!(mWebView.getActivity() instanceof SubManagerActivity)) {
            return;
        }
        SubManagerActivity onContext = (SubManagerActivity) mWebView.getActivity();
        onContext.removeSubItemElement(serviceId, serviceName, url, subItemId);
    }

    @JavascriptInterface
    public String getParams() {
        return "";
    }

    @JavascriptInterface
    public boolean getSubSetting(String serviceId) {
        Context context = Utils.getAppContext();
        SharedPreferences sharedPref = context.getSharedPreferences("subscription_services", Context.MODE_PRIVATE);
        Log.info(TAG, "getSubSetting value: " + sharedPref.getBoolean(serviceId, false));
        return sharedPref.getBoolean(serviceId, false);
    }

    @JavascriptInterface
    public boolean getSubItemVisible(String subItemId) {
        // Only these two sub-item ids depend on the SubscriptionDataHelper check; every other id
        // is always visible.
        if (TextUtils.equals(subItemId, "honorWorkRecess") || TextUtils.equals(subItemId, "EuropeCup")) {
            return SubscriptionDataHelper.isHonorEAppExist(Utils.getAppContext());
        }
        return true;
    }

    @JavascriptInterface
    public void setToolBarTitle(String title) {
        if (!(mWebView.getActivity() instanceof SubManagerActivity)) {
            return;
        }
        SubManagerActivity onContext = (SubManagerActivity) mWebView.getActivity();
        // Posted to the main thread because the toolbar is a view and this call arrives on the
        // bridge thread.
        BackgroundTaskUtils.postInMainThread(() -> onContext.setToolBarTitle(title));
    }

    @JavascriptInterface
    public boolean isAtLeastV() {
        return HnUtils.isAtLeastV();
    }

    @JavascriptInterface
    public boolean isPadDevice() {
        // True only for a tablet that is not in multi-window mode and is hosted by
        // SubManagerActivity.
        return mWebView.getActivity() instanceof SubManagerActivity && DeviceUtils.isPadDevice() &&
                !MultiWindowUtil.isInMultiWindow(mWebView.getActivity());
    }

    @JavascriptInterface
    public void goBack() {
        if (!(mWebView.getActivity() instanceof SubManagerActivity)) {
            return;
        }
        SubManagerActivity onContext = (SubManagerActivity) mWebView.getActivity();
        onContext.finish();
    }

    /**
     * Files are named by position, so URL 0 always goes to subscription_0.ics and overwrites
     * whatever an earlier subscription left there. The preference is set only after every URL has
     * been downloaded and handed to the activity.
     */
    private boolean isSubscriptSuccess(String serviceId, String[] subItemIds, String[] urls, String serviceName) {
        try {
            Context context = Utils.getAppContext();
            File serviceDirFile = new File(context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES).getCanonicalPath() + "/" + ICS_FILE_DIR_NAME + "/");
            if (!serviceDirFile.exists()) {
                serviceDirFile.mkdirs();
            }

            if (!(mWebView.getActivity() instanceof SubManagerActivity)) {
                return false;
            }
            SubManagerActivity onContext = (SubManagerActivity) mWebView.getActivity();
            for (int i = 0; i < urls.length; i++) {
                String url = urls[i];
                String name = "subscription_" + i + ".ics";
                // 清空原文件
                File serviceFile = new File(serviceDirFile, name);
                // The old file is deleted first so the download starts from an empty file.
                serviceFile.delete();
                // 加载新文件
                SubscriptionDataHelper.downloadIcsFile(url, serviceFile.getCanonicalPath());
                onContext.importIcsFile(serviceFile, serviceFile.getCanonicalPath(), serviceId, serviceName);
            }
            // Clears the activity's pending selection for this service, so a later back press does
            // not import the same items again.
            onContext.clearSelectItems(serviceId);
            Context appContext = Utils.getAppContext();
            SharedPreferences sharedPref = appContext.getSharedPreferences("subscription_services", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(serviceId, true);
            editor.apply();
            // The record is saved on the shared pool and this method returns true without waiting
            // for the save.
            CalendarThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    NewSubscriptionDbHelper.saveSubscriptionData(context, serviceId, subItemIds, urls, serviceName);
                }
            });
            return true;
        } catch (IOException e) {
            Log.error(TAG, "isSubscriptSuccess IOException");
        }
        return false;
    }

    /**
     * Calendar rows are deleted only when the activity is a SubManagerActivity, but the stored
     * subscription record is deleted in every case.
     */
    private void deleteSubscriptionData(Context context, String serviceId) {
        if (mWebView.getActivity() instanceof SubManagerActivity) {
            SubManagerActivity onContext = (SubManagerActivity) mWebView.getActivity();
            onContext.deleteAccountByServiceId(serviceId);
        }
        NewSubscriptionDbHelper.getInstance().deleteByServiceId(context, serviceId);
    }
}
