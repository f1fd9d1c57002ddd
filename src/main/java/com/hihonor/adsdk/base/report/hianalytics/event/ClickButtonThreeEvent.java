/*
 * Reports a press on button 3 as an analytics event. Caller extras are copied into the inherited
 * params, and then item position, click type and click sub type are added as decimal text along
 * with button "3". The event id, type and send mode match the other two button events.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import java.util.LinkedHashMap;

public class ClickButtonThreeEvent extends BaseEvent {
    private final String buttonValue = "3";

    public ClickButtonThreeEvent(LinkedHashMap<String, String> extraParams, int itemPos, int clickType, int clickSubType, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // Extras are copied first, so a caller-supplied item_pos or button is replaced by the
        // values written next.
        this.params.putAll(extraParams);
        this.params.put("item_pos", String.valueOf(itemPos));
        this.params.put("click_type", String.valueOf(clickType));
        this.params.put("click_sub_type", String.valueOf(clickSubType));
        this.params.put("button", "3");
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
