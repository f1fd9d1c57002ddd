/*
 * Styles the subscription dialog's buttons when it appears. It uses the fragment's context and its
 * kept AlertDialog rather than the DialogInterface passed to onShow.
 */
package com.android.calendar.selectcalendars;

import android.content.DialogInterface;

import dialogstyle.ButtonStyleHelper;

class SubscriptionShowListener implements DialogInterface.OnShowListener {
    final SubscriptionDialog dialog;

    SubscriptionShowListener(SubscriptionDialog subscriptionDialog) {
        this.dialog = subscriptionDialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        ButtonStyleHelper.applyButtonStyle(this.dialog.getContext(), SubscriptionDialog.getAlertDialog(this.dialog), true, false);
    }
}
