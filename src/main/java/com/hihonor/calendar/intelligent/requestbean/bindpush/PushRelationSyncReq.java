package com.hihonor.calendar.intelligent.requestbean.bindpush;

import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;

import java.util.List;

/**
 * Binds or unbinds the push token to the given services.
 */
public class PushRelationSyncReq {
    EndPoint endpoint;

    String operation;

    String hnPushToken;

    List<String> serviceList;

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    public void setHnPushToken(String hnPushToken) {
        this.hnPushToken = hnPushToken;
    }

    public void setServiceList(List<String> serviceList) {
        this.serviceList = serviceList;
    }
}
