/*
 * Deferred work that shows the event popup for the stored event. The popup is anchored on the
 * rectangle DayView computes from startIndex and endIndex. The runnable then clears DayView's
 * pending state and redraws.
 */
package com.android.calendar;

import com.hihonor.calendar.event.Event;

final class DayViewEventRunnable implements Runnable {
    final int endIndex;
    final Event event;
    final int startIndex;
    final DayView dayView;

    DayViewEventRunnable(DayView dayView, int startIndex, int endIndex, Event event) {
        this.dayView = dayView;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.event = event;
    }

    @Override
    public final void run() {
        DayView.updateEventPopup(dayView, true, DayView.getEventRect(dayView, startIndex, endIndex), event);
        DayView.resetPendingState(dayView);
        dayView.invalidate();
    }
}
