package com.hihonor.calendar.intelligent.responsebean.auth;

/**
 * The access token that the cloud returns for an authorized service.
 */
public class TokenInfo {
    // 服务方访问令牌
    String token;

    public String getToken() {
        return token;
    }
}
