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
     * A drag starts only when the adapter has a long-click listener. Returning true consumes the
     * long click either way.
     */
    @Override
    public boolean onLongClick(android.view.View view) {
        SubscriptionAdapter subscriptionAdapter = owner;
        if (SubscriptionAdapter.getOnItemLongClickListener(subscriptionAdapter) != null) {
            SubscriptionAdapter.getOnItemLongClickListener(subscriptionAdapter).onItemLongClick(holder);
        }
        return true;
    }
}
