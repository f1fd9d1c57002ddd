/*
 * Builds a WeChat open SDK request that launches the release build of the ad's mini program,
 * taking the mini program id and page path from the ad that BaseHandler holds. Besides the
 * request, it gives the base handler its log name and two fixed codes.
 */
package com.hihonor.adsdk.base.miniapp;

import com.hihonor.adsdk.base.api.BaseAd;
import com.hihonor.adsdk.common.log.AdLogger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

public class WeChatMiniHandler extends BaseHandler {
    private static final String TAG = "WeChatMiniHandler";

    public WeChatMiniHandler(BaseAd baseAd) {
        super(baseAd);
    }

    @Override
    protected BaseReq createRequest() {
        // Without an ad no request can be built, so this returns null and callers of createRequest
        // must handle that null.
        if (!hasAd()) {
            AdLogger.error(getName(), "Unable to call startInternal, Cause by BaseAd is null.");
            return null;
        }

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = baseAd.getMiniProgramId(); // 填小程序原始id
        req.path = baseAd.getMiniProgramPath(); // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
        //IMiniProgram 用于标识小程序的微信版本 0.正式版;1.测试版;2.体验版
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;

        return req;
    }

    @Override
    public String getName() {
        return TAG;
    }

    @Override
    protected int getTriggerType() {
        // Fixed codes handed to BaseHandler; this class only supplies them.
        return 107;
    }

    @Override
    protected int getLinkType() {
        return 2;
    }
}
