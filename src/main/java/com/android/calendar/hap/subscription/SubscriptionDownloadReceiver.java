/*
 * Starts background download work: for the download-access action, it enqueues
 * SubscriptionDownloadService through JobIntentService, so the work runs outside onReceive. The
 * state extra and codes defined here are what DownloadChineseRecessHelper attaches to its
 * download-result broadcast.
 */
package com.android.calendar.hap.subscription;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.hihonor.calendar.common.utils.CalendarLog;

public class SubscriptionDownloadReceiver extends BroadcastReceiver {
    public static final int DOWNLOAD_FAILURE = 0;
    public static final int DOWNLOAD_SUCCESS = 1;
    public static final int DOWNLOAD_RECESS_FAILURE = 2;

    public static final String ACCESS_DOWNLOAD_STATE = "access_download_state";
    public static final String ACTION_DOWNLOAD_ACCESS =
            "com.android.calendar.DOWNLOADACCESS";

    private static final int DEFAULT_YEAR_RECESS = 2012;

    private static final String TAG = "RecessDownload";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        CalendarLog.logInfoDetail(TAG, "action = " + action);
        // Other actions are only logged.
        if (ACTION_DOWNLOAD_ACCESS.equals(action)) {
            Intent jobService = new Intent();
            jobService.setClass(context, SubscriptionDownloadService.class);
            // The service gets the action name under this extra key.
            jobService.putExtra("download_callback_broadcast_action",
                    ACTION_DOWNLOAD_ACCESS);
            // Uses the application context and the fixed job id 105; JobIntentService needs the
            // same id for every enqueue of one service class.
            JobIntentService.enqueueWork(context.getApplicationContext(),
                    SubscriptionDownloadService.class,
                    105, jobService);
        }
    }
}
