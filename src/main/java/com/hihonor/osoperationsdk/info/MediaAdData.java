/*
 * Mutable wrapper around one fetched PictureTextExpressAd, tagging it with the ids, area code,
 * space code and fetch time that link it to its request. bindState and exposeState are Strings;
 * the short constructor sets both to "1", and any other value arrives only through the long
 * constructor or the setters.
 */
package com.hihonor.osoperationsdk.info;

import com.hihonor.adsdk.base.api.feed.PictureTextExpressAd;

/**
 * 请求到的广告的实体
 *
 */
public class MediaAdData {
    private String adId;
    /**
     * adRequestId and requestId are both Strings passed side by side, adRequestId first, so the
     * compiler cannot catch the two being swapped at a call site.
     */
    private String adRequestId;
    private String adUnitId;
    private String areaCode;
    private String bindState;
    /**
     * The ad object returned by the ad SDK; every other field is String metadata about it.
     */
    private PictureTextExpressAd data;
    private String exposeState;
    /**
     * Held as a String, so its format is whatever the caller supplies.
     */
    private String obtainTime;
    private String requestId;
    private String spaceCode;

    public MediaAdData(PictureTextExpressAd data, String adId, String areaCode, String adUnitId, String adRequestId,
            String requestId, String obtainTime, String spaceCode) {
        // Delegates with bindState and exposeState both "1", keeping spaceCode as the last
        // argument in both signatures; for example, an instance built this way returns "1" from
        // getBindState() and getExposeState() until a setter changes them.
        this(data, adId, areaCode, adUnitId, adRequestId, requestId, obtainTime, "1", "1", spaceCode);
    }

    public MediaAdData(PictureTextExpressAd data, String adId, String areaCode, String adUnitId, String adRequestId,
            String requestId, String obtainTime, String bindState, String exposeState, String spaceCode) {
        this.data = data;
        this.adId = adId;
        this.areaCode = areaCode;
        this.adUnitId = adUnitId;
        this.adRequestId = adRequestId;
        this.requestId = requestId;
        this.obtainTime = obtainTime;
        this.bindState = bindState;
        this.exposeState = exposeState;
        this.spaceCode = spaceCode;
    }

    public String getAdId() {
        return this.adId;
    }

    public String getAdRequestId() {
        return this.adRequestId;
    }

    public String getAdUnitId() {
        return this.adUnitId;
    }

    public String getAreaCode() {
        return this.areaCode;
    }

    public String getBindState() {
        return this.bindState;
    }

    public PictureTextExpressAd getData() {
        return this.data;
    }

    public String getExposeState() {
        return this.exposeState;
    }

    public String getObtainTime() {
        return this.obtainTime;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getSpaceCode() {
        return this.spaceCode;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setBindState(String bindState) {
        this.bindState = bindState;
    }

    public void setData(PictureTextExpressAd data) {
        this.data = data;
    }

    public void setExposeState(String exposeState) {
        this.exposeState = exposeState;
    }

    public void setObtainTime(String obtainTime) {
        this.obtainTime = obtainTime;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSpaceCode(String spaceCode) {
        this.spaceCode = spaceCode;
    }
}
