// Stand-in for the vendor framework's distributed tracing (ROM extension API, served by no
// registry). A plain device traces nothing: ids are empty and points are not recorded.
package com.hihonor.android.app;

public final class HiTrace {
    private static final ThreadLocal<HiTraceId> CURRENT = ThreadLocal.withInitial(HiTraceId::new);

    private HiTrace() {
    }

    public static HiTraceId getId() {
        return CURRENT.get();
    }

    public static void setId(HiTraceId id) {
        CURRENT.set(id == null ? new HiTraceId() : id);
    }

    public static void clearId() {
        CURRENT.set(new HiTraceId());
    }

    public static HiTraceId begin(String name, int flags) {
        return CURRENT.get();
    }

    public static HiTraceId createSpan() {
        return CURRENT.get();
    }

    public static void tracePoint(int type, HiTraceId id, String format, Object... args) {
    }
}
