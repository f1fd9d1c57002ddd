/*
 * Handles a tap on the solar-terms card in the subscription recommendation pager. When no network
 * is available it first shows a network hint. It then reports the click with status 0, removes the
 * card from the display list and enables the solar-terms and recommended-solar-terms settings.
 * After that it passes the new size to the range listener, passes a fixed message to
 * showToastMessage, records the previous page as pending, refreshes the pager and drops the card's
 * cached view.
 */
package com.hihonor.calendar.honorsubscription;

import android.view.View;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;

public final class SolarTermsSubscribeListener implements View.OnClickListener {
    public final SubscriptionRecommendHolder.SubscriptionPagerAdapter holder;
    public final SubscriptionEntity entity;
    public final int position;

    public SolarTermsSubscribeListener(int position, SubscriptionRecommendHolder.SubscriptionPagerAdapter holder, SubscriptionEntity entity) {
        this.holder = holder;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SubscriptionRecommendHolder recommendHolder = holder.recommendHolder;
        if (!CalendarHelper2.isNetworkAvailable(SubscriptionRecommendHolder.getHolderContext(recommendHolder))) {
            c_2.showToast(R.string.connect_network_to_use);
        }
        // The click is reported before the card is removed, using the same entity captured at
        // construction.
        SubscriptionRecommendHolder.reportSubscribeClick(recommendHolder, entity, 0);
        // The count passed to onRangeSelected is read after this removal; four cards become 3.
        SubscriptionRecommendHolder.getDisplayEntities(recommendHolder).remove(position);
        SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getHolderContext(recommendHolder)).putBooleanSetting("solar_terms", true);
        SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getHolderContext(recommendHolder)).putBooleanSetting("recommend_solar_terms", true);
        // 4 is this listener's fixed code for the range callback.
        SubscriptionRecommendHolder.getRangeListener(recommendHolder).onRangeSelected(SubscriptionRecommendHolder.getBindPosition(recommendHolder), 4, SubscriptionRecommendHolder.getDisplayEntities(recommendHolder).size());
        c_2.showToastMessage("\u8282\u6c14\u8ba2\u9605\u6210\u529f");
        // Position 2 records pending page 1; position 0 records -1.
        SubscriptionRecommendHolder.setPendingPage(recommendHolder, position - 1);
        SubscriptionRecommendHolder.refreshPager(recommendHolder);
        // 103 is this card's key in the view cache, so its built view is discarded.
        SubscriptionRecommendHolder.getViewCache(recommendHolder).remove(103);
    }
}
