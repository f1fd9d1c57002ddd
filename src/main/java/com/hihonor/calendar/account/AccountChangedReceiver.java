/*
 * Hands LOGIN_ACCOUNTS_CHANGED broadcasts to AccountChangeService as JobIntentService work, so the
 * account reconciliation runs outside onReceive. Null inputs and other actions are logged and
 * dropped.
 */
package com.hihonor.calendar.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.hihonor.calendar.common.utils.CalendarLog;

/**
 * 监听帐号的增加和删除等变更，并通过做不同的处理。
 */
public class AccountChangedReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (context == null || intent == null) {
            CalendarLog.logWarnMessage("AccountChangedReceiver", "onReceive intent or context is null");
            return;
        }
        if (!"android.accounts.LOGIN_ACCOUNTS_CHANGED".equals(intent.getAction())) {
            CalendarLog.logWarnMessage("AccountChangedReceiver", "onReceive is not account change");
            return;
        }
        CalendarLog.logInfoDetail("AccountChangedReceiver", "onReceive account change start service");
        final Context finalContext = context;
        // 使用JobIntentService执行异步处理。
        Intent startIntent = new Intent(context, AccountChangeService.class);
        // Work is enqueued with the application context, not the receiver's context.
        Context application = finalContext.getApplicationContext();
        // JobIntentService needs the same job id for every enqueue to one service class, so 101
        // must stay fixed for AccountChangeService.
        final int jobId = 101;
        if (application != null) {
            // An IllegalArgumentException from enqueueWork is logged, and the broadcast is then
            // dropped without retry.
            try {
                JobIntentService.enqueueWork(application, AccountChangeService.class, jobId, startIntent);
            } catch (IllegalArgumentException e) {
                CalendarLog.logErrorDetail("AccountChangeService", "enqueueWork occur IllegalArgumentException");
            }
        } else {
            CalendarLog.logWarnMessage("AccountChangeService", "context or intent is null, start service fail");
        }
    }
}
