/*
 * Handles the allow button of the subscription network dialog. It turns subscription auto-update
 * on, sends the owning handler a message, records the choice and closes the dialog.
 */
package com.android.calendar.selectcalendars;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;

import com.android.calendar.hap.subscription.SubscriptionUtils;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.DialogUtils;

final class SubscriptionAllowListener implements DialogInterface.OnClickListener {
    final Context context;
    final Handler handler;
    final int action;

    SubscriptionAllowListener(Context context, Handler handler, int action) {
        this.context = context;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Handler handler2 = this.handler;
        int defaultCode = SubscriptionDialog.DEFAULT_CODE;
        Context context3 = this.context;
        int action3 = this.action;
        // The preference and the message are skipped when either handler or context is missing;
        // the message carries what 10, with the dialog's action in arg1 for the handler.
        if (!(handler2 == null || context3 == null)) {
            CalendarPrefs.setSubscriptionAutoUpdate(context3, true);
            Message message = Message.obtain();
            message.what = 10;
            message.arg1 = action3;
            handler2.sendMessage(message);
        }
        // Action 1 also stores the connect-download flag as true; other actions leave it
        // untouched.
        if (action3 == 1) {
            SubscriptionUtils.setBoolean(context3, "subscription_key_connect_download", true);
        }
        // The choice is reported as true whether or not the handler and context were present.
        CalendarReporter.reportStatus154(true);
        // The dialog is dismissed through DialogUtils only when the context is an Activity;
        // otherwise this listener leaves it open.
        if (context3 instanceof Activity) {
            DialogUtils.safeDialogDismiss((Activity) context3, dialog);
        }
    }
}
