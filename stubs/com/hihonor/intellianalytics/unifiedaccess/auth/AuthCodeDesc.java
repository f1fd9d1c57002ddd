// Stand-in for the intelligence unified-access SDK (not served): result codes of gateway auth.
package com.hihonor.intellianalytics.unifiedaccess.auth;

public enum AuthCodeDesc {
    AUTH_SUCCESS(0, "auth success"),
    AUTH_FAILED(1, "auth failed"),
    HAS_NOT_INIT(2, "has not init"),
    NET_DISCONNECT(3, "network disconnected"),
    UN_MATCHING_AUTH_TYPE(4, "unmatching auth type"),
    GET_CERT_FAILED_OF_PKI(6, "get pki cert failed");

    private final int code;
    private final String desc;

    AuthCodeDesc(int code, String desc) {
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
