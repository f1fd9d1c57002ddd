/*
 * Finishes removing a list item once its delete-out animation ends: it closes whatever swipe
 * layout the adapter has open, hides the item's CustomLinear and the row, drops the adapter's
 * pending task from the source list and pushes that list back through setItems.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.calendar.R;
import com.hihonor.calendar.myday.animation.ItemDeleteAnimHelper;

final class CloseAnimationEndCallback implements ItemDeleteAnimHelper.OutAnimStatusListener {
    final MyDayScheduleAdapter adapter;
    final View itemView;
    CloseAnimationEndCallback(MyDayScheduleAdapter adapter, View itemView) {
        this.adapter = adapter;
        this.itemView = itemView;
    }

    @Override
    public final void onOutAnimEnd() {
        View itemView = this.itemView;
        CustomLinear linear = itemView.findViewById(R.id.custom_linear);
        MyDayScheduleAdapter adapter = this.adapter;
        if (MyDayScheduleAdapter.getOpenSwipeLayout(adapter) != null) {
            MyDayScheduleAdapter.getOpenSwipeLayout(adapter).close(false);
        }
        linear.setIsVisible(false);
        linear.setIsAnimating(false);
        itemView.setTranslationZ(0.0f);
        itemView.setVisibility(View.GONE);
        // Removal comes before setItems so the rebuilt list no longer holds the pending task.
        MyDayScheduleAdapter.getSourceList(adapter).remove(MyDayScheduleAdapter.getPendingTask(adapter));
        adapter.resetState();
        adapter.setItems(MyDayScheduleAdapter.getSourceList(adapter));
    }
}
