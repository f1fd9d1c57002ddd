/*
 * Holds the parameters of an authorization-cancel request: an endpoint, a service id, the account
 * sequence whose authorization is cancelled, and an auth type. Setters store values with no checks
 * and getters return them unchanged, so any field can stay null.
 */
package com.hihonor.calendar.intelligent.requestbean.auth;

import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;

public class AuthorizeCancelReq {
    /**
     * Package-private, like the other fields here, so other classes in this package can read or
     * write it directly without the setters.
     */
    EndPoint endpoint;

    String serviceId;

    // 需要进行取消授权的账号id
    String cpAccountSeq;

    String authType;

    public String getAuthType() {
        return authType;
    }

    public String getCpAccountSeq() {
        return cpAccountSeq;
    }

    public EndPoint getEndpoint() {
        return endpoint;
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

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    @Override
    public String toString() {
        return "AuthorizeCancelReq{" +
                "endpoint=" + endpoint +
                ", serviceId='" + serviceId + '\'' +
                ", cpAccountSeq='" + cpAccountSeq + '\'' +
                ", authType='" + authType + '\'' +
                '}';
    }
}
