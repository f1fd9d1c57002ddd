/*
 * Carries a call outcome, one of five Status values, with an optional payload string that toString
 * prints as "null" when absent.
 */
package com.hihonor.hwddmp;

public class RStatus {
    public String data;
    public Status status;

    public enum Status {
        SUCC,
        DISCONNECTED,
        TIMEOUT,
        TRANSFERERR,
        INTERNALERR
    }

    RStatus(Status status) {
        this(status, null);
    }

    RStatus(Status status, String data) {
        this.data = data;
        this.status = status;
    }

    public String toString() {
        return "status=" + status.name() + ", data=" + (data == null ?  "null" : data);
    }
}
