package com.android.calendar;

import android.view.View;

/**
 * A click opens the attendee activity; made with kind 0 it opens the VIP contacts screen instead.
 * The clicked view is not used.
 */
public final class EventInfoClickListener implements View.OnClickListener {
    public final EventInfoFragment fragment;

    private int kind = -1;

    public EventInfoClickListener(EventInfoFragment observable) {
        this.fragment = observable;
    }

    public EventInfoClickListener(EventInfoFragment fragment, int kind) {
        this(fragment);
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (kind == 0) {
            EventInfoFragment.openVipActivity(fragment);
            return;
        }
        EventInfoFragment.startAttendeeActivity(fragment);
    }
}
