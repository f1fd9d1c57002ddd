/*
 * Holds one trace id and wraps the static HiTrace calls around it. The id comes from a byte array
 * or from HiTrace.getId(); beginTrace replaces it, startTrace installs it, tracelog records points
 * against it and endTrace clears the installed id.
 */
package com.hihonor.hwddmp.sdkdfx;

import com.hihonor.android.app.HiTrace;
import com.hihonor.android.app.HiTraceId;

public class HiTraceSdkWrapper {
    public static final int HITRACE_TP_CR = 1;
    public static final int HITRACE_TP_CS = 0;
    public static final int HITRACE_TP_GENERAL = 4;
    public static final int HITRACE_TP_MAX = 4;
    public static final int HITRACE_TP_MIN = 0;
    public static final int HITRACE_TP_SR = 3;
    public static final int HITRACE_TP_SS = 2;
    public static final int ID_ARRAY_LEN = 16;
    private HiTraceId mHitraceId;

    public HiTraceSdkWrapper(byte[] hitraceId) {
        this.mHitraceId = new HiTraceId(hitraceId);
    }

    public HiTraceSdkWrapper() {
        this.mHitraceId = HiTrace.getId();
    }

    public void beginTrace(String name) {
        // A valid id is replaced by the result of createSpan; an invalid one is replaced by a new
        // trace begun under the given name with flags 0.
        if (this.mHitraceId.isValid()) {
            this.mHitraceId = HiTrace.createSpan();
        } else {
            this.mHitraceId = HiTrace.begin(name, 0);
        }
    }

    public void startTrace() {
        HiTrace.setId(this.mHitraceId);
    }

    public void endTrace() {
        HiTrace.clearId();
    }

    public byte[] getTraceid() {
        return this.mHitraceId.toBytes();
    }

    /**
     * The HITRACE_TP_ constants above, from 0 to 4, are the values this class defines for type.
     */
    public void tracelog(int type, String outputInfo, Object... objs) {
        HiTrace.tracePoint(type, this.mHitraceId, outputInfo, objs);
    }

    public String traceidToString() {
        return "[" + this.mHitraceId.getChainId() + ", " + this.mHitraceId.getSpanId() + ", " + this.mHitraceId.getParentSpanId() + "]";
    }

    public String toString() {
        return this.mHitraceId.toString();
    }
}
