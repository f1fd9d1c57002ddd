/*
 * DataController callback that, on completion, calls the playItemRemoveAnim overload taking two
 * views and an Event, with the stored row and column. Unlike the task delete path, it changes no
 * adapter list when the animation ends.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.android.calendar.DataController;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.animation.ItemDeleteAnimHelper;

/**
 * When the delete is confirmed, this runs the timeline out animation for event between
 * startView and endView. The adapter's listener is notified once that animation ends.
 */
final class ScheduleAnimationCallback implements DataController.Callback {
    final MyDayScheduleAdapter adapter;
    final View startView;
    /**
     * Both views are passed as-is to playItemRemoveAnim.
     */
    final View endView;
    final Event event;
    /**
     * Row and column locate the item for the remove animation.
     */
    final int rowIndex;
    final int colIndex;

    ScheduleAnimationCallback(
            int rowIndex,
            int colIndex,
            View startView,
            View endView,
            Event event,
            MyDayScheduleAdapter adapter) {
        this.adapter = adapter;
        this.startView = startView;
        this.endView = endView;
        this.event = event;
        this.rowIndex = rowIndex;
        this.colIndex = colIndex;
    }

    @Override
    public final void onComplete() {
        // Forwards the end of the out animation to the adapter's listener
        ItemDeleteAnimHelper.OutAnimStatusListener outAnimListener =
                new ItemDeleteAnimHelper.OutAnimStatusListener() {
                    @Override
                    public final void onOutAnimEnd() {
                        MyDayScheduleAdapter adapter = ScheduleAnimationCallback.this.adapter;
                        // The adapter's status listener may be null, and then the end of the
                        // animation triggers nothing here.
                        if (MyDayScheduleAdapter.getAnimStatusListener(adapter) != null) {
                            MyDayScheduleAdapter.getAnimStatusListener(
                                            ScheduleAnimationCallback.this.adapter)
                                    .onAnimStatusChanged();
                        }
                    }
                };

        MyDayScheduleAdapter.playItemRemoveAnim(
                this.adapter,
                this.startView,
                this.endView,
                this.event,
                this.rowIndex,
                this.colIndex,
                outAnimListener);
    }
}
