package com.hihonor.calendar.honorsubscription;

import android.view.View;

import com.google.android.material.internal.c_2;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.subscription.SubscriptionHelper;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;

/**
 * Subscribes to history-today from a recommendation card, but only when the network is available.
 */
public final class HistoryTodaySubscribeListener implements View.OnClickListener {
    public final SubscriptionRecommendHolder.SubscriptionPagerAdapter holder;
    public final int position;
    public final SubscriptionEntity entity;

    public HistoryTodaySubscribeListener(int position, SubscriptionRecommendHolder.SubscriptionPagerAdapter holder, SubscriptionEntity entity) {
        this.holder = holder;
        this.position = position;
        this.entity = entity;
    }

    @Override
    public final void onClick(View view) {
        SubscriptionRecommendHolder recommendHolder = holder.recommendHolder;
        if (CalendarHelper2.isNetworkAvailable(SubscriptionRecommendHolder.getContext(recommendHolder))) {
            // The position captured at construction must still index this entity. Removal happens
            // before reporting, so the reported count is what remains: removing position 2 of 5
            // reports 4.
            SubscriptionRecommendHolder.getEntities(recommendHolder).remove(position);
            SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getContext(recommendHolder)).putBooleanSetting("history_today", true);
            // The recommend key here is "recommend_history", not "recommend_history_today".
            SubscriptionHelper.getInstance(SubscriptionRecommendHolder.getContext(recommendHolder)).putBooleanSetting("recommend_history", true);
            SubscriptionRecommendHolder.getTracker(recommendHolder).report(SubscriptionRecommendHolder.getPageId(recommendHolder), 6, SubscriptionRecommendHolder.getEntities(recommendHolder).size());
            c_2.p("\u5386\u53f2\u4e0a\u7684\u4eca\u5929\u8ba2\u9605\u6210\u529f");
            // Selection moves to the previous card, so removing position 0 passes -1.
            SubscriptionRecommendHolder.updatePosition(recommendHolder, position - 1);
            SubscriptionRecommendHolder.refreshView(recommendHolder);
            SubscriptionRecommendHolder.getExcludedIds(recommendHolder).remove(105);
            SubscriptionRecommendHolder.updateStatus(recommendHolder, entity, 0);
        } else {
            // Without network, the list and settings stay unchanged and only the status is set.
            c_2.o(R.string.connect_network_to_use);
            SubscriptionRecommendHolder.updateStatus(recommendHolder, entity, 2);
        }
    }

}
