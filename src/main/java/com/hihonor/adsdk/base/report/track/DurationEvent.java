/*
 * Reports a duration as action 9, code 0 and event type 24, with an empty message and the duration
 * in the JSON extension.
 */
package com.hihonor.adsdk.base.report.track;

public class DurationEvent extends AbstractAdEvent {
    /**
     * DurationEvent
     *
     * @param duration duration
     */
    public DurationEvent(int duration) {
        int action = 9;
        int code = 0;
        putCommonFields(action, code, "", "{\"duration\":\"" + duration + "\"}");
    }

    @Override
    public int getEventType() {
        return 24;
    }
}
