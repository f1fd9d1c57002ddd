/*
 * Reports the stages of a web load through three static factories. Each factory tags the event
 * with a Stage value and a url_type, and the error factory also adds the error code and message.
 * All three share one event id, so the stage param is what tells them apart.
 */
package com.hihonor.adsdk.base.report.hianalytics.d.webload;

import com.hihonor.adsdk.base.report.hianalytics.event.BaseEvent;
import com.hihonor.adsdk.base.report.hianalytics.event.callback.ReportCallback;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class WebLoadEvent extends BaseEvent {

    public WebLoadEvent(String mediaRequestId, ReportCallback callback) {
        super(mediaRequestId, callback);
    }

    public static WebLoadEvent createStartEvent(ReportCallback callback, String mediaRequestId,
        @UrlType int urlType) {
        WebLoadEvent event = new WebLoadEvent(mediaRequestId, callback);
        // Stage constants are ints stored as strings, so a start event has stage "0" and an end
        // event has "1".
        event.putParam("stage", String.valueOf(Stage.STAGE_START));
        event.putParam("url_type", String.valueOf(urlType));
        return event;
    }

    public static WebLoadEvent createEndEvent(ReportCallback callback, String mediaRequestId,
        @UrlType int urlType) {
        WebLoadEvent event = new WebLoadEvent(mediaRequestId, callback);
        event.putParam("stage", String.valueOf(Stage.STAGE_END));
        event.putParam("url_type", String.valueOf(urlType));
        return event;
    }

    public static WebLoadEvent createErrorEvent(ReportCallback callback, String mediaRequestId,
        @UrlType int urlType, String errorCode, String errorMsg) {
        // The error event carries stage "2" plus error_code and error_msg, which start and end
        // events lack.
        WebLoadEvent event = new WebLoadEvent(mediaRequestId, callback);
        event.putParam("stage", String.valueOf(Stage.STAGE_ERROR));
        event.putParam("url_type", String.valueOf(urlType));
        event.putParam("error_code", errorCode);
        event.putParam("error_msg", errorMsg);
        return event;
    }

    /**
     * @return event id
     */
    @Override
    public String getEventId() {
        return "8817000075";
    }

    /**
     * @return report type
     */
    @Override
    public int getReportType() {
        return 1;
    }

    /**
     * @return priority
     */
    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public boolean isRealTime() {
        return false;
    }

    /**
     * SOURCE retention drops this annotation from class files, so only the int constants remain in
     * use.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Stage {
        int STAGE_START = 0;
        int STAGE_END = 1;
        int STAGE_ERROR = 2;
    }

    /**
     * With no Retention given, this defaults to CLASS retention. DEFAULT_URL_TYPE, 0, is its only
     * value.
     */
    public @interface UrlType {
        int DEFAULT_URL_TYPE = 0;
    }
}
