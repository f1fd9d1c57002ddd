/*
 * Static and instance helpers that each fill one ReportSdkEvent with a fixed report type and the
 * fields that type uses, then call report. reportOpenSessionException fills an event the caller
 * built, while getOpenSessionExReporter returns a builder preset to the open-session type, so
 * callers can chain fields and send with reportEvent. Which fields an event carries is decided in
 * ReportSdkEvent.toHiEvent, so a field set here that the type's case ignores does not appear in
 * the built event.
 */
package com.hihonor.hwddmp.sdkdfx;

import com.hihonor.hwddmp.utils.SafetyUtils;

public class ReportSdkConstructError {
    private static final String TAG = "ReportSdkConstructError";

    /**
     * Fills only service name and error type, the two fields toHiEvent emits for this type.
     */
    public void reportDMServiceRunFailed(int errorType, String serviceName) {
        ReportSdkEvent reportEvent = new ReportSdkEvent();
        reportEvent.setReportEventType(ReportSdkEvent.ReportType.DISTRIBUTED_NET_SERVICE_RUNNING_FAILED);
        reportEvent.setServiceName(serviceName);
        reportEvent.setErrorType(errorType);
        reportEvent.report();
    }

    /**
     * Only the error code is set, and toHiEvent has no case for CONFILICT_INTERFACE_CALL, so the
     * built event carries just the type's numeric id.
     */
    public void reportCofilictInterfaceCallException(int errorCode) {
        ReportSdkEvent reportEvent = new ReportSdkEvent();
        reportEvent.setReportEventType(ReportSdkEvent.ReportType.CONFILICT_INTERFACE_CALL);
        reportEvent.setErrorCode(errorCode);
        reportEvent.report();
    }

    /**
     * The caller's event is reused, so any fields already set on it, such as package name or node
     * id, go out with it; reportEvent must not be null.
     */
    public static void reportOpenSessionException(int errorCode, int errorType, ReportSdkEvent reportEvent) {
        reportEvent.setReportEventType(ReportSdkEvent.ReportType.OPENSESSION_EVENT);
        reportEvent.setErrorType(errorType);
        reportEvent.setErrorCode(errorCode);
        reportEvent.report();
    }

    public static void reportOpenSessionTimeout(String busName, long delayTime, int sessionType, String uniqueId) {
        ReportSdkEvent reportEvent = new ReportSdkEvent();
        reportEvent.setReportEventType(ReportSdkEvent.ReportType.OPENSESSION_TIMEOUT);
        // 600010 is passed through as the error code and is emitted under the Err key.
        reportEvent.setErrorCode(600010);
        // the timeout event reports the bus name from the session name field
        reportEvent.setMySessionName(busName);
        reportEvent.setDelayTime(delayTime);
        reportEvent.setSessionType(sessionType);
        reportEvent.setUniqueId(uniqueId);
        reportEvent.report();
    }

    public static void reportDBSTransportErrro(int errorCode, String pkgName) {
        ReportSdkEvent reportEvent = new ReportSdkEvent();
        // toHiEvent emits the error code and package name for this type.
        reportEvent.setReportEventType(ReportSdkEvent.ReportType.SECURITY_EXCEPTION_EVENTID);
        reportEvent.setErrorCode(errorCode);
        reportEvent.setPackageName(pkgName);
        reportEvent.report();
    }

    public static ReportEventBuilder getOpenSessionExReporter() {
        ReportEventBuilder mReport = new ReportEventBuilder();
        mReport.setReportEventType(ReportSdkEvent.ReportType.OPENSESSION_EVENT);
        return mReport;
    }

    public static class ReportEventBuilder {
        /**
         * Each builder owns one event; calling reportEvent again reports that same event again,
         * with any fields set since.
         */
        private ReportSdkEvent mReportEvent = new ReportSdkEvent();

        public ReportEventBuilder setReportEventType(ReportSdkEvent.ReportType reportType) {
            this.mReportEvent.setReportEventType(reportType);
            return this;
        }

        public ReportEventBuilder setErrorCode(int errorCode) {
            this.mReportEvent.setErrorCode(errorCode);
            return this;
        }

        public ReportEventBuilder setPackageName(String packageName) {
            this.mReportEvent.setPackageName(packageName);
            return this;
        }

        public ReportEventBuilder setMySessionName(String sessionName) {
            this.mReportEvent.setMySessionName(sessionName);
            return this;
        }

        public ReportEventBuilder setPeerSessionName(String peerSessionName) {
            this.mReportEvent.setPeerSessionName(peerSessionName);
            return this;
        }

        public ReportEventBuilder setNodeID(String nodeID) {
            // The node id is stored as returned by SafetyUtils.toSecureStringDeviceID, not as
            // given.
            this.mReportEvent.setNodeID(SafetyUtils.toSecureStringDeviceID(nodeID));
            return this;
        }

        public ReportEventBuilder setSessionType(int sessionType) {
            this.mReportEvent.setSessionType(sessionType);
            return this;
        }

        public ReportEventBuilder setParam(String params) {
            this.mReportEvent.setParam(params);
            return this;
        }

        public void reportEvent() {
            this.mReportEvent.report();
        }
    }
}
