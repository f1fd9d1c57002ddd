package com.hihonor.calendar.wps.push;

/**
 * A push message for a work calendar: the service and account it concerns, the event name
 * ("wps.open.calendar" for WPS calendar changes) and the event's parameters as JSON text.
 */
public class PushData {
    String serviceId;

    String cpAccountSeq;

    String eventName;

    String parameters;

    public String getServiceId() {
        return serviceId;
    }

    public String getCpAccountSeq() {
        return cpAccountSeq;
    }

    public String getEventName() {
        return eventName;
    }

    public String getParameters() {
        return parameters;
    }
}
