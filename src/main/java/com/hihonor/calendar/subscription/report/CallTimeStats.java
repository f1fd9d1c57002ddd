/*
 * Holds a call's start time and data length. Each is written by its setter and read back by its
 * getter, and both read 0 until set.
 */
package com.hihonor.calendar.subscription.report;

public final class CallTimeStats {
    private long dataLength;
    private long startCallTime;

    public void setEndCallTime(long time) {
    }

    public void setStartCallTime(long time) {
        this.startCallTime = time;
    }

    public void setTotalTime(long time) {
    }

    public void setDataLength(long length) {
        this.dataLength = length;
    }

    public final long getDataLength() {
        return this.dataLength;
    }

    public final long getStartCallTime() {
        return this.startCallTime;
    }
}
