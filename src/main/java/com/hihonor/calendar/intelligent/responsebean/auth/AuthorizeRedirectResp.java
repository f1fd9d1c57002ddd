package com.hihonor.calendar.intelligent.responsebean.auth;

/**
 * Reply to an authorization redirect or token refresh: a result code and message, the token, and
 * the earlier account when the service was already authorized under another one.
 */
public class AuthorizeRedirectResp {
    String code;

    String message;

    TokenInfo tokenInfo;

    DuplicateCpAccountInfo duplicateCpAccountInfo;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public TokenInfo getTokenInfo() {
        return tokenInfo;
    }

    public DuplicateCpAccountInfo getDuplicateCpAccountInfo() {
        return duplicateCpAccountInfo;
    }
}
