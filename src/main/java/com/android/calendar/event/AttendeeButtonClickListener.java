/*
 * Click listener for an attendee row's VIP button that binds one adapter, item and view holder.
 * Each click goes to AttendeesViewAdapter.toggleSelection, which flips the item's selection and
 * VIP flags, relabels the button and passes the list to the activity.
 */
package com.android.calendar.event;

import android.view.View;

public final class AttendeeButtonClickListener implements View.OnClickListener {
    public final AttendeesViewAdapter adapter;
    public final EventModelUtils.AttendeeItem item;
    public final AttendeesViewAdapter.AttendeeItemViewHolder holder;

    public AttendeeButtonClickListener(AttendeesViewAdapter adapter,
                                       EventModelUtils.AttendeeItem item,
                                       AttendeesViewAdapter.AttendeeItemViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        AttendeesViewAdapter.toggleSelection(adapter, item, holder);
    }
}
