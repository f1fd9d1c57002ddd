/*
 * Handles a tap on the constellation card in the subscription recommendation pager. When a network
 * is available, it removes the card at its position and sets the constellation and
 * recommended-constellation settings to true. It then passes the shrunken list size to the range
 * listener, passes a fixed message to showToastMessage, stores position - 1 as the pending page,
 * refreshes the pager and evicts the card's cached view before reporting the click. Without a
 * network, the list and settings are left alone and only a hint and a report are issued.
 */
package com.hihonor.calendar.honorsubscription;

import android.view.View;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;

public final class ConstellationSubscribeListener implements View.OnClickListener {
    public final SubscriptionRecommendHolder.SubscriptionPagerAdapter holder;
    public final int position;
    public final SubscriptionEntity entity;

    public ConstellationSubscribeListener(int position, SubscriptionRecommendHolder.SubscriptionPagerAdapter holder, SubscriptionEntity entity) {
        this.holder = holder;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public final void onClick(View view) {
        SubscriptionRecommendHolder recommendHolder = holder.recommendHolder;
        if (CalendarHelper2.isNetworkAvailable(SubscriptionRecommendHolder.getHolderContext(recommendHolder))) {
            // Must come before onRangeSelected so the reported size counts the remaining cards
            // only; five cards become 4.
            SubscriptionRecommendHolder.getDisplayEntities(recommendHolder).remove(position);
            SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getHolderContext(recommendHolder)).putBooleanSetting("constellation", true);
            SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getHolderContext(recommendHolder)).putBooleanSetting("recommend_constellation", true);
            // 5 is the fixed code this listener passes; the almanac listener passes 1 in the same
            // slot.
            SubscriptionRecommendHolder.getRangeListener(recommendHolder).onRangeSelected(SubscriptionRecommendHolder.getBindPosition(recommendHolder), 5, SubscriptionRecommendHolder.getDisplayEntities(recommendHolder).size());
            c_2.showToastMessage("\u661f\u5ea7\u8ba2\u9605\u6210\u529f");
            // The page before this card becomes pending, e.g. position 3 gives 2, and position 0
            // gives -1.
            SubscriptionRecommendHolder.setPendingPage(recommendHolder, position - 1);
            SubscriptionRecommendHolder.refreshPager(recommendHolder);
            // Evicts the cached view stored under 102, the key used for the constellation card.
            SubscriptionRecommendHolder.getViewCache(recommendHolder).remove(102);
            SubscriptionRecommendHolder.reportSubscribeClick(recommendHolder, entity, 0);
        } else {
            c_2.showToast(R.string.connect_network_to_use);
            // Reports status 2 here versus 0 on success, so both outcomes are recorded for the
            // entity.
            SubscriptionRecommendHolder.reportSubscribeClick(recommendHolder, entity, 2);
        }
    }
}
