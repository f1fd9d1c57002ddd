/*
 * Lets the subscription list reorder its cards by vertical drag while pinning the first row and
 * anything at or past the adapter's content count. getMovementFlags and onMove enforce those
 * bounds, onMove hands accepted moves to the adapter, and onSelectedChanged plays a select
 * animation when a drag starts. Long press does not start a drag, so some other code must start
 * it.
 */
package com.hihonor.calendar.subscription.utils;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.SubscriptionAdapter;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnCardItemTouchCallback;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnItemTouchHelper;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

/**
* 订阅卡片拖拽排序回调
*/
public class CardDragCallback extends HnCardItemTouchCallback {
    protected SubscriptionAdapter adapter;

    private SubscriptionAdapter dragAdapter;

    public CardDragCallback(SubscriptionAdapter adapter) {
        this.adapter = adapter;
        this.dragAdapter = adapter;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Row 0 gets no flags, so it can be neither dragged nor swiped; other rows get no swipe
        // flags either.
        if (viewHolder.getAdapterPosition() == 0) {
            return 0;
        }
        // 上下拖动
        return HnItemTouchHelper.Callback.makeMovementFlags(3, 0);
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Animates only for action state 2; super still runs for every state.
        if (actionState == 2) {
            HnCardAnimUtils.getOrdinarySelectAnim(viewHolder.itemView).start();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (adapter == null) {
            CalendarLog.logError("ItemTouchCallback", "error adapter is null");
        }
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                RecyclerView.ViewHolder target) {
        // Both positions must lie in 1 to getContentCount minus 1. Example: with a content count
        // of 5, moving 2 to 4 is accepted, while 2 to 5 or 3 to 0 returns false and the item stays
        // put.
        if (adapter == null || adapter.getItemCount() == 0) {
            return false;
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        if (fromPosition >= adapter.getContentCount() || fromPosition == 0) {
            return false;
        }
        if (toPosition >= adapter.getContentCount() || toPosition == 0) {
            return false;
        }
        // dragAdapter is the adapter given to the constructor; returning true tells the touch
        // helper the move was applied.
        SubscriptionAdapter orientationHelper = dragAdapter;
        if (orientationHelper != null) {
            orientationHelper.moveItem(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public final boolean isLongPressDragEnabled() {
        return false;
    }

}
