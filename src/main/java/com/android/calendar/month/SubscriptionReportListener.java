/*
 * Dialog button listener that reports a close-dialog click for one subscription. It sends the
 * owner view's context, the entity's service id, the owner's selected time formatted by
 * HnUtils.getFormatDate, and a fixed 0. The selected time is read when the click happens, not at
 * construction, and the button index is ignored.
 */
package com.android.calendar.month;

import android.content.DialogInterface;

import com.android.calendar.util.HnUtils;
import com.hihonor.calendar.subscription.bean.SubscriptionEntity;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;

final class SubscriptionReportListener implements DialogInterface.OnClickListener {
    final EventView owner;
    final SubscriptionEntity entity;

    SubscriptionReportListener(EventView eventView, SubscriptionEntity entity) {
        this.owner = eventView;
        this.entity = entity;
    }

    public final void onClick(DialogInterface dialogInterface, int i) {
        SubscriptionReporter.getInstance()
                .reportCloseDialogClick(
                        this.owner.getContext(),
                        this.entity.getServiceId(),
                        HnUtils.getFormatDate(EventView.getSelectedTime(this.owner)),
                        0
                );
    }
}
