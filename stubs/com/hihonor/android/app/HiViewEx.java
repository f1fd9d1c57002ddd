// Stand-in for the vendor framework's extended event reporter (ROM extension API, served by no
// registry). A plain device has no event service, so a report is written to the log only.
package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONObject;

public final class HiViewEx {
    private HiViewEx() {
    }

    /** Something that can be turned into an event. */
    public interface Reportable {
        HiEventEx toHiEvent();
    }

    public static void report(HiEvent event) {
        HiView.report(event);
    }

    public static void report(Reportable reportable) {
        if (reportable != null) {
            HiView.report(reportable.toHiEvent());
        }
    }

    public static HiEvent byJson(int id, JSONObject json) {
        return HiView.byJson(id, json);
    }

    public static HiEvent byContent(int id, Context context, String content) {
        return new HiEvent(id).putAppInfo(context).putString("content", content);
    }
}
