// Stand-in for the intelligence unified-access SDK (not served): the gateway's challenge reply.
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

public class AccessChallengeResp {
    private String data;

    public String getData() {
        return data;
    }
}
