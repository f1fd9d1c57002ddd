/*
 * Handles the card's confirm button: it counts the click, runs VipAttendeesHelper.updateAttendeeSp
 * on a worker thread, hides the card on both month pages, opens the VIP attendees screen and
 * reports 1.
 */
package com.hihonor.calendar.vip;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;

final class ConfirmVipCardListener implements View.OnClickListener {

    final VipCardManager manager;

    final View cardView;

    final View landCardView;

    ConfirmVipCardListener(VipCardManager vipCardManager, View card, View landCard) {
        manager = vipCardManager;
        cardView = card;
        landCardView = landCard;
    }

    @Override
    public void onClick(View view) {
        VipCardManager.incrementDisplayCount(manager);
        ThreadPoolManager.getInstance().execute(
                () -> VipAttendeesHelper.updateAttendeeSp(
                        VipCardManager.getAppContext(manager).getApplicationContext()));
        cardView.setVisibility(View.GONE);
        landCardView.setVisibility(View.GONE);
        // The application context is passed here, so goToVipActivity needs FLAG_ACTIVITY_NEW_TASK
        // on its intent.
        VipCardManager.openVipActivityFor(manager, VipCardManager.getAppContext(manager));
        CalendarReporter.reportVipRecommend(1);
    }
}
