/*
 * Carries five string values for one request: access token, app id, hosting mode, person code and
 * uid. Each has a plain getter and setter with no checks, copying or defaults, so any field never
 * set reads back as null and a setter can overwrite a value at any time.
 */
package com.hihonor.intelligent.entity;

public class DeleteReplicationTtsRequest {
    private String accessToken;

    private String appId;

    private String hostingMode;

    private String personCode;

    private String uid;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getHostingMode() {
        return this.hostingMode;
    }

    public String getPersonCode() {
        return this.personCode;
    }

    public String getUid() {
        return this.uid;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setHostingMode(String hostingMode) {
        this.hostingMode = hostingMode;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
