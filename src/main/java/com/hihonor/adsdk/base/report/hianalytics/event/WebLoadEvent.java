/*
 * Shared base for the load events: each subclass calls this constructor and then fillLoadInfo,
 * which copies a LoadInfo into the inherited params. The first six getter values are put directly.
 * The three counters are added only when present, and the two WeChat version fields are always
 * written as text.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.model.LoadInfo;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public abstract class WebLoadEvent extends BaseEvent {
    public WebLoadEvent(String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
    }

    public void fillLoadInfo(LoadInfo loadInfo) {
        // A null LoadInfo is ignored, so the event is still constructed, just without any load
        // keys.
        if (loadInfo == null) {
            return;
        }
        this.params.put("item_pos", loadInfo.getItemPos());
        this.params.put("type", loadInfo.getType());
        this.params.put("cost_time", loadInfo.getCostTime());
        this.params.put("load_url", loadInfo.getLoadUrl());
        this.params.put("landing_page_type", loadInfo.getLandingPageType());
        this.params.put("new_landing_page_type", loadInfo.getNewLandingPageType());
        // These three are skipped when null, so the key is left out rather than holding the text
        // "null" that String.valueOf would produce.
        if (loadInfo.getMainPage() != null) {
            this.params.put("main_page", String.valueOf(loadInfo.getMainPage()));
        }
        if (loadInfo.getClickTimes() != null) {
            this.params.put("click_times", String.valueOf(loadInfo.getClickTimes()));
        }
        if (loadInfo.getJumpTimes() != null) {
            this.params.put("jump_times", String.valueOf(loadInfo.getJumpTimes()));
        }
        this.params.put("wechat_version", String.valueOf(loadInfo.getWechatVersion()));
        this.params.put("wechat_sdk_version", String.valueOf(loadInfo.getWechatSdkVersion()));
    }
}
