// Stand-in for the voice kit SDK (not served): on-device NLU through the voice engine's NLU client.
package com.hihonor.intelligent.nlu.impl;

import com.hihonor.voicekit.nlu.NluServiceClient;

public class DeviceNluAbilityImpl {
    private final NluServiceClient client;

    public DeviceNluAbilityImpl(NluServiceClient client) {
        this.client = client;
    }

    public String getEventExtraction(String jsonText) {
        return client.eventExtraction(jsonText);
    }

    public String getEventLabel(String text) {
        return client.getEventLabel(text);
    }
}
