/*
 * Sends calendar fault events to HiViewEx without blocking the caller. reportTemperatureGreater
 * formats the event text, reportE hands it to the shared CalDavThreadPool, and
 * reportHiEventByContext adds a fixed base to the id before reporting.
 */
package com.dorbebex.calendar.caldav.report;

import android.text.TextUtils;

import com.hihonor.android.app.HiViewEx;
import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;

import java.util.Locale;

/**
 * CalDav hiview
 */
public class CalDavReport {
    private static final String TAG = "CalDavReport";

    public static final int DING_TALK_ACCOUNT_TYPE = 1;

    public static final int LARK_ACCOUNT_TYPE = 2;

    private static final int CALENDAR_HEAD = 990730000;

    private static final int TEMPERATURE_GREATER = 324;


    public static void reportTemperatureGreater(int type) {
        // With type 2 the text is {type: 2}; Locale.ROOT keeps the digits ASCII whatever the
        // device locale is.
        reportE(TEMPERATURE_GREATER, String.format(Locale.ROOT, "{type: %d}", type));
    }

    private static void reportE(int id, String des) {
        // Events with no app context or a non-positive id are dropped without any message, before
        // a task is queued.
        if (Utils.getAppContext() != null && id > 0) {
            CalDavThreadPool.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    reportHiEventByContext(id, des);
                }
            });
        }
    }

    private static void reportHiEventByContext(int errorCode, String des) {
        if (Utils.getAppContext() == null) {
            return;
        }
        if (TextUtils.isEmpty(des)) {
            des = "";
        }
        // For TEMPERATURE_GREATER this gives 990730000 + 324 = 990730324.
        int errorCodeByOtherModule = CALENDAR_HEAD + errorCode;
        // If HiViewEx is absent at run time, the NoClassDefFoundError is caught and logged so the
        // pool thread goes on.
        try {
            HiViewEx.report(HiViewEx.byContent(errorCodeByOtherModule, Utils.getAppContext(), des));
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "reportHiEventByContext NoClassDefFoundError");
        }
    }
}
