// Stand-in for the vendor framework's trace id (ROM extension API, served by no registry).
package com.hihonor.android.app;

import java.util.Arrays;

public class HiTraceId {
    private final byte[] bytes;

    public HiTraceId() {
        this(new byte[0]);
    }

    public HiTraceId(byte[] bytes) {
        this.bytes = bytes == null ? new byte[0] : bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public boolean isValid() {
        return bytes.length > 0;
    }

    @Override
    public String toString() {
        return Arrays.toString(bytes);
    }

    public long getChainId() {
        return 0L;
    }

    public long getSpanId() {
        return 0L;
    }

    public long getParentSpanId() {
        return 0L;
    }
}
