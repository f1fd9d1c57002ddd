/*
 * Carries the data of an authorization redirect: the endpoint, the authorization code received,
 * the account sequence and the auth type. It is a plain mutable holder in which setters store
 * values as given, getters return them unchanged, and every field starts as null.
 */
package com.hihonor.calendar.intelligent.requestbean.auth;

import com.hihonor.calendar.intelligent.requestbean.commoninfo.EndPoint;

public class AuthorizeRedirectReq {
    EndPoint endpoint;

    /**
     * Package-private and never validated, so an unset code stays null and toString prints it as
     * 'null'.
     */
    String authCode;

    String cpAccountSeq;

    String authType;

    public String getAuthCode() {
        return authCode;
    }

    public String getAuthType() {
        return authType;
    }

    public String getCpAccountSeq() {
        return cpAccountSeq;
    }

    public EndPoint getEndpoint() {
        return endpoint;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setCpAccountSeq(String cpAccountSeq) {
        this.cpAccountSeq = cpAccountSeq;
    }

    public void setEndpoint(EndPoint endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public String toString() {
        return "AuthorizeRedirectReq{" +
                "endpoint=" + endpoint +
                ", authCode='" + authCode + '\'' +
                ", cpAccountSeq='" + cpAccountSeq + '\'' +
                ", authType='" + authType + '\'' +
                '}';
    }
}
