/*
 * Swipe listener that does its work only when a row's swipe layout finishes closing: it applies
 * the importance or ignore changes that the row's click listeners flagged on the adapter. Every
 * other callback is empty.
 */
package com.hihonor.calendar.myday.adapter;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.scheduleItem.holder.ScheduleItemHolder;
import com.hihonor.calendar.task.common.db.entity.EntityTask;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

final class SwipeCloseListener implements HnSwipeLayout.SwipeListener {
    final MyDayScheduleAdapter adapter;
    final Object item;
    final ScheduleItemHolder holder;

    SwipeCloseListener(MyDayScheduleAdapter adapter, Object item, ScheduleItemHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }
    @Override
    public void onStartOpen(HnSwipeLayout layout) {
    }

    @Override
    public void onStartClose(HnSwipeLayout layout) {
    }

    @Override
    public void onOpen(HnSwipeLayout layout) {
    }

    @Override
    public void onClose(HnSwipeLayout layout) {
        // Each check is independent and matched to the item type: an EntityTask can only be
        // refreshed, while an Event can get both the importance update and the ignore toggle if
        // both flags are set. None of the flags are cleared in this method.
        MyDayScheduleAdapter adapter = this.adapter;
        boolean refreshing = MyDayScheduleAdapter.isImportantUpdating(adapter);
        Object item = this.item;
        if (refreshing && item instanceof EntityTask) {
            // Uses the item captured when this listener was built, not one looked up by position.
            MyDayScheduleAdapter.refreshTask(adapter, (EntityTask) item);
        }
        boolean pendingMove = MyDayScheduleAdapter.isEventImportantUpdating(adapter);
        ScheduleItemHolder holder = this.holder;
        if (pendingMove && item instanceof Event) {
            MyDayScheduleAdapter.updateEventImportance(adapter, (Event) item, holder);
        }
        if (MyDayScheduleAdapter.isIgnoreUpdating(adapter) && item instanceof Event) {
            MyDayScheduleAdapter.toggleEventIgnore(adapter, (Event) item, holder);
        }
    }

    @Override
    public final void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset) {
    }

    @Override
    public void onStartFull(HnSwipeLayout layout) {
    }

    @Override
    public void onFull(HnSwipeLayout layout) {
    }

    @Override
    public void onDelete(HnSwipeLayout layout) {
    }

    @Override
    public final void onHandRelease(HnSwipeLayout layout, float xvel, float yvel) {
    }

    @Override
    public final void onDragThenClose(HnSwipeLayout layout, float xvel) {
    }
}
