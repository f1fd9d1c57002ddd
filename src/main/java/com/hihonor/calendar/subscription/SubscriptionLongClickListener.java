package com.hihonor.calendar.subscription;

/**
 * 订阅长按
 */
final class SubscriptionLongClickListener implements android.view.View.OnLongClickListener {
    final SubscriptionAdapter owner;

    final SubscriptionAdapter.ItemViewHolder holder;

    SubscriptionLongClickListener(SubscriptionAdapter subscriptionAdapter,
        SubscriptionAdapter.ItemViewHolder itemViewHolder) {
        owner = subscriptionAdapter;
        holder = itemViewHolder;
    }

    /**
     * A drag starts only when the adapter has a long-click listener, and that listener must be a
     * SubscriptionsListener for the cast to hold. Returning true consumes the long click either
     * way.
     */
    @Override
    public boolean onLongClick(android.view.View view) {
        SubscriptionAdapter subscriptionAdapter = owner;
        if (SubscriptionAdapter.getItemLongClickListener(subscriptionAdapter) != null) {
            com.hihonor.calendar.subscription.SubscriptionsListener subscriptionsListener =
                (com.hihonor.calendar.subscription.SubscriptionsListener) SubscriptionAdapter.getItemLongClickListener(
                    subscriptionAdapter);
            com.hihonor.calendar.subscription.SubscriptionsActivity.startDragIfMovable(subscriptionsListener.activity,
                subscriptionsListener.touchHelper, holder);
        }
        return true;
    }
}
