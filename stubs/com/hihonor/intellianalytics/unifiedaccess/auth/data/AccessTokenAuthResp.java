// Stand-in for the intelligence unified-access SDK (not served): the gateway's token reply.
package com.hihonor.intellianalytics.unifiedaccess.auth.data;

public class AccessTokenAuthResp {
    private String code;
    private TokenData data;

    public String getCode() {
        return code;
    }

    public TokenData getData() {
        return data;
    }

    public static class TokenData {
        private String accessToken;
        private long expireTime;

        public String getAccessToken() {
            return accessToken;
        }

        public long getExpireTime() {
            return expireTime;
        }
    }
}
