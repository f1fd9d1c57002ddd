/*
 * OkHttp call factory whose calls are all built by the VideoNetManager client through
 * GoogleDataSourceFactory.
 */
package com.hihonor.adsdk.common.video.datasource;

import okhttp3.Call;
import okhttp3.Request;

public final class GoogleCallFactory implements Call.Factory {
    @Override
    public final Call newCall(Request request) {
        return GoogleDataSourceFactory.newCall2(request);
    }
}
