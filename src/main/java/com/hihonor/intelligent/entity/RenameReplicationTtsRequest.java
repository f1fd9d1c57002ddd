/*
 * Holds five string values for one request: access token, app id, the new voice name, person code
 * and uid. Each getter returns the stored value unchanged and each setter overwrites it without
 * checks, so fields left unset read as null and nothing here rejects an empty or blank name.
 */
package com.hihonor.intelligent.entity;

public class RenameReplicationTtsRequest {
    private String accessToken;

    private String appId;

    private String newVoiceName;

    private String personCode;

    private String uid;

    public String getAccessToken() {
        return this.accessToken;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getNewVoiceName() {
        return this.newVoiceName;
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

    public void setNewVoiceName(String newVoiceName) {
        this.newVoiceName = newVoiceName;
    }

    public void setPersonCode(String personCode) {
        this.personCode = personCode;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
