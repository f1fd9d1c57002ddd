/*
 * Receives push broadcasts whose "msg" extra holds JSON, and turns WPS calendar events into a file
 * download. onReceive parses a PushData and asks HihonorCloudManager for a refresh token, with
 * this receiver as listener. For "wps.open.calendar" events it also fills pushOperation.
 * onAuthSuccess then enqueues WpsFileDownloadService with the token and whatever pushOperation
 * holds at that time. The context and pushOperation fields are the state shared between the two
 * callbacks.
 */
package com.hihonor.calendar.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hihonor.calendar.fsdd.AuthResultListener;
import app.json.GsonUtil;

import com.hihonor.calendar.intelligent.HihonorCloudManager;
import com.hihonor.calendar.intelligent.responsebean.auth.TokenInfo;
import com.hihonor.calendar.wps.push.Parameters;
import com.hihonor.calendar.wps.push.PushData;
import com.hihonor.calendar.wps.view.WpsFileDownloadService;

/**
 * WPS日历推送接收器，用于接收WPS日历的推送消息并进行相应处理。
 */
public class CalendarPushReceiver extends BroadcastReceiver implements AuthResultListener {

    /**
     * Set in onReceive and used by onAuthSuccess to build and enqueue the download intent.
     */
    private Context context;

    /**
     * Slots hold calendar id, task id, operation and account sequence, in that order. The array is
     * sent whole under "push_opretion".
     */
    private String[] pushOperation = new String[4];

    @Override
    public final void onReceive(Context context, Intent intent) {
        this.context = context;
        // Nothing is parsed until the OOBE check passes.
        if (!CalDavCardUtils.isNewOobeAccepted(this.context)) {
            return;
        }
        String msg = intent.getStringExtra("msg");
        Log.i("CalendarPushReceiver", "received refresh msg");
        PushData pushData = GsonUtil.fromJson(PushData.class, msg);
        if (pushData != null) {
            String serviceId = pushData.getServiceId();
            String cpAccountSeq = pushData.getCpAccountSeq();
            // The token request is made for every parsed push, before the event name is checked.
            HihonorCloudManager.getInstance(context).requestRefreshToken(this, serviceId, cpAccountSeq);
            if ("wps.open.calendar".equals(pushData.getEventName())) {
                String parametersData = pushData.getParameters();
                Parameters parameters = GsonUtil.fromJson(Parameters.class, parametersData);
                if (parameters == null) {
                    Log.w("CalendarPushReceiver", "parameters is null");
                    return;
                }
                String calendarId = parameters.getCalendarid();
                String taskId = parameters.getTaskid();
                String operation = parameters.getOperation();
                pushOperation[0] = calendarId;
                pushOperation[1] = taskId;
                pushOperation[2] = operation;
                // The account sequence is copied from the push itself, not from the parameters.
                pushOperation[3] = pushData.getCpAccountSeq();
            }
        } else {
            Log.w("CalendarPushReceiver", "pushData is null");
        }
    }

    @Override
    public final void onAuthSuccess(TokenInfo tokenInfo, String serviceId, String cpAccountSeq) {
        Log.i("CalendarPushReceiver", "onAuthSuccess..");
        String token = tokenInfo.getToken();
        // 启动WPS日历文件下载服务
        Intent intent = new Intent(context, WpsFileDownloadService.class);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("cp_account_seq", cpAccountSeq);
        intent.putExtra("download_token", token);
        intent.putExtra("push_opretion", pushOperation);
        // false is passed for "download_done_not_toast".
        intent.putExtra("download_done_not_toast", false);
        WpsFileDownloadService.enqueueWork(context, intent);
    }

    @Override
    public final void onAuthError(String s, int i) {
        // Errors are only logged, so no download starts.
        Log.e("CalendarPushReceiver", "onAuthError error = " + s);
    }
}
