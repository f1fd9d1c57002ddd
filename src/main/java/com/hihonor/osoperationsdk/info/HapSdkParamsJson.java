/*
 * Package-private Gson model pairing a media id with an ad unit id; SerializedName pins the JSON
 * keys to "mediaId" and "adUnitId", so renaming the fields leaves the JSON format unchanged.
 */
package com.hihonor.osoperationsdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * Hap sdk中media配置
 *
 */
class HapSdkParamsJson {
    @SerializedName("adUnitId")
    private String adUnitId;
    @SerializedName("mediaId")
    private String mediaId;

    public HapSdkParamsJson(String mediaId, String adUnitId) {
        this.mediaId = mediaId;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public String getMediaId() {
        return this.mediaId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }
}
