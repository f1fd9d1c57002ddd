/*
 * Handles a tap on an event row's ignore action: it closes the swipe menu, sets the adapter's
 * ignore-updating flag and reports the event's current importance with the value the adapter
 * resolves for it.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

final class EventImportanceClickListener implements View.OnClickListener {

    final MyDayScheduleAdapter adapter;
    final HnSwipeLayout swipeLayout;
    final Event event;

    EventImportanceClickListener(MyDayScheduleAdapter adapter, HnSwipeLayout swipeLayout, Event event) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        swipeLayout.close();
        MyDayScheduleAdapter adapter = this.adapter;
        // The event itself is not changed here; SwipeCloseListener.onClose sees this flag and
        // calls toggleEventIgnore.
        MyDayScheduleAdapter.markIgnoreUpdating(adapter);
        Event event = this.event;
        CalendarReporter.reportCardOperate(1, event.importantType, MyDayScheduleAdapter.resolveImportanceFlag(adapter, event, false));
    }
}
