/*
 * Works like CompositeCallback: target and argument are cast to the types the firing interface
 * expects and passed on. The pair chosen at construction decides which callbacks the instance can
 * serve. The index callback loads month subscription events, apply describes a JSON content error,
 * invoke reports a DRM session error to a listener, and onClick forwards a filter menu item.
 */
package com.android.calendar;

import android.view.MenuItem;

import com.android.calendar.month.MonthEventAdapter;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.subscription.IntCallback;
import com.hihonor.hianalytics.hnha.EventPayload;
import com.hihonor.hianalytics.hnha.NewStreamNoCacheEventSendTask;
import com.hihonor.hianalytics.threads.Function1;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.util.ListenerSet;


/**
 * Shared callback that forwards each interface call to a static handler, passing the two captured objects.
 */
public final class ForwardingCallback implements PrivacyUtil.ClickCallback, IntCallback, Function1,
        ListenerSet.Event {
    public final Object target;
    public final Object argument;

    public ForwardingCallback(Object target, Object argument) {
        this.target = target;
        this.argument = argument;
    }

    @Override
    public void onIndexChanged(final int position) {
        // position is passed through unchanged; target must be a MonthEventAdapter and argument a
        // CalendarTime.
        MonthEventAdapter.loadSubscriptionEvents((MonthEventAdapter) this.target, (CalendarTime) this.argument, position);
    }

    @Override
    public Object apply() {
        return NewStreamNoCacheEventSendTask.describeContentJsonError((EventPayload) this.target, (Throwable) this.argument);
    }

    @Override
    public void invoke(Object listener) {
        ((AnalyticsListener) listener).onDrmSessionManagerError((AnalyticsListener.EventTime) this.target, (Exception) this.argument);
    }

    @Override
    public void onClick() {
        AllInOneActivity.onFilterMenuItemSelected((AllInOneActivity) this.target, (MenuItem) this.argument);
    }
}
