/*
 * Click listener for the account dialog; any button press, whatever its which index, only clears
 * focus through the account item's presenter.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.DialogInterface;

class AccountDialogClickListener implements DialogInterface.OnClickListener {

    final AccountEditEventItem accountItem;

    AccountDialogClickListener(AccountEditEventItem accountItem) {
        this.accountItem = accountItem;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        accountItem.presenter.clearFocus();
    }
}
