/*
 * OkHttp call factory that hands every request to AccountRule.createCall and returns that Call.
 */
package com.hihonor.adsdk.common.video.datasource;

import okhttp3.Call;
import okhttp3.Request;

public final class SharedCallFactory implements Call.Factory {
    public SharedCallFactory() {
    }

    @Override
    public final Call newCall(Request request) {
        return AccountRule.createCall(request);
    }
}
