/*
 * Handles a tap on the festival card in the subscription recommendation pager. If the network is
 * available, it deletes the card from the holder's display list and switches on the festival and
 * recommended-festival settings. It then informs the range listener of the new count, passes a
 * fixed message to showToastMessage, marks the preceding page as pending, refreshes the pager,
 * drops the cached view for the card and reports the click. If not, only a network hint is shown
 * and a separate status is reported.
 */
package com.hihonor.calendar.honorsubscription;

import android.view.View;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;

public final class FestivalSubscribeListener implements View.OnClickListener {
    public final SubscriptionRecommendHolder.SubscriptionPagerAdapter holder;
    public final int position;
    public final SubscriptionEntity entity;

    public FestivalSubscribeListener(int position, SubscriptionRecommendHolder.SubscriptionPagerAdapter holder, SubscriptionEntity entity) {
        this.holder = holder;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public final void onClick(View view) {
        SubscriptionRecommendHolder recommendHolder = holder.recommendHolder;
        if (CalendarHelper2.isNetworkAvailable(SubscriptionRecommendHolder.getHolderContext(recommendHolder))) {
            // The removal shifts later cards down by one, and the size read below reflects it;
            // three cards with this one at 0 leave 2.
            SubscriptionRecommendHolder.getDisplayEntities(recommendHolder).remove(position);
            SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getHolderContext(recommendHolder)).putBooleanSetting("sub_festival", true);
            SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getHolderContext(recommendHolder)).putBooleanSetting("recommend_festival", true);
            // 8 is the constant this listener sends; the other subscribe listeners each use their
            // own value.
            SubscriptionRecommendHolder.getRangeListener(recommendHolder).onRangeSelected(SubscriptionRecommendHolder.getBindPosition(recommendHolder), 8, SubscriptionRecommendHolder.getDisplayEntities(recommendHolder).size());
            c_2.showToastMessage("\u8282\u65e5\u7eaa\u5ff5\u65e5\u8ba2\u9605\u6210\u529f");
            // Points the pending page at the card before this one; position 1 gives 0 and position
            // 0 gives -1.
            SubscriptionRecommendHolder.setPendingPage(recommendHolder, position - 1);
            SubscriptionRecommendHolder.refreshPager(recommendHolder);
            // 106 is the view-cache key tied to the festival card, so its built view is discarded.
            SubscriptionRecommendHolder.getViewCache(recommendHolder).remove(106);
            // Status 0 marks a completed subscription; the offline branch below reports 2.
            SubscriptionRecommendHolder.reportSubscribeClick(recommendHolder, entity, 0);
        } else {
            c_2.showToast(R.string.connect_network_to_use);
            SubscriptionRecommendHolder.reportSubscribeClick(recommendHolder, entity, 2);
        }
    }
}
