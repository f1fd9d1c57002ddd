/*
 * Click handler for a subscription's book button. It captures the adapter, the entity and the
 * button when it is created and passes all three to SubscriptionAdapter.onBookButtonClick.
 */
package com.hihonor.calendar.subscription;

/**
 * 订阅点击
 */
public final class SubscriptionClickListener implements android.view.View.OnClickListener {
    public final SubscriptionAdapter owner;

    public final com.hihonor.calendar.subscription.bean.SubscriptionEntity subscription;

    public final com.hihonor.uikit.hwbutton.widget.HwButton button;

    public SubscriptionClickListener(SubscriptionAdapter subscriptionAdapter,
        com.hihonor.calendar.subscription.bean.SubscriptionEntity subscriptionEntity,
        com.hihonor.uikit.hwbutton.widget.HwButton hwButton) {
        owner = subscriptionAdapter;
        subscription = subscriptionEntity;
        button = hwButton;
    }

    @Override
    public void onClick(android.view.View view) {
        // The entity and button are fixed when the listener is built, so a recycled row must get a
        // new listener before clicks act on its new entity.
        com.hihonor.calendar.subscription.bean.SubscriptionEntity subscriptionEntity = subscription;
        com.hihonor.uikit.hwbutton.widget.HwButton hwButton = button;
        SubscriptionAdapter.onBookButtonClick(owner, subscriptionEntity, hwButton);
    }
}
