/*
 * Names what to subscribe to with three private strings: a service id, an account sequence and an
 * auth type, each read and written through accessors without checks. EventUnsubscribeInfo has the
 * same three fields, but the two types are unrelated and one cannot be passed where the other is
 * expected.
 */
package com.hihonor.calendar.intelligent.requestbean.bindpush;

public class EventSubscribeInfo {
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
