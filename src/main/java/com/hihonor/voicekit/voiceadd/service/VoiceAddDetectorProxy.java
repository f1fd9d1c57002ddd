/*
 * Wraps another VoiceAddInterface and forwards each call to it unchanged. Before forwarding, init,
 * startDetector and stopDetector throw NullPointerException for missing required arguments, while
 * getAddResult and destroyEngine forward without checks. A RemoteException from the delegate is
 * logged with its message and never reaches the caller, so a failed remote call looks like
 * success. asBinder returns null, so the proxy exposes no binder of its own.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import java.util.Map;

public class VoiceAddDetectorProxy implements VoiceAddInterface {
    private final VoiceAddInterface delegate;

    public VoiceAddDetectorProxy(VoiceAddInterface delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void init(Map map, ResultListenerStub resultListenerStub) {
        // Both the map and the listener are required here, whereas startDetector accepts a null
        // listener.
        if (map == null || resultListenerStub == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        try {
            this.delegate.init(map, resultListenerStub);
        } catch (RemoteException e) {
            Logger3.error("g", "VOICE_ADD_SDK init exception:" + e.getMessage());
        }
    }

    @Override
    public final void startDetector(String appId, float[] detectorParam, DetectorListenerStub listener) {
        if (appId == null || detectorParam == null) {
            throw new NullPointerException("detector param is null");
        }
        try {
            delegate.startDetector(appId, detectorParam, listener);
        } catch (RemoteException e) {
            Logger3.error("g", "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public final void stopDetector(String appId) {
        if (appId == null) {
            throw new NullPointerException("stop detector appId is null");
        }
        try {
            delegate.stopDetector(appId);
        } catch (RemoteException e) {
            Logger3.error("g", "VOICE_ADD_SDK stop detector exception:" + e.getMessage());
        }
    }

    @Override
    public final void destroyEngine() {
        try {
            this.delegate.destroyEngine();
        } catch (RemoteException e) {
            Logger3.error("g", "VOICE_ADD_SDK destroy engine exception:" + e.getMessage());
        }
    }

    @Override
    public final void getAddResult(Bundle param, DetectorListenerStub listener) {
        try {
            delegate.getAddResult(param, listener);
        } catch (RemoteException e) {
            Logger3.error("g", "VOICE_ADD_SDK start detector exception:" + e.getMessage());
        }
    }

    @Override
    public final IBinder asBinder() {
        // No binder backs this object; a caller that needs one gets null.
        return null;
    }
}
