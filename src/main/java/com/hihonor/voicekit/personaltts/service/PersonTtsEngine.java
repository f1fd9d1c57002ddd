/*
 * Drives a personal text-to-speech service that lives in another package. init binds through
 * PluginServiceConnector. When the inner binder arrives, the connection callback wraps it in
 * PersonTtsInterface and PersonTtsWrapper and sends the stored init parameters. The synthesis
 * methods forward through the wrapper, each with a fresh SynthesisListenerStub around the caller's
 * listener, and return silently while no wrapper exists. Outcomes of binding and init reach the
 * ResultCallback given to init, either through ResultListenerStub or through notifyError. After
 * destroy, init only reports 1007 and the synthesis methods do nothing.
 */
package com.hihonor.voicekit.personaltts.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import analytics.config.Logger3;

import speech.ResultCallback;
import speech.SynthesisListener;

import java.util.Map;
import java.util.Objects;

/**
 * PersonTtsEngine
 *
 */
public class PersonTtsEngine {
    /**
     * result code
     */
    public static final int RESULT_OK = 0;

    /**
     * Set by init and read by the connection callback at connect time. notifyError drops errors
     * while it is null, which is the case before init and after destroy.
     */
    private ResultCallback resultCallback;

    private SynthesisListener synthesisCallback;

    /**
     * Kept from init until the binder arrives, then sent with the remote init call.
     */
    private Map<String, String> initParams;

    /**
     * Becomes null in destroy, and init uses that null to detect a dead engine.
     */
    private PluginServiceConnector connector;

    private PluginServiceConnector.ConnectionCallback connectionCallback;

    /**
     * Created once per connection around resultCallback and handed to the service as the binder
     * that receives init results.
     */
    private ResultListenerStub resultListener;

    private PersonTtsInterface personTtsService;

    /**
     * Non-null only between a connection and a disconnect or destroy; every synthesis method
     * checks it and returns when it is null.
     */
    private PersonTtsWrapper personTtsWrapper;

    /**
     * constructor
     *
     * @param context context
     */
    public PersonTtsEngine(Context context) {
        // A null context throws NullPointerException before anything is bound.
        context = Objects.requireNonNull(context);
        this.connector = new PluginServiceConnector(context);
        // Connector errors are reported as 1001, and disconnects and failures while wrapping or
        // initialising as 1006.
        this.connectionCallback = new PluginServiceConnector.ConnectionCallback() {
            public final void onError(String reason) {
                Logger3.warn("d", "PERSONAL_TTS_SDK service error, code:1001");
                PersonTtsEngine.this.notifyError(1001, reason);
            }

            public final void onServiceConnected(ComponentName name, IBinder service) {
                Logger3.info("d", "PERSONAL_TTS_SDK personal tts engine service connected");
                try {
                    // A null binder makes asPersonTts return null, so the init call below throws
                    // NullPointerException, which is caught and reported as a 1006 bind error.
                    personTtsService = asPersonTts(service);
                    // ResultListenerStub rejects a null callback, so a connection that arrives
                    // while resultCallback is null also lands in the NullPointerException branch,
                    // and notifyError then has no one to report to.
                    resultListener = new ResultListenerStub(resultCallback);
                    personTtsWrapper = new PersonTtsWrapper(personTtsService);
                    personTtsService.init(initParams, resultListener);
                } catch (IllegalStateException e) {
                    Logger3.error("d", "PERSONAL_TTS_SDK personal tts service init error");
                    PersonTtsEngine.this.notifyBindError();
                } catch (NullPointerException npe) {
                    Logger3.error("d", "PERSONAL_TTS_SDK personal tts service init error");
                    PersonTtsEngine.this.notifyBindError();
                } catch (RemoteException re) {
                    Logger3.error("d", "PERSONAL_TTS_SDK personal tts service init RemoteException: " + re.getMessage());
                    PersonTtsEngine.this.notifyBindError();
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                Logger3.info("d", "PERSONAL_TTS_SDK personal tts service disconnected");
                // The listener, wrapper and service are cleared before 1006 is reported.
                PersonTtsEngine.this.resultListener = null;
                PersonTtsEngine.this.personTtsWrapper = null;
                PersonTtsEngine.this.personTtsService = null;
                // The connector unbinds before forwarding a disconnect, so its bindState is back
                // to 0 and a later init starts a fresh bind instead of being ignored as a repeat.
                PersonTtsEngine.this.notifyError(1006, "personal tts service disconnected");
            }
        };
    }

    /**
     * constructor
     *
     * @param context       context
     * @param loadResources loadResources
     */
    public PersonTtsEngine(Context context, boolean loadResources) {
        context = Objects.requireNonNull(context);
        this.connector = new PluginServiceConnector(context);
        // Unlike the one-argument constructor, this sends init only when loadResources is true.
        // Otherwise it reports success locally as soon as the binder is wrapped.
        this.connectionCallback = new PluginServiceConnector.ConnectionCallback() {
            public final void onError(String reason) {
                Logger3.warn("d", "PERSONAL_TTS_SDK service error, code:1001");
                PersonTtsEngine.this.notifyError(1001, reason);
            }

            public final void onServiceConnected(ComponentName name, IBinder service) {
                Logger3.info("d", "PERSONAL_TTS_SDK personal tts engine service connected");
                try {
                    personTtsService = asPersonTts(service);
                    resultListener = new ResultListenerStub(resultCallback);
                    personTtsWrapper = new PersonTtsWrapper(personTtsService);
                    if (loadResources) {
                        Logger3.info("d", "PERSONAL_TTS_SDK load personal tts engine resources");
                        personTtsService.init(initParams, resultListener);
                    } else {
                        // Without init the service sends no result, so success is reported here.
                        resultListener.notifySuccess();
                    }
                } catch (IllegalStateException e) {
                    Logger3.error("d", "PERSONAL_TTS_SDK personal tts service init error");
                    PersonTtsEngine.this.notifyBindError();
                } catch (NullPointerException npe) {
                    Logger3.error("d", "PERSONAL_TTS_SDK personal tts service init error");
                    PersonTtsEngine.this.notifyBindError();
                } catch (RemoteException re) {
                    Logger3.error("d", "PERSONAL_TTS_SDK personal tts service init RemoteException: " + re.getMessage());
                    PersonTtsEngine.this.notifyBindError();
                }
            }

            public void onServiceDisconnected(ComponentName name) {
                Logger3.info("d", "PERSONAL_TTS_SDK personal tts service disconnected");
                PersonTtsEngine.this.resultListener = null;
                PersonTtsEngine.this.personTtsWrapper = null;
                PersonTtsEngine.this.personTtsService = null;
                PersonTtsEngine.this.notifyError(1006, "personal tts service disconnected");
            }
        };
    }

    // Uses the local implementation when the binder lives in this process, otherwise a proxy.
    private static PersonTtsInterface asPersonTts(IBinder service) {
        if (service == null) {
            return null;
        }
        // This descriptor equals the token the proxy writes. In the same process the service
        // object itself comes back and calls skip parceling.
        IInterface localInterface = service.queryLocalInterface("com.hihonor.voicekit.personaltts.service.IPersonTts");
        if (localInterface != null && localInterface instanceof PersonTtsInterface) {
            return (PersonTtsInterface) localInterface;
        }
        return new PersonTtsInterface.PersonTtsStub.PersonTtsProxy(service);
    }

    private void notifyBindError() {
        // Bind and init failures share code 1006 with disconnects; only the reason text tells them
        // apart.
        notifyError(1006, "bind error");
    }

    private void notifyError(int errorCode, String reason) {
        if (resultCallback != null) {
            resultCallback.onError(errorCode, reason);
        }
    }

    /**
     * destroy
     */
    public final void destroy() {
        Logger3.info("d", "PERSONAL_TTS_SDK destroy engine");
        // The service is told to destroy its engine while still bound. The unbind below then also
        // clears the connector's callback and calls cancelAll on its task queue, so queued connect
        // or disconnect tasks no longer reach this engine.
        if (personTtsWrapper != null) {
            this.personTtsWrapper.destroyEngine();
            this.personTtsWrapper = null;
        }
        if (this.connector != null) {
            this.connector.unbind();
            // With connector null, a later init reports 1007 instead of binding again.
            this.connector = null;
        }
        this.connectionCallback = null;
        this.resultCallback = null;
        this.resultListener = null;
    }

    /**
     * init
     *
     * @param params         params
     * @param initResultCallback initResultCallback
     */
    public final void init(Map<String, String> params, ResultCallback initResultCallback) {
        Logger3.info("d", "PERSONAL_TTS_SDK start init personal tts engine");
        // A null map throws before any state changes; a null initResultCallback is not checked at
        // this point.
        if (params == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        if (this.connector == null) {
            // Example: init after destroy calls initResultCallback.onError(1007, "init call dead
            // aiengine") and returns without binding.
            initResultCallback.onError(1007, "init call dead aiengine");
            return;
        }
        // The connection callback reads these fields later. A second init while already bound
        // replaces them, but bind returns early, so no new connection or remote init happens.
        this.resultCallback = initResultCallback;
        this.initParams = params;
        this.connector.bind(this.connectionCallback);
    }

    /**
     * startSynthesis
     *
     * @param text               text
     * @param synthesisBundle    synthesisBundle
     * @param personalTtsBundle  personalTtsBundle
     * @param startSynthesizer   startSynthesizer
     */
    public final void startSynthesis(String text, String synthesisBundle, String personalTtsBundle,
                                     SynthesisListener startSynthesizer) {
        Logger3.info("d", "PERSONAL_TTS_SDK start synthesis");
        // Null arguments throw even when unbound, unlike synthesize, which checks the wrapper
        // first.
        if (text == null || synthesisBundle == null || personalTtsBundle == null) {
            throw new NullPointerException("synthesis param is null");
        }
        if (this.personTtsWrapper == null) {
            Logger3.error("d", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        // Each call replaces synthesisCallback, but the new stub holds this call's listener, so
        // callbacks for an earlier request still reach that request's listener.
        this.synthesisCallback = startSynthesizer;
        SynthesisListenerStub synthesisStub = new SynthesisListenerStub(this.synthesisCallback);
        this.personTtsWrapper.startSynthesis(text, synthesisBundle, personalTtsBundle, synthesisStub);
    }

    /**
     * synthesize
     *
     * @param bundle      bundle
     * @param synthesizer synthesizer
     */
    public final void synthesize(Bundle bundle, SynthesisListener synthesizer) {
        Logger3.info("d", "PERSONAL_TTS_SDK start synthesis");
        if (this.personTtsWrapper == null) {
            Logger3.error("d", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        // Example: with no connection and a null bundle, the method returns silently at the check
        // above; once connected, the same call throws NullPointerException here.
        if (bundle == null) {
            throw new NullPointerException("synthesis bundle or synthesisCallback is null");
        }
        this.synthesisCallback = synthesizer;
        SynthesisListenerStub synthesisStub = new SynthesisListenerStub(this.synthesisCallback);
        this.personTtsWrapper.synthesize(bundle, synthesisStub);
    }

    /**
     * loadCacheAudio
     *
     * @param bundle      bundle
     * @param synthesizer synthesizer
     */
    public final void loadCacheAudio(Bundle bundle, SynthesisListener synthesizer) {
        Logger3.info("d", "PERSONAL_TTS_SDK start loadCacheAudio");
        if (this.personTtsWrapper == null) {
            Logger3.error("d", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        // There is no bundle check; a null bundle travels down to the proxy, which writes presence
        // marker 0.
        this.synthesisCallback = synthesizer;
        SynthesisListenerStub synthesisStub = new SynthesisListenerStub(this.synthesisCallback);
        this.personTtsWrapper.loadCacheAudio(bundle, synthesisStub);
    }

    /**
     * stopSynthesis
     *
     * @param text text
     */
    public final void stopSynthesis(String text) {
        Logger3.info("d", "PERSONAL_TTS_SDK stop synthesis");
        // Null text throws before the wrapper check. A RemoteException from the service is only
        // logged by the wrapper and never reported to a callback.
        if (text == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        if (this.personTtsWrapper == null) {
            Logger3.error("d", "PERSONAL_TTS_SDK personTtsWrapper is null, return");
            return;
        }
        this.personTtsWrapper.stopSynthesis(text);
    }
}
