/*
 * Cancel listener for the account dialog: dismissing it without making a choice asks the account
 * item's presenter to show the time picker.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.DialogInterface;

class AccountCancelListener implements DialogInterface.OnCancelListener {

    final AccountEditEventItem accountItem;

    AccountCancelListener(AccountEditEventItem accountItem) {
        this.accountItem = accountItem;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        accountItem.presenter.showTimePicker();
    }
}
