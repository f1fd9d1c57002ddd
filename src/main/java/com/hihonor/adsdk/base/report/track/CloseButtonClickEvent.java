/*
 * Reports a close-button tap as action 5, code 0 and event type 11; because ext is empty, no
 * __EXT__ is written.
 */
package com.hihonor.adsdk.base.report.track;

public class CloseButtonClickEvent extends AbstractAdEvent {
    public CloseButtonClickEvent() {
        int action = 5;
        int code = 0;
        String msg = "Click ad close button";
        putCommonFields(action, code, msg, "");
    }

    @Override
    public int getEventType() {
        return 11;
    }
}
