/*
 * Receives the result of the cloud account authorization started from WpsAuthActivity. On success
 * it shows a toast and subscribes the account to events. It then registers a push token when one
 * can be read, queues a first full download in WpsFileDownloadService, and closes the auth screen.
 * On failure it shows a toast and closes the screen. Both paths reopen the main calendar screen
 * unless the auth screen was opened from the edit flow.
 */
package com.hihonor.calendar.wps.presenter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.hihonor.calendar.fsdd.AuthResultListener;

import util.CalendarUtils;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.hihonor.calendar.wps.view.WpsAuthActivity;
import com.hihonor.calendar.wps.view.WpsFileDownloadService;

public class WpsAuthPresenter implements AuthResultListener {
    private WpsAuthActivity activity;

    public WpsAuthPresenter(WpsAuthActivity wpsAuthActivity) {
        this.activity = wpsAuthActivity;
    }

    /**
     * Static accessor that lets the anonymous Runnables below reach the activity field.
     */
    static WpsAuthActivity accessActivity(WpsAuthPresenter wpsAuthPresenter) {
        return wpsAuthPresenter.activity;
    }

    private void openCalendarMain() {
        WpsAuthActivity wpsAuthActivity = this.activity;
        // A null activity or an auth screen opened from edit means the main screen is not
        // relaunched, so only the finish() in the callers takes effect.
        if (wpsAuthActivity == null || wpsAuthActivity.isFromEdit()) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setClass(wpsAuthActivity, AllInOneActivity.class);
        // NEW_TASK | CLEAR_TOP | CLEAR_TASK
        intent.setFlags(335577088);
        CalendarHelper2.startActivitySafely(wpsAuthActivity, "WpsAuthPresenter", intent);
    }

    public final void requestAuthToken(String serviceId, String accountSeq) {
        // Passes this presenter as the listener, so the outcome arrives later through onAuthError
        // or onAuthSuccess.
        HihonorCloudManager.getInstance(this.activity).requestRedirectUriForToken(this, serviceId, accountSeq, true);
    }

    @Override
    public void onAuthError(String error, int errorCode) {
        // Error code 1 is treated as an account that was already added; any other code counts as a
        // generic failure. For example, code 1 shows account_added and code 2 shows
        // toast_add_fail.
        boolean isAccountAdded = 1 == errorCode;
        CalendarReporter.reportTypeStyle(4);
        if (isAccountAdded) {
            CalendarLog.logWarn("WpsAuthPresenter", "this account is added");
        } else {
            CalendarLog.logWarn("WpsAuthPresenter", "onAuthError error = " + error);
        }
        WpsAuthActivity wpsAuthActivity = this.activity;
        if (wpsAuthActivity == null) {
            CalendarLog.logWarn("WpsAuthPresenter", "auth error activity is null");
            return;
        }
        // The toast is posted with runOnUiThread so it is shown on the main thread, whatever
        // thread delivered this callback.
        wpsAuthActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WpsAuthPresenter.accessActivity(WpsAuthPresenter.this),
                        isAccountAdded ? R.string.account_added : R.string.toast_add_fail, 0).show();
            }
        });
        // The toast is queued first; then the main screen is started and the auth activity is
        // finished.
        openCalendarMain();
        wpsAuthActivity.finish();
    }

    @Override
    public void onAuthSuccess(TokenInfo tokenInfo, String serviceId, String accountSeq) {
        CalendarLog.logInfo("WpsAuthPresenter", "onAuthSuccess....");
        WpsAuthActivity wpsAuthActivity = this.activity;
        CalendarUtils.applyServiceTheme(wpsAuthActivity, 1, serviceId);
        // Without a token nothing is subscribed or downloaded.
        if (tokenInfo == null || wpsAuthActivity == null) {
            return;
        }
        wpsAuthActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(WpsAuthPresenter.accessActivity(WpsAuthPresenter.this),
                        R.string.toast_add_success_syncing, 0).show();
            }
        });
        final String token = tokenInfo.getToken();
        // The event subscription is requested before the push token lookup, so it is still sent if
        // that lookup throws.
        HihonorCloudManager.getInstance(wpsAuthActivity).kingSoftEventSub(serviceId, accountSeq);
        try {
            Uri uri = Uri.parse("content://com.hihonor.calendar.push");
            // A content-provider call returns the push token in a Bundle. Any exception here is
            // only logged, so the download below still starts.
            Bundle result = wpsAuthActivity.getContentResolver().call(uri, "pushtoken", (String) null, (Bundle) null);
            if (result != null) {
                String pushToken = result.getString("pushtoken");
                // Only whether the token is null is logged, not its value.
                CalendarLog.logInfo("PushTokenGetter", "pushToken is " + (pushToken == null));
                HihonorCloudManager.getInstance(this.activity).getPushSync(pushToken, "on", serviceId);
            }
        } catch (Exception e) {
            CalendarLog.logError("PushTokenGetter", "getRecessFromCalendar occured Exception");
        } finally {
            CalendarLog.logError("PushTokenGetter", "finally");
        }
        // These extras use the same keys that WpsRequestPresenter.handleRequest reads from its
        // message bundle. is_first_sync makes it send the login notification, and
        // download_done_not_toast makes it report the sync result back through sendWhat.
        Intent intent = new Intent(wpsAuthActivity, WpsFileDownloadService.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("cp_account_seq", accountSeq);
        intent.putExtra("download_token", token);
        intent.putExtra("download_done_not_toast", true);
        intent.putExtra("is_first_sync", true);
        WpsFileDownloadService.enqueueWork(wpsAuthActivity, intent);
        openCalendarMain();
        wpsAuthActivity.finish();
    }
}
