/*
 * Bundles an endpoint and an InquireInfo into one service-list query. Both fields are
 * package-private and null until set.
 */
package com.hihonor.calendar.intelligent.requestbean.servicelist;

import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;

import java.io.Serializable;

/**
 * 服务列表查询
 */
public class ServiceListQueryReq implements Serializable {
    EndPoint endpoint;

    /**
     * Holds the inquiry id and intent filters, and its own toString supplies the nested text in
     * this class's toString.
     */
    InquireInfo inquire;

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public InquireInfo getInquire() {
        return inquire;
    }

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setInquire(InquireInfo inquire) {
        this.inquire = inquire;
    }

    @Override
    public String toString() {
        return "ServiceListQueryReq{" +
                "endpoint=" + endpoint +
                ", inquire=" + inquire +
                '}';
    }
}
