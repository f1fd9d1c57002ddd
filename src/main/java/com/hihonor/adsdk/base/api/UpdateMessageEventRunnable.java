package com.hihonor.adsdk.base.api;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.message.MessageHelper;

/**
 * Writes an event recognised from a message: its sync key, the event, the recognised id and the
 * notice number.
 */
public final class UpdateMessageEventRunnable implements Runnable {
    public final Object helper;
    public final Object syncKey;
    public final Object event;
    public final Object eventId;
    public final Object noticeCode;

    public UpdateMessageEventRunnable(Object helper, Object syncKey, Object event, Object eventId, Object noticeCode) {
        this.helper = helper;
        this.syncKey = syncKey;
        this.event = event;
        this.eventId = eventId;
        this.noticeCode = noticeCode;
    }

    @Override
    public final void run() {
        MessageHelper.updateEvent((MessageHelper) helper, (String) syncKey, (Event) event, (String) eventId,
                (String) noticeCode);
    }
}
