/*
 * Stores and loads string-valued maps as JSON in the SharedPreferences file named by
 * WIDGET_FESTIVAL_KEY, through one shared instance from getInstance. putHashMapData serializes any
 * map with Gson, and getHashMapData parses it back into Integer keys and String values, so a round
 * trip needs integer-like keys.
 */
package com.hihonor.calendar.widget;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.hihonor.calendar.common.utils.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class FestvialCardTools {
    public static final String WIDGET_FESTIVAL_KEY = "festvial";

    private static final String TAG = "FestvialCardTools";

    private static FestvialCardTools tools;

    private final SharedPreferences sharedPreferences;

    private final SharedPreferences.Editor editor;

    private final Gson gson;

    private FestvialCardTools(Context context) {
        sharedPreferences = context.getSharedPreferences(WIDGET_FESTIVAL_KEY, 0);
        editor = sharedPreferences.edit();
        gson = new Gson();
    }

    /**
     * Created lazily; the context from the first call decides which preferences are used, and
     * contexts passed in later calls are ignored.
     */
    public static FestvialCardTools getInstance(Context context) {
        if (tools == null) {
            tools = new FestvialCardTools(context);
        }
        return tools;
    }

    public boolean hasKey(String key) {
        return sharedPreferences.contains(key);
    }

    /**
     * Returns true once the write is queued with apply, which persists asynchronously; returns
     * false only if serialization or putString throws.
     */
    public <K, V> boolean putHashMapData(String key, Map<K, V> datas) {
            boolean res = false;
            try {
                String json = gson.toJson(datas);
                editor.putString(key, json);
                editor.apply();
                res = true;
            } catch (Exception e) {
                Log.error(TAG,"Error in putHashMapData");
            }
            return res;
    }

    public void removeHashMapData(String key) {
        Log.info(TAG,"remove key:" + key);
        editor.remove(key);
        editor.apply();
    }

    /**
     * Returns null when the key is missing or stored as an empty string. Gson writes map keys as
     * JSON strings, so {1="a"} stored by putHashMapData reads back as 1 → "a". A non-integer key
     * throws NumberFormatException, and a non-primitive value throws ClassCastException.
     */
    public HashMap<Integer, String> getHashMapData(String key) {
            HashMap<Integer, String> datas;
            String json = sharedPreferences.getString(key, "");
            if (json.equals("")) {
                Log.info(TAG,"hashMapNull");
                return null;
            }
            datas = new HashMap<>();
            JsonObject jsonObject = JsonParser.parseString(json).getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entrySet = jsonObject.entrySet();
            for (Map.Entry<String, JsonElement> entry : entrySet) {
                String entryKey = entry.getKey();
                JsonPrimitive value = (JsonPrimitive) entry.getValue();
                datas.put(Integer.parseInt(entryKey), value.getAsString());
            }
        return datas;
    }

}
