/*
 * Wraps an endpoint and an EventSubscribeInfo into one subscription request body, and nothing ties
 * the two parts together. It defines no toString, so printing it gives Object's default form.
 */
package com.hihonor.calendar.intelligent.requestbean.bindpush;

import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;

public class EventSubRequestBody {
    private EndPoint endpoint;

    private EventSubscribeInfo eventSubscribeInfo;

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public EventSubscribeInfo getEventSubscribeInfo() {
        return eventSubscribeInfo;
    }

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setEventSubscribeInfo(EventSubscribeInfo eventSubscribeInfo) {
        this.eventSubscribeInfo = eventSubscribeInfo;
    }
}
