/*
 * Reports an ad click as an analytics event with the item position and click type. One constructor
 * takes raw ints and extra parameters and stores each int as decimal text. The other copies
 * prepared values from an ItemData.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;
import java.util.LinkedHashMap;

public class ClickEvent extends BaseEvent {
    public ClickEvent(LinkedHashMap<String, String> extraParams, int itemPos, int clickType, int clickSubType, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // Copied first, so the three click keys written next take precedence over any same-named
        // extras.
        this.params.putAll(extraParams);
        this.params.put("item_pos", String.valueOf(itemPos));
        this.params.put("click_type", String.valueOf(clickType));
        this.params.put("click_sub_type", String.valueOf(clickSubType));
    }

    public ClickEvent(ItemData itemData, String adId, ReportCallback reportCallback) {
        super(adId, reportCallback);
        // Only item_pos and click_type are set on this path; click_sub_type and the extras are
        // absent.
        this.params.put("item_pos", itemData.getItemPos());
        this.params.put("click_type", itemData.getClickType());
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000009";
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
