/*
 * Carries the result of a recommendation: a MediaAd plus an optional operation-slot JSON string.
 * Both fields are public and also have getters and setters. The one-argument constructor leaves
 * opsJson null, so readers must handle a missing JSON string.
 */
package com.hihonor.osoperationsdk.info;

import com.hihonor.osoperationsdk.view.MediaAd;

/**
 * RecommendResult 返回信息
 *
 */
public class RecommendResult {
    public MediaAd mMediaAd;
    public String opsJson;

    /**
     * RecommendResult
     *
     * @param mediaAd mMediaAd
     */
    public RecommendResult(MediaAd mediaAd) {
        mMediaAd = mediaAd;
    }

    /**
     * RecommendResult
     *
     * @param mediaAd mMediaAd
     * @param ops 运营位json
     */
    public RecommendResult(MediaAd mediaAd, String ops) {
        mMediaAd = mediaAd;
        opsJson = ops;
    }

    public MediaAd getMediaAd() {
        return mMediaAd;
    }

    public String getOpsJson() {
        return opsJson;
    }

    public void setMediaAd(MediaAd mediaAd) {
        mMediaAd = mediaAd;
    }

    public void setOpsJson(String ops) {
        opsJson = ops;
    }
}
