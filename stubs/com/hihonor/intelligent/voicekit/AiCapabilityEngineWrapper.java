// Stand-in for the voice kit SDK (not served): on-device capability resource management. The voice engine app isn't
// installed here, so every query answers that the engine is unavailable.
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;

import com.hihonor.intelligent.interfaces.AiCapablilityEngine;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.voiceengine.request.CheckCapabilityStatusRequest;
import com.hihonor.intelligent.voiceengine.request.CheckLocalCapabilitySupportedRequest;
import com.hihonor.intelligent.voiceengine.result.CheckCapabilityStatusResult;
import com.hihonor.intelligent.voiceengine.result.LocalCapabilityStatus;
import com.hihonor.voiceengine.base.request.UpdateCapabilityResRequest;

import voice.capability.UpdateObserver;

public class AiCapabilityEngineWrapper implements AiCapablilityEngine {
    /** The engine's code for a service it cannot bind. */
    private static final int SERVICE_UNAVAILABLE = 1001;

    private final VoiceKitConfig sdkConfig;

    public AiCapabilityEngineWrapper(VoiceKitConfig config) {
        this.sdkConfig = config;
    }

    @Override
    public void checkLocalCapabilitySupported(CheckLocalCapabilitySupportedRequest request, Bundle param,
            EventListener<LocalCapabilityStatus> listener) {
        if (listener != null) {
            listener.onError(SERVICE_UNAVAILABLE, "voice engine service unavailable");
        }
    }

    @Override
    public void checkCapabilityStatus(CheckCapabilityStatusRequest request, Bundle param,
            EventListener<CheckCapabilityStatusResult> listener) {
        if (listener != null) {
            listener.onError(SERVICE_UNAVAILABLE, "voice engine service unavailable");
        }
    }

    @Override
    public void updateCapabilityRes(UpdateCapabilityResRequest request, Bundle param, UpdateObserver result) {
        // As with the real kit when the engine can't be bound, the update observer hears nothing.
    }
}
