/*
 * Handles the discard button of the subscription network dialog. It turns subscription auto-update
 * off, sends the handler message 11 with the action, records the refusal and closes the dialog.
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

final class SubscriptionDiscardListener implements DialogInterface.OnClickListener {
    final Context context;
    final int action;
    final Handler handler;

    SubscriptionDiscardListener(Context context, Handler handler, int action) {
        this.context = context;
        this.action = action;
        this.handler = handler;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Context context2 = this.context;
        // Written with no check on context or handler; SubscriptionDialog creates this listener
        // only after checking that both are non-null.
        CalendarPrefs.setSubscriptionAutoUpdate(context2, false);
        int action2 = this.action;
        // Action 1 also clears the connect-download flag, which the allow listener sets for the
        // same action.
        if (action2 == 1) {
            SubscriptionUtils.setBoolean(context2, "subscription_key_connect_download", false);
        }
        Message message = Message.obtain();
        message.what = 11;
        message.arg1 = action2;
        this.handler.sendMessage(message);
        // The choice is reported as false, matching the true that the allow listener reports.
        CalendarReporter.reportStatus154(false);
        // The dialog is dismissed through DialogUtils only when the context is an Activity.
        if (context2 instanceof Activity) {
            DialogUtils.safeDialogDismiss((Activity) context2, dialog);
        }
    }
}
