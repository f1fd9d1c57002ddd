/*
 * Background task that resolves the event through handleEventId and then shows it. Unlike
 * EventInfoDataHandler, onResult ignores the returned value and reads the activity's stored event
 * ID again.
 */
package com.android.calendar;

import async.BackgroundTask;

final class EventInfoLoadTask extends BackgroundTask {
    final EventInfoActivity activity;
    final boolean flag;

    @Override
    public final void onResult(int i, Object obj) {
        // This runs for code 1 even when doInBackground returned null, so the event is shown
        // whatever the lookup returned.
        if (i == 1) {
            // Chooses between the inward (Lyra layout) display and the standard one; both get the
            // same event ID and flag.
            if (EventInfoActivity.usesLyraLayout(this.activity)) {
                EventInfoActivity.showInwardEventInfo(this.activity, EventInfoActivity.getEventId(this.activity), this.flag);
            } else {
                EventInfoActivity.showEventInfo(this.activity, EventInfoActivity.getEventId(this.activity), this.flag);
            }
        }
    }

    @Override
    public final Object doInBackground(int i, Object obj) {
        if (i == 1 && obj != null) {
            return EventInfoActivity.handleEventId(this.activity, obj);
        }
        return null;
    }

    EventInfoLoadTask(EventInfoActivity eventInfoActivity, boolean flag) {
        super("EventInfoActivity");
        this.activity = eventInfoActivity;
        this.flag = flag;
    }
}
