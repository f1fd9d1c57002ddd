/*
 * Reports a resume as an analytics event with type, scenes and resume time, each stored as decimal
 * text; a resume time of 1500 is stored as "1500". An optional dp_method can be added after
 * construction through setDpMethod.
 */
package com.hihonor.adsdk.base.report.hianalytics.event;

import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

public class ResumeEvent extends BaseEvent {
    public ResumeEvent(String adId, ReportCallback reportCallback, int type, int scenes, long resumeTime) {
        super(adId, reportCallback);
        this.params.put("type", String.valueOf(type));
        this.params.put("scenes", String.valueOf(scenes));
        if (scenes == 0) {
            this.params.put("resume_time", String.valueOf(resumeTime));
        } else {
            this.params.put("resume_time", String.valueOf(resumeTime));
        }
    }

    /**
     * Returns the same instance so the call can be chained onto the constructor. Calling it again
     * replaces the earlier dp_method.
     */
    public ResumeEvent setDpMethod(int dpMethod) {
        this.params.put("dp_method", String.valueOf(dpMethod));
        return this;
    }

    @Override // com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent
    public String getEventId() {
        return "8817000051";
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
