// Stand-in for the vendor framework's event reporter (ROM extension API, served by no registry).
// A plain device has no event service, so a report is written to the log only.
package com.hihonor.android.app;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class HiView {
    private static final String TAG = "HiView";

    private HiView() {
    }

    public static void report(HiEvent event) {
        if (event != null) {
            Log.d(TAG, "event " + event);
        }
    }

    public static HiEvent byJson(int id, JSONObject json) {
        return new HiEvent(id).putAll(json);
    }

    public static HiEvent byJson(int id, String json) {
        HiEvent event = new HiEvent(id);
        try {
            return json == null ? event : event.putAll(new JSONObject(json));
        } catch (JSONException e) {
            return event.putString("content", json);
        }
    }
}
