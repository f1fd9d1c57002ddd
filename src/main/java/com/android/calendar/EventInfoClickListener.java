package com.android.calendar;

import android.view.View;

/**
 * Every click opens the attendee activity. The clicked view is not used.
 */
public final class EventInfoClickListener implements View.OnClickListener {
    public final EventInfoFragment fragment;

    public EventInfoClickListener(EventInfoFragment observable) {
        this.fragment = observable;
    }

    @Override
    public final void onClick(View view) {
        EventInfoFragment.startAttendeeActivity(fragment);
    }
}
