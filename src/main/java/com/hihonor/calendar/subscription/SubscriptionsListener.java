/*
 * On long click, starts a drag through the HnItemTouchHelper only for cards whose adapter position
 * lies after the first row and below the adapter's content count.
 */
package com.hihonor.calendar.subscription;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;

/**
 * Starts dragging a sortable card on long click.
 */
public final class SubscriptionsListener implements SubscriptionAdapter.OnItemLongClickListener {
    public final SubscriptionsActivity activity;

    public final HnItemTouchHelper touchHelper;

    public SubscriptionsListener(SubscriptionsActivity activity, HnItemTouchHelper touchHelper) {
        this.activity = activity;
        this.touchHelper = touchHelper;
    }

    @Override
    public boolean onItemLongClick(@NonNull RecyclerView.ViewHolder viewHolder) {
        // Although named itemCount, this is the holder's adapter position; with a getContentCount
        // of 5, positions 1 to 4 can be dragged and 0 or 5 onward are refused.
        int itemCount = viewHolder.getAdapterPosition();
        // 第一项是订阅服务标题，所以咋们的可拖拽子项数量不包括这一项
        if (itemCount >= activity.mAdapter.getContentCount() || itemCount == 0) {
            return false;
        }
        touchHelper.startDrag(viewHolder);
        return false;
    }
}
