// Stand-in for the vendor framework's fault/event record (ROM extension API, served by no
// registry): an id with key-value content.
package com.hihonor.android.app;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public class HiEvent {
    private final int id;

    private final JSONObject content = new JSONObject();

    public HiEvent(int id) {
        this.id = id;
    }

    public HiEvent putString(String key, String value) {
        return put(key, value);
    }

    public HiEvent putInt(String key, int value) {
        return put(key, value);
    }

    public HiEvent putLong(String key, long value) {
        return put(key, value);
    }

    public HiEvent putAppInfo(Context context) {
        return context == null ? this : put("PNAMEID", context.getPackageName());
    }

    HiEvent putAll(JSONObject json) {
        if (json != null) {
            for (java.util.Iterator<String> keys = json.keys(); keys.hasNext();) {
                String key = keys.next();
                put(key, json.opt(key));
            }
        }
        return this;
    }

    private HiEvent put(String key, Object value) {
        try {
            content.put(key, value);
        } catch (JSONException e) {
            // A key that JSON refuses is left out.
        }
        return this;
    }

    @Override
    public String toString() {
        return id + " " + content;
    }
}
