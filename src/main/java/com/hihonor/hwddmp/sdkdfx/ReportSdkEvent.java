/*
 * Collects the fields of one diagnostic event and converts them into a HiEventEx on demand.
 * Callers set a ReportType and whichever fields that type needs, then call report, which passes
 * this object to HiViewEx.report as a Reportable. toHiEvent builds the event from the type's
 * numeric code and adds only the fields its switch case names, under keys from ReportItemKey.
 * Fields never set keep Java defaults: null strings and zero numbers.
 */
package com.hihonor.hwddmp.sdkdfx;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;

public class ReportSdkEvent implements HiViewEx.Reportable {
    private static final String TAG = "ReportSdkEvent";
    /**
     * Every field is optional to set; which ones reach the event depends only on type, through the
     * switch in toHiEvent.
     */
    private long delayTime;
    private int errorCode;
    private int errorType;
    private String mySessionName;
    private String nodeID;
    private String packageName;
    private String param;
    private String peerSessionName;
    private String serviceName;
    private int sessionType;
    private ReportType type;
    private String uniqueId;

    /**
     * The three error enums share one shape: a description and an int, where getErrorCode returns
     * the int stored in the field named errorType.
     */
    public enum DistributedNetServiceRunningFailed {
        START_TIME_OUT("start time out", 1),
        SERVICE_NOT_EXIST("device monitor service does not exist", 2),
        NO_MEMORY("no memory", 3),
        CAN_NOT_BOOT("device monitor service can not boot", 4),
        CRASH("device monitor service crash", 5),
        BE_KILLED("device monitor service be killed", 6);
        
        private String errorDescription;
        private int errorType;

        private DistributedNetServiceRunningFailed(String errorDescription, int errorType) {
            this.errorDescription = errorDescription;
            this.errorType = errorType;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }

        public int getErrorCode() {
            return this.errorType;
        }
    }

    public enum CofilictInterfaceCallErrorCode {
        SERVICE_IS_DISCONNECT("remote service connection is closed", 3),
        BINDER_NOT_READY("binder is not ready now, call interface failed", 4),
        PERMISSION_DENIED("this calling is not allowed, beacause it has no permission", 4);
        
        private String errorDescription;
        private int errorType;

        private CofilictInterfaceCallErrorCode(String errorDescription, int errorType) {
            this.errorDescription = errorDescription;
            this.errorType = errorType;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }

        public int getErrorCode() {
            return this.errorType;
        }
    }

    public enum SecurityExceptionErrorCode {
        DEVICE_VERIFY_FAILED("verifyDevice return is failed", 1),
        CALLAPP_PACKNAME_VERIFY_FAILED("verify calling app package name return is failed", 2);
        
        private String errorDescription;
        private int errorType;

        private SecurityExceptionErrorCode(String errorDescription, int errorType) {
            this.errorDescription = errorDescription;
            this.errorType = errorType;
        }

        public String getErrorDescription() {
            return this.errorDescription;
        }

        public int getErrorCode() {
            return this.errorType;
        }
    }

    /**
     * Each type maps to the numeric event id passed to the HiEventEx constructor in toHiEvent;
     * changing a value changes the id every event of that type is built with.
     */
    public enum ReportType {
        DISTRIBUTED_NET_SERVICE_RUNNING_FAILED(950000300),
        CONFILICT_INTERFACE_CALL(950000380),
        SECURITY_EXCEPTION_EVENTID(950000804),
        OPENSESSION_EVENT(906006041),
        OPENSESSION_TIMEOUT(991931130);
        
        private int dfxCode;

        private ReportType(int dfxCode) {
            this.dfxCode = dfxCode;
        }

        public int getDfxCode() {
            return this.dfxCode;
        }
    }

    /**
     * Maps each item to the key string written into the event. Keys are matched by their exact
     * text, so renaming an enum constant leaves events unchanged but editing its string changes
     * them.
     */
    private enum ReportItemKey {
        ERROR_TYPE("ERROR_TYPE"),
        SERVICE_NAME("SERVICE_NAME"),
        ERROR_CODE("ErrorCode"),
        PACKAGE_NAME("PackageName"),
        NODE_ID("NODEID"),
        MY_SESSION_NAME("MySessionName"),
        PEER_SESSION_NAME("PeerSessionName"),
        PARAM("Param"),
        SESSION_TYPE("SessionType"),
        DEV_ID("Dev"),
        BUS_NAME("Bus"),
        LINK("Link"),
        ERR("Err"),
        DELAY_TIME("Delay"),
        UNIQUE_ID("SessionId");
        
        private String key;

        private ReportItemKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return this.key;
        }
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setReportEventType(ReportType eventId) {
        this.type = eventId;
    }

    public void setErrorType(int errorType) {
        this.errorType = errorType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setNodeID(String nodeID) {
        this.nodeID = nodeID;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setMySessionName(String mySessionName) {
        this.mySessionName = mySessionName;
    }

    public void setPeerSessionName(String peerSessionName) {
        this.peerSessionName = peerSessionName;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    /**
     * Hands this object to HiViewEx.report; the event contents come from toHiEvent, so type must
     * be set before reporting.
     */
    public void report() {
        HiViewEx.report(this);
    }

    public HiEventEx toHiEvent() {
        // type is dereferenced without a check, so a null type makes this throw before the switch.
        // For example, OPENSESSION_TIMEOUT gives new HiEventEx(991931130) followed by the five
        // fields of that case.
        HiEventEx reportEx = new HiEventEx(this.type.getDfxCode());
        switch (this.type) {
            case DISTRIBUTED_NET_SERVICE_RUNNING_FAILED:
                // Each put returns an object that accepts further puts, which lets every case add
                // its fields in one chained statement.
                reportEx.putString(ReportItemKey.SERVICE_NAME.getKey(), this.serviceName).putInt(ReportItemKey.ERROR_TYPE.getKey(), this.errorType);
                break;
            case SECURITY_EXCEPTION_EVENTID:
                reportEx.putInt(ReportItemKey.ERROR_CODE.getKey(), this.errorCode).putString(ReportItemKey.PACKAGE_NAME.getKey(), this.packageName);
                break;
            case OPENSESSION_EVENT:
                // The open-session case emits seven fields; any that were never set go in as null
                // strings or 0, since nothing here checks them.
                reportEx.putString(ReportItemKey.PACKAGE_NAME.getKey(), this.packageName).putString(ReportItemKey.NODE_ID.getKey(), this.nodeID).putString(ReportItemKey.MY_SESSION_NAME.getKey(), this.mySessionName).putString(ReportItemKey.PEER_SESSION_NAME.getKey(), this.peerSessionName).putInt(ReportItemKey.SESSION_TYPE.getKey(), this.sessionType).putString(ReportItemKey.PARAM.getKey(), this.param).putInt(ReportItemKey.ERROR_CODE.getKey(), this.errorCode);
                break;
            case OPENSESSION_TIMEOUT:
                // errorCode goes under the Err key here rather than ErrorCode, and delayTime is
                // the only long field emitted by any case.
                reportEx.putString(ReportItemKey.BUS_NAME.getKey(), this.mySessionName).putInt(ReportItemKey.ERR.getKey(), this.errorCode).putLong(ReportItemKey.DELAY_TIME.getKey(), this.delayTime).putInt(ReportItemKey.SESSION_TYPE.getKey(), this.sessionType).putString(ReportItemKey.UNIQUE_ID.getKey(), this.uniqueId);
                break;
        }
        return reportEx;
    }
}
