/*
 * Contract for an initialization step that takes an Android Context and reports an InitResp
 * through an AdCallback.
 */
package com.hihonor.adsdk.base.request;

import android.content.Context;

import com.hihonor.adsdk.base.callback.AdCallback;
import com.hihonor.adsdk.base.net.resp.InitResp;

public interface Initializer {

    void init(Context context, AdCallback<InitResp> callback);
}
