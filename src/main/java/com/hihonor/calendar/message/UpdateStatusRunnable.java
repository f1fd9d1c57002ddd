/*
 * Runs one of two deferred jobs chosen by `kind`. Kind 0 marks matching message tasks complete
 * through `MessageTaskHelper`. Other kinds ask the system updater's content provider for this
 * app's update status. If the updater already started an update for the same version, the job
 * notifies the user and starts the download dialog flow. Otherwise it falls back to running
 * `ActionRunnable` on `BaseTaskExecutor`.
 */
package com.hihonor.calendar.message;

import android.app.Activity;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import app.info.AppInfo;
import unnamed.CalendarHelper;
import app.report2.CommonUtils;
import app.report2.BaseTaskExecutor;
import app.report2.UpdateDialogs;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.message.teddy.NluResult;
import com.dorbebex.updater.upsdk.ActionRunnable;
import com.dorbebex.updater.upsdk.StringIds;
import com.dorbebex.updater.upsdk.UpdateSDKImpl;

public final class UpdateStatusRunnable implements Runnable {
    public final int kind;
    public final Object firstArg;
    public final Object secondArg;
    public final Object thirdArg;
    public final Object fourthArg;

    /**
     * Argument roles depend on kind. For kind 0: keyword, title suffix, message, NLU result.
     * Otherwise: AppInfo, Context, callback, Activity.
     */
    public UpdateStatusRunnable(Object firstArg, Object secondArg, Object thirdArg, Object fourthArg, int kind) {
        this.kind = kind;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
        this.fourthArg = fourthArg;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                MessageTaskHelper.updateMatchingTasks((String) this.firstArg, (String) this.secondArg, (String) this.thirdArg, (NluResult) this.fourthArg);
                return;
            default:
                Context context = (Context) this.secondArg;
                AppInfo appInfo = (AppInfo) this.firstArg;
                // This download type is the default. The provider's answer can replace it below.
                int downloadType = appInfo.getDownloadType();
                Bundle bundle = null;
                ContentProviderClient providerClient = null;
                try {
                    Uri providerUri = Uri.parse(context.getString(StringIds.sys_updater_provider_uri_string));
                    // An unstable client is used, so a crash in the provider process becomes an
                    // exception here rather than in this process.
                    providerClient = context.getContentResolver().acquireUnstableContentProviderClient(providerUri);
                    if (providerClient != null) {
                        Bundle request = new Bundle();
                        request.putString("packageName", context.getPackageName());
                        request.putString("sdkVersion", String.valueOf(160018303));
                        bundle = providerClient.call("queryAppUpdateStatus", "", request);
                    }
                } catch (Throwable error) {
                    c_2.logError("UpdateSDKImpl", "queryAppUpdateStatus error " + error);
                } finally {
                    // The client is released whether or not the call succeeded.
                    CommonUtils.closeQuietly(providerClient);
                }
                CalendarHelper callback = (CalendarHelper) this.thirdArg;
                Activity activity = (Activity) this.fourthArg;
                if (bundle != null) {
                    c_2.logInfo("UpdateSDKImpl", "queryAppUpdateStatus result=" + bundle.getInt("resultCode", -1));
                    boolean sdkInitiatedUpdate = bundle.getBoolean("SDK_INITIATED_UPDATE", false);
                    int state = bundle.getInt("APP_UPDATE_STATUS", -1);
                    long updateVersion = bundle.getLong("APP_UPDATE_VERSION", -1);
                    // When the state is 2012, the provider's download type is ignored and the
                    // AppInfo value is kept.
                    if (state != 2012) {
                        downloadType = bundle.getInt("APP_UPDATE_DOWNLOAD_TYPE", downloadType);
                    }
                    boolean supportMobileNet = bundle.getBoolean("supportMobileNet", false);
                    c_2.logInfo("UpdateSDKImpl", "sdkInitiatedUpdate=" + sdkInitiatedUpdate + " state=" + state + " updateVersion=" + updateVersion + " downloadType=" + downloadType + " supportMobileNet=" + supportMobileNet);
                    // All three must hold. The versions are compared as text, so `updateVersion`
                    // 1203 matches a version code of "1203" but not "1203.0".
                    if (sdkInitiatedUpdate && UpdateSDKImpl.isUpdatingStatus(state) && String.valueOf(updateVersion).equals(appInfo.getVersionCode())) {
                        UpdateSDKImpl.notifyUser(context, context.getString(StringIds.update_message_updating), true, callback);
                        UpdateSDKImpl.onInteractionEnd(callback, 3014);
                        UpdateDialogs.startDownload(activity, false, appInfo, supportMobileNet, callback);
                        // Returning here skips the fallback, so only one of the two flows runs.
                        return;
                    }
                } else {
                    c_2.logWarning("UpdateSDKImpl", "bundle is null");
                }
                // Runs when the provider gave no answer or the update in progress does not match
                // this version.
                BaseTaskExecutor.execute(new ActionRunnable(appInfo, downloadType, activity, callback));
                return;
        }
    }
}
