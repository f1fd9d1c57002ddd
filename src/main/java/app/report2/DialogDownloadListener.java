/*
 * Receives download and install events for one update started from a dialog. onCall turns the
 * service's result code into one of three outcomes: reposting the mobile-network dialog on the
 * main thread, recording the new version and telling the user the update is under way, or telling
 * the user it failed. Each progress callback only records a status code on UpdateSDKImpl, and most
 * also log.
 */
package app.report2;

import android.os.Handler;
import android.os.Looper;
import android.app.Activity;
import android.provider.Settings;

import app.download.AppResponseInfo;
import app.download.DownloadCallback2;
import app.download.DownloadStatus;
import app.info.AppInfo;
import com.google.android.material.internal.c_2;
import com.dorbebex.updater.upsdk.StringIds;
import com.dorbebex.updater.upsdk.UpdateSDKImpl;
import unnamed.CalendarHelper;

final class DialogDownloadListener implements DownloadCallback2 {

    final Activity activity;

    final boolean showToast;

    final AppInfo updateInfo;

    final CalendarHelper callback;

    /**
     * The activity supplies the application context for messages, while callback and showToast are
     * passed unchanged to the dialog or to notifyUser.
     */
    DialogDownloadListener(CalendarHelper dialogCallback, Activity activity, AppInfo updateInfo, boolean showToast) {
        this.activity = activity;
        this.showToast = showToast;
        this.updateInfo = updateInfo;
        this.callback = dialogCallback;
    }

    @Override
    public void onCall(AppResponseInfo responseInfo) {
        // A null response is treated as result -1, which takes the failure branch below.
        if (responseInfo == null) {
            c_2.logWarning("DialogManager", "updateAndMonitorProgress responseInfo is null");
            responseInfo = new AppResponseInfo(-1);
        }

        int resultCode = responseInfo.getResultCode();
        c_2.logInfo("DialogManager", "onCall resultCode=" + resultCode);
        CalendarHelper callback1;
        AppInfo updateInfo;
        boolean showToast;
        Activity activity;
        // Code 7 reopens the mobile-network dialog when the activity is non-null and not
        // finishing; otherwise it falls through and, being neither 0 nor 3, is reported as a
        // failure.
        if (resultCode == 7) {
            activity = this.activity;
            boolean canShow;
            if (activity != null) {
                canShow = !activity.isFinishing();
            } else {
                canShow = Settings.canDrawOverlays(activity);
            }

            if (canShow) {
                callback1 = this.callback;
                updateInfo = this.updateInfo;
                showToast = this.showToast;
                // The dialog is posted to the main looper so it is shown on the UI thread; the
                // fields are first copied into locals that the lambda captures.
                new Handler(Looper.getMainLooper()).post(() -> UpdateDialogs.showMobileNetworkDialog(callback1, activity, updateInfo, showToast));
                return;
            }
        }

        String msg;
        // Codes 0 and 3 count as success: the update's version code is stored via setNewVersion
        // before the updating message is built. Every other code gets the failure message.
        if (resultCode != 0 && 3 != resultCode) {
            msg = this.activity.getApplicationContext().getString(StringIds.update_message_update_fail);
        } else {
            UpdateSDKImpl.setNewVersion(this.updateInfo.getVersionCode());
            msg = this.activity.getApplicationContext().getString(StringIds.update_message_updating);
        }

        UpdateSDKImpl.notifyUser(this.activity.getApplicationContext(), msg, this.showToast, this.callback);
    }

    @Override
    public void onDownloadFail(DownloadStatus downloadStatus) {
        // Each event writes its own fixed code, from 2003 for download start to 2013 for install
        // failure; onServiceShutdown writes -1.
        UpdateSDKImpl.setStatus(2006);
        c_2.logInfo("DialogManager", "onDownloadFail");
    }

    @Override
    public void onDownloadInstallCancel(DownloadStatus downloadStatus) {
        c_2.logInfo("DialogManager", "onDownloadInstallCancel");
        UpdateSDKImpl.setStatus(2008);
    }

    @Override
    public void onDownloadPause(DownloadStatus downloadStatus) {
        c_2.logInfo("DialogManager", "onDownloadPause");
        UpdateSDKImpl.setStatus(2007);
    }

    @Override
    public void onDownloadProgress(DownloadStatus downloadStatus) {
        UpdateSDKImpl.setStatus(2004);
    }

    @Override
    public void onDownloadStart(DownloadStatus downloadStatus) {
        c_2.logInfo("DialogManager", "onDownloadStart");
        UpdateSDKImpl.setStatus(2003);
    }

    @Override
    public void onDownloadSuccess(DownloadStatus downloadStatus) {
        UpdateSDKImpl.setStatus(2005);
        c_2.logInfo("DialogManager", "onDownloadSuccess");
    }

    @Override
    public void onDownloadWaiting(DownloadStatus downloadStatus) {
        c_2.logInfo("DialogManager", "onDownloadWaiting");
        UpdateSDKImpl.setStatus(2009);
    }

    @Override
    public void onInstallFail(DownloadStatus downloadStatus) {
        c_2.logInfo("DialogManager", "onInstallFail");
        UpdateSDKImpl.setStatus(2013);
    }

    @Override
    public void onInstallStart(DownloadStatus downloadStatus) {
        c_2.logInfo("DialogManager", "onInstallStart");
        UpdateSDKImpl.setStatus(2011);
    }

    @Override
    public void onInstallSuccess(DownloadStatus downloadStatus) {
        c_2.logInfo("DialogManager", "onInstallSuccess");
        UpdateSDKImpl.setStatus(2012);
    }

    @Override
    public final void onServiceShutdown() {
        c_2.logInfo("DialogManager", "onServiceShutdown");
        UpdateSDKImpl.setStatus(-1);
    }

}
