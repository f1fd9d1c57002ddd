/*
 * Identifies the subscription to remove by service id, account sequence and auth type. The setters
 * store plain strings without checks, so the caller must set all three, and any field left unset
 * reads back as null.
 */
package com.hihonor.calendar.intelligent.requestbean.bindpush;

public class EventUnsubscribeInfo {
    private String serviceId;

    private String cpAccountSeq;

    private String authType;

    public String getAuthType() {
        return authType;
    }

    public String getCpAccountSeq() {
        return cpAccountSeq;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCpAccountSeq(String cpAccountSeq) {
        this.cpAccountSeq = cpAccountSeq;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
