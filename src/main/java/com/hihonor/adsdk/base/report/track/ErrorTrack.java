/*
 * Reports an error event carrying the error code and message in the common fields.
 */
package com.hihonor.adsdk.base.report.track;

public class ErrorTrack extends AbstractAdEvent {
    public ErrorTrack(int errorCode, String errorMsg) {
        putCommonFields(7, errorCode, errorMsg, "");
    }

    @Override
    public int getEventType() {
        return 15;
    }
}
