/*
 * Click listener for the account name row: it reports a rename action with the account's type,
 * then opens the activity's rename dialog.
 */
package com.android.calendar.editaccount;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;

final class AccountInfoClickListener implements View.OnClickListener {
    final AccountInfoActivity activity;

    AccountInfoClickListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CalendarReporter
                .reportNameOperate(1, AccountInfoActivity.getAccountInfo(activity).getAccountType());
        AccountInfoActivity.showRenameDialog(activity);
    }
}
