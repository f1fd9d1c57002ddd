// Stand-in for the voice kit replication-TTS SDK (not served): who asks for a voice-model upgrade.
package com.hihonor.voicekit.replicationtts.request;

public class UpgradeReplicationTtsRequest {
    private String accessToken;
    private String appId;
    private String uid;

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
