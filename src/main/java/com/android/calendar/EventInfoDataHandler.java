/*
 * Background task that resolves an event ID for EventInfoActivity. doInBackground calls
 * handleEventId for request code 1 when the input is not null. onResult passes a Long result and
 * both stored flags to onEventIdsFinish.
 */
package com.android.calendar;

import async.BackgroundTask;

final class EventInfoDataHandler extends BackgroundTask {
    final EventInfoActivity activity;
    final boolean primaryFlag;
    final boolean secondaryFlag;

    @Override
    public final void onResult(int i, Object obj) {
        // Other codes and any non-Long result are dropped, including the null that doInBackground
        // returns for a null input.
        if (i == 1 && (obj instanceof Long)) {
            EventInfoActivity.onEventIdsFinish(this.activity, ((Long) obj).longValue(), this.primaryFlag, this.secondaryFlag);
        }
    }

    @Override
    public final Object doInBackground(int i, Object obj) {
        if (i == 1 && obj != null) {
            return EventInfoActivity.handleEventId(this.activity, obj);
        }
        return null;
    }

    EventInfoDataHandler(EventInfoActivity eventInfoActivity, boolean primaryFlag, boolean secondaryFlag) {
        super("EventInfoActivity");
        this.activity = eventInfoActivity;
        this.primaryFlag = primaryFlag;
        this.secondaryFlag = secondaryFlag;
    }
}
