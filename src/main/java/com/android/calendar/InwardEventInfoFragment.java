package com.android.calendar;

import android.webkit.WebView;

import com.hihonor.calendar.CalendarActivity;

/**
 * The event details on the inward (Lyra) screen: the same details, its description links opened
 * by InwardWebViewClient and InwardTouchListener.
 */
public class InwardEventInfoFragment extends EventInfoFragment {
    public InwardEventInfoFragment() {
        super();
    }

    public InwardEventInfoFragment(CalendarActivity activity, long eventId, long startMillis, long endMillis,
            int attendeeStatus) {
        super(activity, eventId, startMillis, endMillis, attendeeStatus, false, 0);
    }

    public final void setCollapsed(boolean collapsed) {
        setEventInfoCallback(collapsed);
    }

    static WebView getWebView(InwardEventInfoFragment fragment) {
        return getDescriptionWebView(fragment);
    }
}
