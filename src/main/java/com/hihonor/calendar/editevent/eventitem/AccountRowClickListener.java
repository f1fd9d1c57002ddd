/*
 * Click handler for the account row. It passes code 1 with no data to the presenter and hides the
 * keyboard, then has the presenter show the item's account dialog, and shows nothing if that
 * dialog has not been built yet.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.app.AlertDialog;
import android.view.View;

public final class AccountRowClickListener implements View.OnClickListener {
    public final AccountEditEventItem item;

    public AccountRowClickListener(AccountEditEventItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        int accountIndex = AccountEditEventItem.DEFAULT_POSITION;
        AccountEditEventItem accountItem = this.item;
        accountItem.presenter.onActivityResultData(1, null);
        accountItem.presenter.setKeyboardShown(false);
        AlertDialog dialog = accountItem.calendarDialog;
        if (dialog != null) {
            accountItem.presenter.showDialog(dialog);
        }
    }
}
