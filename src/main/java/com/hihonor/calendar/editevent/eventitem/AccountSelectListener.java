/*
 * Forwards a tapped account row to the account item, passing the clicked list position unchanged
 * to the item's static selectCalendarPosition helper.
 */
package com.hihonor.calendar.editevent.eventitem;

import com.hihonor.calendar.calendars.AccountClickListener;

class AccountSelectListener implements AccountClickListener {

    final AccountEditEventItem accountItem;

    AccountSelectListener(AccountEditEventItem accountItem) {
        this.accountItem = accountItem;
    }

    @Override
    public final void onAccountClick(int position) {
        AccountEditEventItem.selectCalendarPosition(accountItem, position);
    }
}
