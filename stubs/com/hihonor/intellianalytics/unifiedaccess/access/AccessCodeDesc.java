// Stand-in for the intelligence unified-access SDK (not served): result codes of gateway requests.
package com.hihonor.intellianalytics.unifiedaccess.access;

public enum AccessCodeDesc {
    ACCESS_SUCCESS(0, "access success"),
    ACCESS_FAILED(1, "access failed"),
    HAS_NOT_INIT(2, "has not init"),
    NET_DISCONNECT(3, "network disconnected"),
    UN_MATCHING_AUTH_TYPE(4, "unmatching auth type"),
    AUTH_FAILED(5, "auth failed"),
    GET_CERT_FAILED_OF_PKI(6, "get pki cert failed"),
    UPLOAD_FILES_EMPTY(7, "upload files empty"),
    GET_CERT_FAILED_OF_COS(8, "get cos cert failed");

    private final int code;
    private final String desc;

    AccessCodeDesc(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
