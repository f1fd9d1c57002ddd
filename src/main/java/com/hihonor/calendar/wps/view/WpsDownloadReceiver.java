/*
 * Starts a background document download once a fresh access token is obtained. On the download
 * action, onReceive reads the service id, account sequence and manual-sync flag. It asks
 * HihonorCloudManager to refresh the token, passing itself as the AuthResultListener.
 * onAuthSuccess repacks those values with the token into an intent and enqueues
 * WpsFileDownloadService. The context and flag are stored on the receiver instance between
 * onReceive and that callback.
 */
package com.hihonor.calendar.wps.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.hihonor.calendar.fsdd.AuthResultListener;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;

/**
 * wps donwload receiver
 *
 */
public class WpsDownloadReceiver extends BroadcastReceiver implements AuthResultListener {
    /**
     * Saved in onReceive because onAuthSuccess gets no context but needs one to enqueue the job.
     */
    private Context context;

    /**
     * Taken from the "manual_sync" extra, default false, and forwarded as
     * "download_done_not_toast".
     */
    private boolean manualSync;

    @Override
    public void onReceive(Context context, Intent intent) {
        CalendarLog.logWarn("WpsDownloadReceiver", "WpsDownloadReceiver onReceive..");
        if (context == null || intent == null) {
            CalendarLog.logWarn("WpsDownloadReceiver", "context or intent is null");
            return;
        }
        this.context = context;
        // Any other action is ignored.
        if ("com.hihonor.calendar.wps.view.wps_download".equals(intent.getAction())) {
            String serviceId =
                IntentUtils.getStringExtra(intent, "serviceId");
            String cpAccountSeq =
                IntentUtils.getStringExtra(intent, "cpAccountSeq");
            manualSync = IntentUtils.getBooleanExtra(intent,
                "manual_sync", false);
            HihonorCloudManager instance = HihonorCloudManager.getInstance(context);
            // The result arrives asynchronously through onAuthSuccess or onAuthError on this same
            // object.
            instance.requestRefreshToken(this, serviceId, cpAccountSeq);
        }
    }

    @Override
    public void onAuthSuccess(TokenInfo result, String serviceId, String cpAccountSeq) {
        // Extras are renamed for the service: serviceId becomes service_id, and cpAccountSeq
        // becomes cp_account_seq.
        String token = result.getToken();
        Intent intent = new Intent(context, WpsFileDownloadService.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("cp_account_seq", cpAccountSeq);
        intent.putExtra("download_token", token);
        intent.putExtra("download_done_not_toast", manualSync);
        WpsFileDownloadService.enqueueWork(context, intent);
    }

    @Override
    public void onAuthError(String error, int responseCode) {
        // On failure nothing is enqueued; the error is only logged.
        CalendarLog.logWarn("WpsDownloadReceiver", "onAuthError error = " + error);
    }
}
