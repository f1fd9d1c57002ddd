/*
 * Chooses and starts the way a login request reaches the account app. getAccountsByType is the
 * entry point: it stamps the request bundle, then takes the remote-service path only when the
 * bundle asks for AIDL and an app version is found, optionally querying account status first
 * through AccountStatusCallback. Otherwise it launches DummyActivity through startApkByOldWay.
 * startLoginByAidl submits a LoginTask to the remote service manager, or reports an event when
 * there is none. The same bundle object is changed and passed along each path.
 */
package com.hihonor.cloudservice.common.apkimpl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkutil.AccountApkUtil;
import app.calendar.util.CalendarUtils2;
import handler.ResultHandler;
import app.login.LoginTask;

import com.hihonor.cloudservice.honorid.api.ServiceManagerProvider;
import com.hihonor.cloudservice.honorid.usecase.GetAccountStatusUseCase;
import com.hihonor.honorid.UseCaseRunner;
import com.hihonor.honorid.UseCaseScheduler;
import com.hihonor.honorid.remote.manager.RemoteServiceManager;

import sdk.core.common.util.log.LogUtil;

public final class ApkCloudAccountImpl {
    public static void startApkByOldWay(Context context, String requestType, Bundle bundle) {
        LogUtil.info("APKCloudAccountImpl", "startAPKByOldWay", true);
        Intent intent = new Intent();
        intent.setClass(context, DummyActivity.class);
        intent.putExtra("requestTokenType", requestType);
        // The transaction id is read before the bundle is changed; a missing key gives an empty
        // string.
        String transId = bundle.getString("bundle_key_transid", "");
        // The account name is cleared and the request is marked as coming from the app before the
        // bundle is attached to the intent.
        bundle.putString("accountName", "");
        bundle.putBoolean("isFromApk", true);
        intent.setFlags(1048576);
        intent.putExtra("sL", "1");
        intent.putExtra("bundle", bundle);
        intent.putExtra("jumpEventId", 907114505);
        CalendarUtils2.reportBiEvent(context, bundle, 907114505, 10000, "start dummyActivity", requestType, transId, "start_sdk_activity");
        // Without a context no activity can be started, so the method logs and returns.
        if (context == null) {
            LogUtil.error("BaseUtil", "context or intent is null.");
            return;
        }
        try {
            // A non-activity context gets a different flag value; setFlags replaces the value set
            // earlier rather than adding to it.
            if (!(context instanceof Activity)) {
                intent.setFlags(335544320);
                LogUtil.warn("BaseUtil", "not send Activity");
            }
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.error("BaseUtil", "startActivityFromApp exception: " + e.toString());
            LogUtil.error("BaseUtil", "can not start activity Exception");
        }
    }

    public static void getAccountsByType(Context context, String requestType, Bundle bundle, ResultHandler callback) {
        String transId = bundle.getString("bundle_key_transid", "");
        LogUtil.info("APKCloudAccountImpl", "getAccountsByType use the apk", true);
        // getBoolean returns false when "AIDL" is absent, so the default is the activity path.
        boolean useAidl = bundle.getBoolean("AIDL");
        bundle.putString("sL", "1");
        bundle.putString("sdkVersion", "8.0.1.350");
        // A null or empty version string from AccountApkUtil counts as no app found.
        boolean isEmpty = TextUtils.isEmpty(AccountApkUtil.getApkVersion(context));
        LogUtil.info("APKCloudAccountImpl", "a_s:" + useAidl + "_" + !isEmpty, true);
        // Example: AIDL true with a version present goes remote; AIDL true with no version, or
        // AIDL false, falls through to startApkByOldWay.
        if (useAidl && !isEmpty) {
            boolean checkSimStatus = bundle.getBoolean("check_sim_status");
            LogUtil.info("APKCloudAccountImpl", "css:" + checkSimStatus, true);
            if (checkSimStatus) {
                // The status query runs through the scheduler, and AccountStatusCallback later
                // calls startLoginByAidl or startApkByOldWay, so this method returns at once.
                new UseCaseRunner(UseCaseScheduler.getInstance()).execute(new GetAccountStatusUseCase(context), new GetAccountStatusUseCase.RequestValues(), new AccountStatusCallback(context, bundle, requestType, transId, callback));
                return;
            } else {
                startLoginByAidl(context, bundle, requestType, transId, callback);
                return;
            }
        }
        startApkByOldWay(context, requestType, bundle);
    }

    public static void startLoginByAidl(Context context, Bundle bundle, String requestType, String transId, ResultHandler callback) {
        LogUtil.info("APKCloudAccountImpl", "startLoginByAIDL", true);
        RemoteServiceManager manager = ServiceManagerProvider.getServiceManager(context);
        if (manager != null) {
            manager.submit(new LoginTask(context, requestType, bundle, callback));
            return;
        }
        LogUtil.info("APKCloudAccountImpl", "manager is null", true);
        // With no manager, nothing is submitted and the callback is not invoked here; only an
        // event with code 6000 is reported.
        CalendarUtils2.reportBiEvent(context, bundle, 907114505, 6000, "The incoming package name is inconsistent", requestType, transId, "api_ret");
    }
}
