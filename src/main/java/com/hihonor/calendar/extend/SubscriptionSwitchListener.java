/*
 * Handles clicks on the subscription switch using the state after the click. A checked switch
 * stores "use_subscription_service" as true unless the personal dialog is showing. An unchecked
 * one opens the subscription close dialog without writing anything.
 */
package com.hihonor.calendar.extend;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarHelper2;

class SubscriptionSwitchListener implements View.OnClickListener {
    final ExtendServicesActivity activity;

    SubscriptionSwitchListener(ExtendServicesActivity extendServicesActivity) {
        activity = extendServicesActivity;
    }

    @Override
    public void onClick(View view) {
        final boolean issubSwitchChecked = ExtendServicesActivity.getSubscriptionSwitch(activity)
                .isChecked();
        if (issubSwitchChecked) {
            if (!ExtendServicesActivity.isPersonalDialogShown(activity)) {
                CalendarHelper2.putBooleanPreference(activity,
                        "use_subscription_service", true);
            }
        } else {
            ExtendServicesActivity.showSubscriptionCloseDialogFromActivity(activity);
        }
    }
}
