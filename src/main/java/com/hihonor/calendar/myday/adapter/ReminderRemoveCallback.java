/*
 * Click interceptor that closes every open swipe item in the adapter and reports whether any were
 * open.
 */
package com.hihonor.calendar.myday.adapter;

import com.hihonor.calendar.myday.eventholder.ScheduleItemHolder;

class ReminderRemoveCallback implements ScheduleItemHolder.ClickInterceptor {
    final MyDayScheduleAdapter adapter;
    ReminderRemoveCallback(MyDayScheduleAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final boolean shouldIntercept() {
        MyDayScheduleAdapter adapter = this.adapter;
        // Read before closeAllSwipeItems so the result describes the state before closing.
        boolean hasOpenItem = MyDayScheduleAdapter.hasOpenItems(adapter);
        adapter.closeAllSwipeItems();
        return hasOpenItem;
    }
}
