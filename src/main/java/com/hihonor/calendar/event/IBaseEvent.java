/*
 * Gives implementers a log tag and -1 as the invalid event id.
 */
package com.hihonor.calendar.event;

public interface IBaseEvent {
    String TAG = "IBaseEvent";

    long INVALID_EVENT_ID = -1;
}
