// Stand-in for the intelligence unified-access SDK (not served): the result of a gateway auth, with the token and the headers to send.
package com.hihonor.intellianalytics.unifiedaccess.auth;

import java.util.HashMap;
import java.util.Map;

public class IntelligentAccessAuthResp {
    private final int code;
    private final String desc;
    private String accessToken = "";
    private final Map<String, String> requestHeaders = new HashMap<>();

    public IntelligentAccessAuthResp(AuthCodeDesc codeDesc) {
        this.code = codeDesc.getCode();
        this.desc = codeDesc.getDesc();
    }

    public IntelligentAccessAuthResp(AuthCodeDesc codeDesc, String accessToken, Map<String, String> requestHeaders) {
        this(codeDesc);
        this.accessToken = accessToken;
        this.requestHeaders.putAll(requestHeaders);
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    @Override
    public String toString() {
        return "code: " + code + ", desc: " + desc;
    }
}
