/*
 * Passes a byte array from a setData caller to a thread in getData, which waits up to timeout ms
 * and returns null if nothing was set. Once opened, the condition is never closed again.
 */
package com.hihonor.hwddmp.servicebus;

import android.os.ConditionVariable;

public class PendingPacket {
    public int seq;
    public byte[] data;
    private ConditionVariable dataCV;

    public PendingPacket(int seq) {
        this.seq = seq;
        data = null;
        dataCV = new ConditionVariable(false);
    }

    public void setData(byte[] data) {
        this.data = data;
        dataCV.open();
    }

    public byte[] getData(long timeout) {
        dataCV.block(timeout);
        return data;
    }
}
