/*
 * Sets the drag-to-reorder rules for the subscription card list: vertical drag only, no swipe, and
 * no start by long press, so other code must begin a drag. The first row and every position at or
 * past the adapter's content count stay fixed. Moves that are allowed go to
 * SubscriptionAdapter.moveItem through ItemSlideCallBack.
 */
package com.hihonor.calendar.subscription.utils;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.SubscriptionAdapter;
import com.hihonor.uikit.hwrecyclerview.card.touchhelper.HnCardItemTouchCallback;
import com.hihonor.uikit.hwrecyclerview.card.utils.HnCardAnimUtils;

public class ItemTouchCallback extends HnCardItemTouchCallback {

    private static final String TAG = "ItemTouchCallback";

    private ItemSlideCallBack itemSlideCallBack;

    protected SubscriptionAdapter mAdapter;

    public ItemTouchCallback(SubscriptionAdapter adapter) {
        mAdapter = adapter;
        // The method reference routes each move to this adapter's moveItem.
        itemSlideCallBack = adapter::moveItem;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        // Row 0 gets no flags, so it can never be picked up.
        if (holder.getAdapterPosition() == 0) {
            return 0;
        }
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder holder, int actionState) {
        // Plays the select animation as a drag begins, before the superclass handles the state
        // change.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
            HnCardAnimUtils.getOrdinarySelectAnim(holder.itemView).start();
        }
        super.onSelectedChanged(holder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        super.clearView(recyclerView, holder);
        if (mAdapter == null) {
            Log.e(TAG, "error adapter is null");
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return false;
        }
        int fromPosition = viewHolder.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Rejects a move if either end is fixed, so with a content count of 4 rows only 1 to 3
        // trade places; returning true tells ItemTouchHelper the move happened.
        if (isNotMove(fromPosition) || isNotMove(toPosition)) {
            return false;
        }
        if (itemSlideCallBack != null) {
            itemSlideCallBack.onMove(fromPosition, toPosition);
        }
        return true;
    }

    private boolean isNotMove(int position) {
        return position >= mAdapter.getContentCount() || position == 0;
    }
}
