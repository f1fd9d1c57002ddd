/*
 * Holds the access token, app id, business tag and uid for one request as plain strings. The
 * getters and setters neither validate nor default anything, so unset fields stay null and the
 * object can still be changed after it is filled.
 */
package com.hihonor.intelligent.entity;

public class QueryReplicationTtsListRequest {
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
