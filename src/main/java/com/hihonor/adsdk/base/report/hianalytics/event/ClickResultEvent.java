/*
 * Reports the outcome of a click as an analytics event keyed by error code, item position and
 * click type. It has the same two construction paths as the click events: raw values with extras,
 * or values taken from an ItemData. Unlike ClickEvent and ClickErrorEvent, it returns type 1 and
 * send mode 0.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import java.util.LinkedHashMap;

public class ClickResultEvent extends BaseEvent {
    public ClickResultEvent(LinkedHashMap<String, String> extraParams, int itemPos, int clickType, int clickSubType, int errorCode, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // Extras go in first; error_code and the click keys put afterwards replace any clashing
        // entries.
        this.params.putAll(extraParams);
        this.params.put("error_code", String.valueOf(errorCode));
        this.params.put("item_pos", String.valueOf(itemPos));
        this.params.put("click_type", String.valueOf(clickType));
        this.params.put("click_sub_type", String.valueOf(clickSubType));
    }

    public ClickResultEvent(ItemData itemData, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        this.params.put("error_code", itemData.getErrorCode());
        this.params.put("item_pos", itemData.getItemPos());
        this.params.put("click_type", itemData.getClickType());
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000033";
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getType() {
        return 1;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getSendMode() {
        return 0;
    }
}
