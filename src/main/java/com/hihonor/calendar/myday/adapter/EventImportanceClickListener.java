package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout;

final class EventImportanceClickListener implements View.OnClickListener {

    final Session adapter;
    final HnSwipeLayout swipeLayout;
    final Event event;

    EventImportanceClickListener(Session adapter, HnSwipeLayout swipeLayout, Event event) {
        this.adapter = adapter;
        this.swipeLayout = swipeLayout;
        this.event = event;
    }

    @Override
    public void onClick(View v) {
        // Only raises the important-update flag here. The event itself is updated when the row
        // closes, in SwipeCloseListener.onClose. The report pairs the current importantType with
        // the computed one.
        swipeLayout.close();
        Session adapter = this.adapter;
        Session.setImportantUpdating(adapter);
        Event event = this.event;
        CalendarReporter.reportCardOperate(1, event.importantType, Session.getImportanceType(adapter, event, false));
    }
}
