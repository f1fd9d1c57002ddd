// Stand-in for the voice kit SDK (not served): the running model requests by id, so they can be cancelled.
package com.hihonor.intelligent.llm.impl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LlmRequestManager {
    private static final LlmRequestManager INSTANCE = new LlmRequestManager();

    private final Map<String, Object> requests = new ConcurrentHashMap<>();

    private LlmRequestManager() {
    }

    public static LlmRequestManager getInstance() {
        return INSTANCE;
    }

    public void put(String requestId, Object request) {
        requests.put(requestId, request);
    }

    public Object remove(String requestId) {
        return requests.remove(requestId);
    }

    public boolean containsKey(String requestId) {
        return requests.containsKey(requestId);
    }
}
