/*
 * Holds the access token, app id, business tag and uid for one request as strings, the same four
 * fields as QueryReplicationTtsListRequest; the plain getters and setters apply no checks, so
 * unset fields read as null.
 */
package com.hihonor.intelligent.entity;

public class UpgradeReplicationTtsRequest {
    private String accessToken;

    private String appId;

    private String businessTag;

    private String uid;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getBusinessTag() {
        return this.businessTag;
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

    public void setBusinessTag(String businessTag) {
        this.businessTag = businessTag;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
