// Stand-in for the analytics SDK (not served): the SDK's stored settings.
package com.hihonor.hianalytics.hnha;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PrivacyTitleSpan {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private PrivacyTitleSpan() {
    }

    public static void put(String key, Object value) {
        VALUES.put(key, value);
    }
}
