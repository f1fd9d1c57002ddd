/*
 * Reports a press on button 6 as an analytics event. It has the same event id, type and send mode
 * as the button 3 and button 4 events, so the "6" written under button is the only field that
 * separates it from them.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import java.util.LinkedHashMap;

public class ClickButtonSixEvent extends BaseEvent {
    private final String buttonValue = "6";

    public ClickButtonSixEvent(LinkedHashMap<String, String> extraParams, int itemPos, int clickType, int clickSubType, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // The extras go in before the fixed keys, so item_pos, click_type, click_sub_type and
        // button override any clash.
        this.params.putAll(extraParams);
        this.params.put("item_pos", String.valueOf(itemPos));
        this.params.put("click_type", String.valueOf(clickType));
        this.params.put("click_sub_type", String.valueOf(clickSubType));
        this.params.put("button", "6");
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
