// Stand-in for the intelligence unified-access SDK (not served): the gateway's challenge reply.
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

public class AccessChallengeResp {
    private String code;
    private String message;
    private String data;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
