/*
 * Pairs an endpoint with an EventUnsubscribeInfo to form an unsubscribe request body, mirroring
 * EventSubRequestBody but typed to the unsubscribe info. Both fields are private, default to null
 * and are never validated, and no toString is defined.
 */
package com.hihonor.calendar.intelligent.requestbean.bindpush;

import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;

public class EventUnSubRequestBody {
    private EndPoint endpoint;

    private EventUnsubscribeInfo eventUnsubscribeInfo;

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public EventUnsubscribeInfo getEventUnsubscribeInfo() {
        return eventUnsubscribeInfo;
    }

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setEventUnsubscribeInfo(EventUnsubscribeInfo eventUnsubscribeInfo) {
        this.eventUnsubscribeInfo = eventUnsubscribeInfo;
    }
}
