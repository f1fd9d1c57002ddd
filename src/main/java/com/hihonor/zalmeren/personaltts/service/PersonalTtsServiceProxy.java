/*
 * Wraps another PersonTts and forwards each engine and synthesis call to it. RemoteException from
 * the delegate is caught and logged with its message, so callers never receive it and cannot tell
 * a failed call from a successful one. Several methods check their arguments first and throw
 * NullPointerException before the delegate is reached. The wrapper exposes no binder of its own.
 */
package com.hihonor.zalmeren.personaltts.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import java.util.Map;

public class PersonalTtsServiceProxy implements PersonTts {

    /**
     * Target of each forwarded call; the constructor does not check it, so a null delegate only
     * fails with NullPointerException when a method is first used.
     */
    private final PersonTts delegate;

    public PersonalTtsServiceProxy(PersonTts delegate) {
        this.delegate = delegate;
    }

    @Override
    public final IBinder asBinder() {
        // Returns null instead of the delegate's binder.
        return null;
    }

    @Override
    public final void loadCacheAudio(Bundle params, SynthesisListenerStub listener) {
        try {
            // No argument check here; params and listener go to the delegate as given.
            delegate.loadCacheAudio(params, listener);
        } catch (RemoteException e) {
            Logger3.logError("f", "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    @Override
    public final void synthesizeBundle(Bundle params, SynthesisListenerStub listener) {
        // Only params is checked; a null listener is passed through unchanged.
        if (params == null) {
            throw new NullPointerException("synthesis bundle or listener is null");
        }
        try {
            delegate.synthesizeBundle(params, listener);
        } catch (RemoteException e) {
            Logger3.logError("f", "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    @Override
    public final void initEngine(Map params, ResultListenerStub listener) {
        // Both arguments are checked before the delegate is called, so a rejected call does
        // nothing else.
        if (params == null || listener == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        try {
            delegate.initEngine(params, listener);
        } catch (RemoteException e) {
            Logger3.logError("f", "PERSONAL_TTS_SDK init exception:" + e.getMessage());
        }
    }

    @Override
    public final void destroyEngine() {
        try {
            delegate.destroyEngine();
        } catch (RemoteException e) {
            Logger3.logError("f", "PERSONAL_TTS_SDK destroy engine exception:" + e.getMessage());
        }
    }

    @Override
    public final void synthesizeText(String appId, String text, String synthesisId,
                               SynthesisListenerStub listener) {
        // The listener is not checked and may reach the delegate as null.
        if (appId == null || text == null || synthesisId == null) {
            throw new NullPointerException("synthesis param is null");
        }
        try {
            delegate.synthesizeText(appId, text, synthesisId, listener);
        } catch (RemoteException e) {
            Logger3.logError("f", "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    @Override
    public final void stopSynthesis(String synthesisId) {
        if (synthesisId == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        try {
            delegate.stopSynthesis(synthesisId);
        } catch (RemoteException e) {
            Logger3.logError("f", "PERSONAL_TTS_SDK stop synthesis exception:" + e.getMessage());
        }
    }
}
