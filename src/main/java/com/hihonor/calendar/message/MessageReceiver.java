/*
 * Broadcast receiver that accepts a message-parsing broadcast only when it names a system package.
 * It copies the extras into an intent for MessageParseService and enqueues it as JobIntentService
 * work, so parsing does not run in the receiver callback.
 */
package com.hihonor.calendar.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;

/**
 * 广播接收器
 */
public class MessageReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {

        if (intent == null) {
            CalendarLog.logWarnMessage("MessageReceiver", "onReceive intent is null");
            return;
        }

        // The sender is judged by the intent's explicit package, or by its component's package
        // when none is set. If both are absent, the empty value goes to isSystemPackage as it is.
        String packageName = intent.getPackage();
        if (TextUtils.isEmpty(packageName) &&
                null != intent.getComponent()) {
            packageName = intent.getComponent().getPackageName();
        }
        // Broadcasts that fail the system-package check are dropped without further work.
        if (!CalendarHelper2.isSystemPackage(context, packageName)) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(context.getPackageName());
            stringBuilder.append(" have no permission.");
            CalendarLog.logWarnDetail("MessageReceiver", stringBuilder.toString());
            return;
        }

        // A broadcast without extras carries no fence to parse, so it is dropped here.
        Bundle bundle = IntentUtils.getExtras(intent, "MessageReceiver");
        if (null == bundle) {
            CalendarLog.logInfoDetail("MessageReceiver", "extras is null!");
            return;
        }

        CalendarLog.logInfoDetail("MessageReceiver", "onReceive message parse ,start service");

        // All extras are copied, including the "awareness_fence" parcelable that
        // MessageParseService reads.
        Intent serviceIntent = new Intent(context, MessageParseService.class);
        serviceIntent.putExtras(bundle);
        Context applicationContext = context.getApplicationContext();
        int defaultValue = MessageParseService.defaultValue;
        if (applicationContext != null && serviceIntent != null) {
            try {
                // Job id 118 must stay the same for every enqueue of MessageParseService, because
                // JobIntentService ties one job id to one service class.
                JobIntentService.enqueueWork(applicationContext, MessageParseService.class, 118, serviceIntent);
            } catch (IllegalArgumentException e) {
                StringBuilder messageBuilder = new StringBuilder();
                messageBuilder.append("enqueueWork occur IllegalArgumentException");
                messageBuilder.append(e);
                CalendarLog.logErrorDetail("MessageParseService", messageBuilder.toString());
            }
        } else {
            CalendarLog.logWarnMessage("MessageParseService", "context or intent is null, start service fail");
        }
    }
}
