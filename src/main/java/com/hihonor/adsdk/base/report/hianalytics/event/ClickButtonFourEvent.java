/*
 * Reports a press on button 4 as an analytics event. The constructor copies the caller's extra
 * parameters, then adds the item position, click type and click sub type as decimal text plus a
 * button value of "4". The event id is shared with the button 3 and button 6 events, so only that
 * value tells them apart.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import java.util.LinkedHashMap;

public class ClickButtonFourEvent extends BaseEvent {
    private final String buttonValue = "4";

    public ClickButtonFourEvent(LinkedHashMap<String, String> extraParams, int itemPos, int clickType, int clickSubType, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // The extras are copied first, so the fixed keys written below replace any same-named
        // entries in extraParams.
        this.params.putAll(extraParams);
        this.params.put("item_pos", String.valueOf(itemPos));
        this.params.put("click_type", String.valueOf(clickType));
        this.params.put("click_sub_type", String.valueOf(clickSubType));
        this.params.put("button", "4");
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000007";
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getType() {
        return 0;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getSendMode() {
        return 1;
    }
}
