/*
 * Runnable that carries one of two jobs, chosen by its constructor: reporting an event code with
 * JSON data and app info, or passing a result code to EventVipActivity.updateItem. The mode field
 * records which constructor ran, and payload holds the matching JSONObject or activity.
 */
package com.hihonor.calendar.common.utils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.calendar.vip.eventvip.EventVipActivity;

import app.common.CommonUtils;

import org.json.JSONObject;

public final class VipReportTask
        implements Runnable {
    /**
     * 0 from the report constructor and 1 from the activity constructor; run casts payload
     * according to this value.
     */
    public final int mode;

    public final int code;
    public final Object payload;

    /**
     * Constructs a new VipReportTask with the given initial parameters.
     *
     */
    public VipReportTask(int code, JSONObject extendData) {
        this.mode = 0;
        this.code = code;
        this.payload = extendData;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // Report the event with the app info.
                int i = code;
                // Reporting is skipped when the app context is null.
                if (CommonUtils.getAppContext() != null) {
                    JSONObject jsonObject = (JSONObject) payload;
                    // The code is shifted by a fixed offset before reporting, so code 5 is sent as
                    // 990730005.
                    i = i + 990730000;
                    try {
                        HiViewEx.report(HiViewEx.byJson(i, jsonObject).putAppInfo(CommonUtils.getAppContext()));
                    } catch (NoClassDefFoundError e) {
                        CalendarLog.logError("CalendarReporter", "reportHiEventByJson error");
                    }
                }
                break;
            // Any mode other than 0 treats payload as the activity.
            default:
                EventVipActivity.updateItem((EventVipActivity) payload, code);
                break;
        }
    }

    /**
     * Constructs a new VipReportTask with the given initial parameters.
     *
     */
    public VipReportTask(EventVipActivity activity, int resultCode) {
        this.mode = 1;
        this.payload = activity;
        this.code = resultCode;
    }
}
