package report;

import com.hihonor.android.app.HiEventEx;
import com.hihonor.android.app.HiViewEx;

/**
 * The device bus's report of an openSession that timed out (NearbySessionBridge) or failed
 * (SessionServiceFacade). Unset fields are left out of the event.
 */
public class OpenTimeoutEvent implements HiViewEx.Reportable {
    /** Which of the two reports this is; its name goes into the event as "eventType". */
    public enum ReportEventType {
        OPENSESSION_TIMEOUT,
        OPENSESSION_EVENT
    }

    private ReportEventType reportEventType;
    private Integer errorCode;
    private String sessionName;
    private Long delayTime;
    private Integer sessionType;
    private String sessionTag;
    private String resolvedPkg;
    private String peerSessionName;
    private String pkgName;
    private String mySessionName;
    private Integer flags;

    public void setReportEventType(ReportEventType reportEventType) {
        this.reportEventType = reportEventType;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrCode(int errCode) {
        this.errorCode = errCode;
    }

    public void setSessionName(String sessionName) {
        this.sessionName = sessionName;
    }

    public void setDelayTime(long delayTime) {
        this.delayTime = delayTime;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }

    public void setSessionTag(String sessionTag) {
        this.sessionTag = sessionTag;
    }

    public void setResolvedPkg(String resolvedPkg) {
        this.resolvedPkg = resolvedPkg;
    }

    public void setPeerSessionName(String peerSessionName) {
        this.peerSessionName = peerSessionName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setMySessionName(String mySessionName) {
        this.mySessionName = mySessionName;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public HiEventEx toHiEvent() {
        // No event id of the bus's own is known here, so the event goes out under id 0.
        HiEventEx event = new HiEventEx(0);
        putIfSet(event, "eventType", reportEventType == null ? null : reportEventType.name());
        putIfSet(event, "errorCode", errorCode);
        putIfSet(event, "sessionName", sessionName);
        putIfSet(event, "delayTime", delayTime);
        putIfSet(event, "sessionType", sessionType);
        putIfSet(event, "sessionTag", sessionTag);
        putIfSet(event, "resolvedPkg", resolvedPkg);
        putIfSet(event, "peerSessionName", peerSessionName);
        putIfSet(event, "pkgName", pkgName);
        putIfSet(event, "mySessionName", mySessionName);
        putIfSet(event, "flags", flags);
        return event;
    }

    private static void putIfSet(HiEventEx event, String key, Object value) {
        if (value != null) {
            event.putString(key, String.valueOf(value));
        }
    }
}
