/*
 * Animation-status listener that runs a deferred refresh of the event list: if the list was
 * flagged as needing an update, the flag is cleared first and then all events are updated.
 */
package com.hihonor.calendar.myday.view;

import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;

class EventListCallback implements MyDayScheduleAdapter.AnimStatusListener {
    final MyDayEventListView listView;

    EventListCallback(MyDayEventListView listView) {
        this.listView = listView;
    }

    @Override
    public final void onAnimStatusChanged() {
        if (MyDayEventListView.isNeedsUpdate(listView)) {
            MyDayEventListView.setNeedsUpdate(listView, false);
            MyDayEventListView.updateAllEvents(listView);
        }
    }
}
