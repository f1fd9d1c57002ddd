/*
 * Reports a message together with the device's phone memory size as an analytics event. It passes
 * an empty ad id and the shared callback from HiAnalyticsEvents to BaseEvent. It is marked
 * non-discardable and uses send mode 0.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.util.HiAnalyticsEvents;
import com.hihonor.adsdk.base.util.DeviceInfo2;

public class MemoryEvent extends BaseEvent {
    public MemoryEvent(String msg) {
        super("", HiAnalyticsEvents.getReportCallback());
        this.params.put("msg", msg);
        // Concatenating with an empty string turns the size into text, whatever type the getter
        // returns.
        this.params.put("phone_memory_size", "" + DeviceInfo2.getInstance().getPhoneMemorySize());
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public boolean isDiscardable() {
        return false;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000038";
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getType() {
        return 0;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public int getSendMode() {
        return 0;
    }
}
