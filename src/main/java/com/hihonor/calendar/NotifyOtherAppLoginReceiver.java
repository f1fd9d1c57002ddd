/*
 * Handles a broadcast by passing the intent through a chain of Optional map and filter steps. If a
 * value survives, it goes to an EventConsumer together with the NotifyOtherAppLoginHelper
 * instance. Each step is a small function object configured with an integer selector. A null
 * intent, a step that returns null or a failed filter ends the chain without any further action or
 * log.
 */
package com.hihonor.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.calendar.support.FunctionMapper;
import app.dispatch.DispatchFunction;
import com.android.calendar.agenda.ResultConverter;
import com.android.calendar.hap.vcalendar.FunctionDispatcher;
import com.hihonor.calendar.account.NotifyOtherAppLoginHelper;
import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.Optional;

public class NotifyOtherAppLoginReceiver extends BroadcastReceiver {
    public static final int defaultCode;

    static {
        defaultCode = 0;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarLog.logInfo("NotifyOtherAppLoginReceiver", "onReceive");
        if (context == null) {
            CalendarLog.logError("NotifyOtherAppLoginReceiver", "context == null");
            return;
        }
        // The helper is fetched before the chain runs, so it is obtained even when the chain ends
        // early.
        NotifyOtherAppLoginHelper helper = NotifyOtherAppLoginHelper.getInstance(context);
        // Optional.map turns a null result into an empty Optional, so a step that returns null
        // skips everything after it.
        Optional.ofNullable(intent)
                .map(new FunctionMapper(5))
                .filter(new FilterPredicate(0))
                .map(new QueryFunction(context, 0))
                .map(new ResultConverter(3))
                .filter(new ContentPredicate(0))
                .map(new DispatchFunction(2))
                .map(new FunctionDispatcher(1))
                .filter(new MatchPredicate(0))
                .ifPresent(new EventConsumer(helper, 0));
    }
}
