/*
 * Dialog button handler that, whatever button index it receives, shows the toast about the
 * displayed account on the item's own context and then asks the presenter to reload the account
 * list.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.content.DialogInterface;

public final class AccountDiscardClickListener implements DialogInterface.OnClickListener {
    public final AccountEditEventItem item;

    public AccountDiscardClickListener(AccountEditEventItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AccountEditEventItem accountItem = this.item;
        accountItem.showToastToDisplayAccount(accountItem.context);
        accountItem.presenter.refreshAccounts();
    }
}
