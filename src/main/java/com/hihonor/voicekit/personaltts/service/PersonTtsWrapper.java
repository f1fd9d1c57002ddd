/*
 * Forwards each call to a delegate PersonTtsInterface after checking its arguments, and turns a
 * RemoteException into a log line. Callers such as PersonTtsEngine therefore face no checked
 * exception, and a failed remote call produces no error callback. Argument errors still surface as
 * NullPointerException, thrown before anything is sent.
 */
package com.hihonor.voicekit.personaltts.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import java.util.Map;

/**
 * PersonTtsWrapper
 *
 */
public class PersonTtsWrapper implements PersonTtsInterface {
    /**
     * The object every call is forwarded to, fixed at construction.
     */
    private final PersonTtsInterface delegate;

    /**
     * PersonTtsWrapper
     *
     * @param delegate delegate
     */
    public PersonTtsWrapper(PersonTtsInterface delegate) {
        this.delegate = delegate;
    }

    /**
     * asBinder
     *
     * @return IBinder
     */
    public final IBinder asBinder() {
        // Has no binder of its own; the engine keeps it locally, and no shown code writes it into
        // a Parcel.
        return null;
    }

    /**
     * init
     *
     * @param map          map
     * @param listenerStub listenerStub
     */
    public final void init(Map map, ResultListenerStub listenerStub) {
        // Both arguments are required, and a missing one throws before any remote call.
        if (map == null || listenerStub == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        try {
            this.delegate.init(map, listenerStub);
        } catch (RemoteException e) {
            // A failed remote init is only logged, so the listener stub never hears of it.
            Logger3.error("e", "PERSONAL_TTS_SDK init exception:" + e.getMessage());
        }
    }

    /**
     * startSynthesis
     *
     * @param text                  text
     * @param synthesisBundle       synthesisBundle
     * @param personalTtsBundle     personalTtsBundle
     * @param synthesisListenerStub synthesisListenerStub
     */
    public final void startSynthesis(String text, String synthesisBundle, String personalTtsBundle,
                                     SynthesisListenerStub synthesisListenerStub) {
        if (text == null || synthesisBundle == null || personalTtsBundle == null) {
            throw new NullPointerException("synthesis param is null");
        }
        try {
            this.delegate.startSynthesis(text, synthesisBundle, personalTtsBundle, synthesisListenerStub);
        } catch (RemoteException e) {
            Logger3.error("e", "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    /**
     * synthesize
     *
     * @param bundle          bundle
     * @param synthesizerStub synthesizerStub
     */
    public final void synthesize(Bundle bundle, SynthesisListenerStub synthesizerStub) {
        // Only the bundle is checked; a null listener stub passes through and the proxy writes it
        // as a null binder.
        if (bundle == null) {
            throw new NullPointerException("synthesis bundle or listener is null");
        }
        try {
            this.delegate.synthesize(bundle, synthesizerStub);
        } catch (RemoteException e) {
            Logger3.error("e", "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    /**
     * loadCacheAudio
     *
     * @param bundle          bundle
     * @param synthesizerStub synthesizerStub
     */
    public final void loadCacheAudio(Bundle bundle, SynthesisListenerStub synthesizerStub) {
        // No arguments are checked, so a null bundle reaches the proxy and becomes marker 0.
        try {
            this.delegate.loadCacheAudio(bundle, synthesizerStub);
        } catch (RemoteException e) {
            Logger3.error("e", "PERSONAL_TTS_SDK start synthesis exception:" + e.getMessage());
        }
    }

    /**
     * stopSynthesis
     *
     * @param text text
     */
    public final void stopSynthesis(String text) {
        if (text == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        try {
            this.delegate.stopSynthesis(text);
        } catch (RemoteException re) {
            Logger3.error("e", "PERSONAL_TTS_SDK stop synthesis exception:" + re.getMessage());
        }
    }

    /**
     * destroy
     */
    public final void destroyEngine() {
        try {
            // Called by PersonTtsEngine.destroy before it unbinds; a failure is logged and destroy
            // carries on.
            this.delegate.destroyEngine();
        } catch (RemoteException re) {
            Logger3.error("e", "PERSONAL_TTS_SDK destroy engine exception:" + re.getMessage());
        }
    }
}
