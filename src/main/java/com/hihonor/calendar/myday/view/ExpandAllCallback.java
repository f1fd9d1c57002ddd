/*
 * Listens for adapter data refreshes and expands every group then, so the list shows all its
 * groups open after new data arrives.
 */
package com.hihonor.calendar.myday.view;

import com.hihonor.calendar.myday.adapter.MyDayScheduleAdapter;

/**
 * Expands every group once the adapter data is refreshed.
 */
class ExpandAllCallback implements MyDayScheduleAdapter.DataRefreshListener {

    final MyDayEventListView view;

    ExpandAllCallback(MyDayEventListView view) {
        this.view = view;
    }

    @Override
    public final void onDataRefreshed() {
        // The group count is read from the adapter on each pass, so every group present after the
        // refresh gets expanded.
        for (int groupPosition = 0; groupPosition < MyDayEventListView.getAdapterOf(view).getGroupCount(); groupPosition++) {
            MyDayEventListView.getListView(view).expandGroup(groupPosition);
        }
    }
}
