/*
 * Holds the inputs of a token refresh: an endpoint, a service id and an account sequence, with no
 * auth type field unlike the cancel request. Values pass through setters and getters unchanged and
 * default to null.
 */
package com.hihonor.calendar.intelligent.requestbean.auth;

import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;

public class TokenRefreshReq {
    EndPoint endpoint;

    String serviceId;

    String cpAccountSeq;

    public String getCpAccountSeq() {
        return cpAccountSeq;
    }

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public String getServiceId() {
        return serviceId;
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
        return "TokenRefreshReq{" +
                "endpoint=" + endpoint +
                ", serviceId='" + serviceId + '\'' +
                ", cpAccountSeq='" + cpAccountSeq + '\'' +
                '}';
    }
}
