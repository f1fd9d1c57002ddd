/*
 * Each method casts the two captured objects, owner and extra, to the types its interface needs
 * and hands them to a single handler. No field picks a path, so the callback that fires depends
 * only on where the instance was registered. The same class serves a date-prompt init callback, an
 * error-description supplier, an analytics listener event and a privacy click callback.
 */
package com.android.calendar;

import android.view.MenuItem;

import com.android.calendar.configuration.dateprompt.DatePromptConfig;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.util.ListenerSet;
import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.hianalytics.hnha.EventPayload;
import com.hihonor.hianalytics.hnha.NewStreamNoCacheEventSendTask;
import com.hihonor.hianalytics.threads.Function1;

/**
 * Shared callback that forwards each interface call to a static handler, passing the two captured objects.
 */
public final class CompositeCallback implements PrivacyUtil.ClickCallback, DatePromptConfig.InitCallback, Function1,
        ListenerSet.Event {
    /**
     * Passed first to every handler; its class must match the callback that fires, for example a
     * GeneralPreferences for onInitialized.
     */
    public final Object owner;
    public final Object extra;

    @Override
    public final void onInitialized(boolean visible) {
        GeneralPreferences.applyDatePromptVisibility((GeneralPreferences) this.owner, (DatePromptConfig) this.extra, visible);
    }

    @Override
    public final Object apply() {
        return NewStreamNoCacheEventSendTask.describeJsonPutError((EventPayload) this.owner, (Throwable) this.extra);
    }

    /**
     * ListenerSet calls this with each AnalyticsListener, passing owner as the event time and
     * extra as the new track-selection parameters.
     */
    @Override
    public final void invoke(Object obj) {
        ((AnalyticsListener) obj).onTrackSelectionParametersChanged((AnalyticsListener.EventTime) this.owner,
                (TrackSelectionParameters) this.extra);
    }

    @Override
    public final void onClick() {
        AllInOneActivity.onFilterMenuItem((AllInOneActivity) this.owner, (MenuItem) this.extra);
    }

    public CompositeCallback(Object owner, Object extra) {
        this.owner = owner;
        this.extra = extra;
    }
}
