/*
 * Reports a failed click as an analytics event carrying the item position, error code, message and
 * click type. There are two constructors. One takes raw values plus caller extras and turns each
 * number into text with String.valueOf. The other copies values that an ItemData already holds.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import java.util.LinkedHashMap;

public class ClickErrorEvent extends BaseEvent {
    public ClickErrorEvent(LinkedHashMap<String, String> extraParams, int itemPos, int errorCode, String msg, int clickType, int clickSubType, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // Extras are copied before the fixed keys, so item_pos, error_code, msg and the click
        // fields win over same-named entries.
        this.params.putAll(extraParams);
        this.params.put("item_pos", String.valueOf(itemPos));
        this.params.put("error_code", String.valueOf(errorCode));
        this.params.put("msg", msg);
        this.params.put("click_type", String.valueOf(clickType));
        this.params.put("click_sub_type", String.valueOf(clickSubType));
    }

    public ClickErrorEvent(ItemData itemData, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // This path copies no extras and writes no click_sub_type. Only the four ItemData values
        // are set.
        this.params.put("item_pos", itemData.getItemPos());
        this.params.put("error_code", itemData.getErrorCode());
        this.params.put("msg", itemData.getMsg());
        this.params.put("click_type", itemData.getClickType());
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000010";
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
