/*
 * Builds the app-info click event with action 12, code 0, a fixed message and the subtype in the
 * extension.
 */
package com.hihonor.adsdk.base.report.track;

public class AppClickInfoEvent extends AbstractAdEvent {
    /**
     * AppClickInfoEvent
     *
     * @param clickSubType clickSubType
     */
    public AppClickInfoEvent(int clickSubType) {
        int action = 12;
        int code = 0;
        String msg = "Ad click app info.";
        // For clickSubType 2 this yields {"type":"2"}, which putCommonFields then encodes.
        String ext = "{\"type\":\"" + clickSubType + "\"}";
        putCommonFields(action, code, msg, ext);
    }

    @Override
    public int getEventType() {
        return 33;
    }
}
