/*
 * Shows the subscription network permission dialog as a fragment and passes the user's decision to
 * a handler. setContextAndHandler must run before showing, since onCreateDialog needs both and
 * reads the action from the "ID" argument. The allow and discard listeners then update preferences
 * and send messages, and cancelling sends message 11 with auto-update off. The built AlertDialog
 * is kept and reused, with its text refreshed, until onDestroy dismisses and clears it.
 */
package com.android.calendar.selectcalendars;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.calendar.CalendarUtils;
import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.DialogUtils;

public class SubscriptionDialog extends DialogFragment {
    public static final int DEFAULT_CODE = 0;
    /**
     * Kept across onCreateDialog calls and cleared in onDestroy; the show listener reads it to
     * style the buttons.
     */
    private AlertDialog dialog;
    private Context context;
    private Handler handler;

    /**
     * Static accessor through which SubscriptionShowListener reaches the kept dialog.
     */
    static AlertDialog getAlertDialog(SubscriptionDialog subscriptionDialog) {
        return subscriptionDialog.dialog;
    }

    private static String buildBodyText(Context context) {
        String base;
        // Either the mainland-China check or the stored in-China flag selects the domestic service
        // text; otherwise the overseas text is used, and the chosen text fills the body string's
        // format argument.
        if (HnUtils.isChineseMainland() || CalendarPrefs.isInChina()) {
            base = context.getString(R.string.network_allowed_dialog_base_service);
        } else {
            base = context.getString(R.string.network_allowed_dialog_base_service_oversea);
        }
        return context.getString(R.string.network_allowed_dialog_body_text, base);
    }

    public final void setContextAndHandler(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Cancelling counts as declining: auto-update is turned off and message 11 is sent with no
        // action set in arg1, so arg1 keeps its default of 0.
        CalendarPrefs.setSubscriptionAutoUpdate(this.context, false);
        Message message = Message.obtain();
        message.what = 11;
        this.handler.sendMessage(message);
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Handler handler2;
        // The "ID" int becomes the action given to both button listeners; getInt returns 0 when
        // the key is missing.
        int action = getArguments().getInt("ID");
        Context context3 = this.context;
        AlertDialog localDialog = null;
        // Without the context and handler from setContextAndHandler, null is returned and no
        // dialog is built.
        if (!(context3 == null || (handler2 = this.handler) == null)) {
            // A kept dialog is reused with its message rebuilt, so the region-dependent text is
            // current; its button listeners keep the action they were created with.
            if (this.dialog != null) {
                this.dialog.setMessage(buildBodyText(context3));
                localDialog = this.dialog;
            } else {
                this.dialog = new AlertDialog.Builder(context3).setTitle(R.string.network_allowed_dialog_title).setMessage(buildBodyText(context3)).setPositiveButton(R.string.network_dialog_btn_allow, new SubscriptionAllowListener(context3, handler2, action)).setNegativeButton(R.string.discard_label, new SubscriptionDiscardListener(context3, handler2, action)).create();
                // The buttons are styled from the show listener, because an AlertDialog's buttons
                // exist only once it is shown.
                this.dialog.setOnShowListener(new SubscriptionShowListener(this));
                localDialog = this.dialog;
            }
        }
        return localDialog;
    }

    @Override
    public final void onDestroy() {
        // The fragment dismisses itself without saving state; the kept AlertDialog is then
        // dismissed through DialogUtils and dropped, so a later onCreateDialog builds a new one.
        dismissAllowingStateLoss();
        super.onDestroy();
        if (this.dialog != null) {
            DialogUtils.safeDialogDismiss((Activity) this.context, this.dialog);
            this.dialog = null;
        }
    }

    @Override
    public final void show(FragmentManager fragmentManager, String TAG) {
        // A null manager shows nothing.
        if (fragmentManager != null) {
            // Any fragment already under the same tag is removed and the removal committed before
            // showing, so only one dialog with that tag is added.
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Fragment prevFragment = fragmentManager.findFragmentByTag(TAG);
            if (prevFragment != null) {
                transaction.remove(prevFragment);
            }
            CalendarUtils.safeCommit(transaction);
            super.show(fragmentManager, TAG);
        }
    }
}
