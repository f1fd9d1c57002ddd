package com.hihonor.adsdk.base.report.track;

public class ReportEvent4 extends TrackEventBase {
    /**
     * ReportEvent4
     *
     * @param actionCode  actionCode
     * @param code        code
     * @param requestType requestType
     */
    public ReportEvent4(int actionCode, int code, int requestType) {

        // The action code, code and request type are all handed to setTrackIds in the base class.
        setTrackIds(actionCode, code, requestType);
    }

    @Override
    public int getEventType() {
        return 4;
    }
}
