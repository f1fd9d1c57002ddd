/*
 * Dialog button listener that, when clicked, calls EventView.cancelRecommendation with the view,
 * the subscription entity and the position stored at construction; the clicked button index is
 * ignored.
 */
package com.android.calendar.month;

import android.content.DialogInterface;

import com.hihonor.calendar.subscription.bean.SubscriptionEntity;

public final class SubscriptionCancelListener implements DialogInterface.OnClickListener {

  public final EventView owner;

  public final SubscriptionEntity entity;

  public final int position;

  public SubscriptionCancelListener(EventView eventView, SubscriptionEntity subscriptionEntity, int intValue) {
    this.owner = eventView;
    this.entity = subscriptionEntity;
    this.position = intValue;
  }

  public final void onClick(DialogInterface dialogInterface, int i) {
    EventView eventView = this.owner;
    SubscriptionEntity subscriptionEntity = this.entity;
    EventView.cancelRecommendation(eventView, subscriptionEntity, this.position);
  }
}
