/*
 * Shows a toast for an Exchange calendar sync result broadcast. The context is wrapped in the
 * Theme.Magic style when that style can be found, then stored in appContext and used for the
 * toast. The calendar_sync_status extra chooses the message.
 */
package com.android.calendar.editaccount;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.widget.Toast;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.IntentUtils;

public class ExchangeAccountSyncReceiver extends BroadcastReceiver {
    Context appContext;

    @Override
    public final void onReceive(Context context, Intent intent) {
        CalendarLog.logInfoDetail("ExchangeAccountSyncReceiver",
                "ExchangeAccountSyncReceiver onReceive");
        if (context != null) {
            Resources resources = context.getResources();
            if (resources != null) {
                ContextThemeWrapper contextThemeWrapper = null;
                // getIdentifier returns 0 when the style is absent, and in that case the plain
                // context is kept.
                int themeId = resources.getIdentifier("androidhnext:style/Theme.Magic",
                        null, null);
                if (themeId > 0) {
                    contextThemeWrapper = new ContextThemeWrapper(context, themeId);
                }
                if (contextThemeWrapper != null) {
                    context = contextThemeWrapper;
                }
            }
        } else {
            // A null context ends in the early return below, before the intent is read.
            context = null;
        }

        appContext = context;
        if (appContext == null) {
            return;
        }

        // A missing extra gives -1. E.g. 0 shows the success toast and 2 the failure toast, while
        // -1 or 1 only logs a warning.
        int syncState = IntentUtils.getIntExtra(intent,
                "calendar_sync_status", -1);

        switch (syncState) {
            case 2:
                Toast.makeText(appContext, appContext.getString(R.string.toast_sync_failed),
                        Toast.LENGTH_SHORT).show();
                break;
            case 0:
                Toast.makeText(appContext, appContext.getString(R.string.toast_sync_success),
                        Toast.LENGTH_SHORT).show();
                break;
            default:
                CalendarLog.logWarnMessage("ExchangeAccountSyncReceiver",
                        "ExchangeAccountSyncReceiver onReceive syncState =" + syncState);
                break;
        }
    }
}
