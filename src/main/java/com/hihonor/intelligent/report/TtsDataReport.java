/*
 * Process-wide collector of TTS event parameters. Callers set key/value pairs, take a copy as a
 * LinkedHashMap in the shape HAReporter's report methods accept, and clear the map.
 */
package com.hihonor.intelligent.report;

import app.eventdata.AppUtils;

import com.hihonor.intelligent.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TtsDataReport {
    private static final String TAG = "TtsDataReport";

    /**
     * volatile is what lets the double-checked lock in getInstance publish a fully built object.
     */
    private static volatile TtsDataReport instance;

    private final ConcurrentHashMap<String, String> contentMap = new ConcurrentHashMap<>();

    private TtsDataReport() {
    }

    public static TtsDataReport getInstance() {
        if (Objects.isNull(instance)) {
            synchronized (TtsDataReport.class) {
                if (Objects.isNull(instance)) {
                    instance = new TtsDataReport();
                }
            }
        }
        return instance;
    }

    public void clearTtsInfo() {
        contentMap.clear();
        LogUtil.debug("TtsDataReport", "Cleared all TTS info");
    }

    public synchronized LinkedHashMap<String, String> getTtsInfo() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        Set<Map.Entry<String, String>> entries = contentMap.entrySet();
        StringBuilder sb = new StringBuilder();
        sb.append("getTtsInfo size ").append(entries.size());
        LogUtil.debug("TtsDataReport", sb.toString());
        // Returns a new map, so the caller can keep or change it after clearTtsInfo; its order
        // follows ConcurrentHashMap iteration, not insertion order.
        map.putAll(contentMap);
        return map;
    }

    public void setTtsInfo(String key, String value) {
        if (AppUtils.isNullOrEmpty(key)) {
            LogUtil.warning("TtsDataReport", "Invalid key");
            return;
        }
        if (AppUtils.isNullOrEmpty(value)) {
            LogUtil.warning("TtsDataReport", "Invalid value");
            // ConcurrentHashMap rejects null values, so a null or empty value is stored as an
            // empty string, while a rejected key drops the entry.
            value = "";
        }
        contentMap.put(key, value);
    }
}
