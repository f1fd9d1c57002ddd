/*
 * Reports that a card was displayed for one view holder; MonthEventAdapter runs it on a worker
 * thread when the holder's view is attached. Subscription card holders report their card type, and
 * only while the holder still has an adapter position. Holiday card holders report a name made of
 * a fixed prefix and the card's name.
 */
package com.android.calendar.month;

import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.month.eventholder.HolidayCardEventHolder;
import com.android.calendar.month.eventholder.SubHonorHolder;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;

final class ExposureReporter implements Runnable {
    final RecyclerView.ViewHolder holder;

    public ExposureReporter(RecyclerView.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        if (holder instanceof SubHonorHolder) {
            SubHonorHolder holder1 = (SubHonorHolder) holder;
            // -1 is RecyclerView.NO_POSITION; by the time this runs on the worker, the holder may
            // no longer be bound.
            if (holder.getAdapterPosition() != -1) {
                SubscriptionReporter.reportCardDisplay(holder1.getSubCard().getType());
            }
        }
        if (holder instanceof HolidayCardEventHolder) {
            CalendarReporter.reportCardDisplay("operation_card_" + ((HolidayCardEventHolder)holder).getHolidayCardName());
        }
    }
}
