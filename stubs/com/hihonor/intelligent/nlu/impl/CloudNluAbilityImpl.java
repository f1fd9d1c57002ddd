// Stand-in for the voice kit SDK (not served): cloud NLU. The cloud service can't be had here, so no label comes back (an
// empty answer, as the kit gives for every failure).
package com.hihonor.intelligent.nlu.impl;

import com.hihonor.intelligent.util.LogUtil;

import java.util.Map;

public class CloudNluAbilityImpl {
    private final Map<String, String> requestHeaders;

    public CloudNluAbilityImpl(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders;
    }

    public String getEventLabel(String text) {
        LogUtil.error("CloudNluAbilityImpl", "cloud nlu unreachable");
        return "";
    }
}
