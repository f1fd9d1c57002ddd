/*
 * Dialog button handler that unsubscribes. It captures the adapter, service id, entity and button
 * when it is created and passes them to SubscriptionAdapter.unsubscribe on click.
 */
package com.hihonor.calendar.subscription;

/**
 * 订阅点击弹窗
 */
public final class SubscriptionDialogClickListener implements android.content.DialogInterface.OnClickListener {
    public final SubscriptionAdapter owner;

    /**
     * Passed to unsubscribe as a separate argument, next to the entity.
     */
    public final String serviceId;

    public final com.hihonor.calendar.subscription.bean.SubscriptionEntity subscription;

    public final com.hihonor.uikit.hwbutton.widget.HwButton button;

    public SubscriptionDialogClickListener(SubscriptionAdapter subscriptionAdapter,
        String serviceId,
        com.hihonor.calendar.subscription.bean.SubscriptionEntity subscriptionEntity,
        com.hihonor.uikit.hwbutton.widget.HwButton btn) {
        owner = subscriptionAdapter;
        this.serviceId = serviceId;
        subscription = subscriptionEntity;
        button = btn;
    }

    @Override
    public void onClick(android.content.DialogInterface dialogInterface, int n) {
        SubscriptionAdapter subscriptionAdapter = owner;
        String serviceId = this.serviceId;
        com.hihonor.calendar.subscription.bean.SubscriptionEntity subscriptionEntity = subscription;
        com.hihonor.uikit.hwbutton.widget.HwButton hwButton = button;
        SubscriptionAdapter.unsubscribe(subscriptionAdapter, serviceId, subscriptionEntity, hwButton);
    }
}
