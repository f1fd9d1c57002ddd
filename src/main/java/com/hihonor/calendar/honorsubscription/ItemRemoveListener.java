/*
 * Forwards every click on the view it is attached to into
 * SubscriptionRecommendHolder.handleCancelClick, along with the holder and the card position
 * captured when the listener was built.
 */
package com.hihonor.calendar.honorsubscription;

import android.view.View;

public final class ItemRemoveListener implements View.OnClickListener {
    public final SubscriptionRecommendHolder holder;
    public final int position;

    public ItemRemoveListener(SubscriptionRecommendHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        SubscriptionRecommendHolder.handleCancelClick(holder, position);
    }
}
