/*
 * Closes the VIP recommendation card on both the current and next month page, adds one to the
 * stored display count, runs VipAttendeesHelper.updateAttendeeSp on a worker thread and reports 0
 * through CalendarReporter.
 */
package com.hihonor.calendar.vip;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

final class CancelVipCardListener implements View.OnClickListener {

    final View cardView;

    final View landCardView;

    final VipCardManager manager;

    CancelVipCardListener(VipCardManager vipCardManager, View card, View landCard) {
        manager = vipCardManager;
        cardView = card;
        landCardView = landCard;
    }

    @Override
    public void onClick(View view) {
        cardView.setVisibility(View.GONE);
        landCardView.setVisibility(View.GONE);
        // A nonzero count makes refreshVipCards compare cached recommendations instead of showing
        // the card outright.
        VipCardManager.incrementDisplayCount(manager);
        ThreadPoolManager.getInstance().execute(
                () -> VipAttendeesHelper.updateAttendeeSp(
                        VipCardManager.getAppContext(manager).getApplicationContext()));
        CalendarReporter.reportVipRecommend(0);
    }
}
