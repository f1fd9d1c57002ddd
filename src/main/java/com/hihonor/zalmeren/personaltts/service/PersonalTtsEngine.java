/*
 * Client facade for the personal text-to-speech service. init stores the parameters and init
 * callback, then binds through PersonalTtsConnection. When a service binder arrives, the
 * connection callback resolves a PersonTts (a local object or a PersonTtsProxy) and wraps it in
 * PersonalTtsServiceProxy. In the one-argument constructor it then asks the service to load the
 * engine, and the result comes back through a ResultListenerStub. Synthesis calls need that
 * wrapper and return quietly before a connection or after a disconnect or destroy.
 */
package com.hihonor.zalmeren.personaltts.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import analytics.config.Logger3;

import app.speech.SpeechListener;
import app.speech.InitCallback;

import java.util.Map;

public class PersonalTtsEngine {
    public static final int STATE_IDLE = 0;

    private static final String TAG = "e";

    private static final String PERSONAL_TTS_SDK = "PERSONAL_TTS_SDK ";

    private static final String PERSON_TTS_DESCRIPTOR = "com.hihonor.zalmeren.personaltts.service.IPersonTts";

    /**
     * Kept from init until the connection arrives, then sent with initEngine.
     */
    private Map<String, String> initParams;

    private PersonalTtsConnection connection;

    private PersonalTtsConnection.ConnectionCallback connectionCallback;

    /**
     * Non-null only between a connection and a disconnect or destroy; each synthesis method checks
     * it first.
     */
    private PersonalTtsServiceProxy ttsWrapper;

    /**
     * Receives the init result and also later bind and disconnect errors through notifyError.
     */
    private InitCallback initListener;

    /**
     * Holds only the listener of the latest synthesis or load call; each call replaces it.
     */
    private SpeechListener synthesisCallback;

    /**
     * Chosen when the service connects: either an object in this process or a PersonTtsProxy.
     */
    private PersonTts personTts;

    private ResultListenerStub resultListener;

    /**
     * Does not bind; binding starts only with init.
     */
    public PersonalTtsEngine(Context context) {
        if (context == null) {
            throw new NullPointerException();
        }
        connection = new PersonalTtsConnection(context);
        this.connectionCallback = new PersonalTtsConnection.ConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger3.info(TAG, PERSONAL_TTS_SDK + "personal tts engine service connected");
                try {
                    int defaultCode = PersonTts.PersonTtsStub.DEFAULT_CODE;
                    if (service == null) {
                        personTts = null;
                    } else {
                        // A binder from this process yields its own PersonTts object and calls
                        // stay direct; otherwise the proxy turns each call into a transaction.
                        IInterface iInterface = service.queryLocalInterface(PERSON_TTS_DESCRIPTOR);
                        personTts = iInterface != null && iInterface instanceof PersonTts
                            ? (PersonTts) iInterface
                            : new PersonTts.PersonTtsStub.PersonTtsProxy(service);
                    }
                    // ResultListenerStub throws NullPointerException when initListener is null;
                    // that exception is caught below and logged, and no listener is notified.
                    resultListener = new ResultListenerStub(initListener);
                    ttsWrapper = new PersonalTtsServiceProxy(personTts);
                    // The outcome of loading is reported through resultListener rather than
                    // returned here.
                    personTts.initEngine(initParams, resultListener);
                } catch (IllegalStateException | NullPointerException e) {
                    // Setup failures are reported to initListener as 1006 with "bind error". A
                    // null service binder leaves personTts null and ends here with a
                    // NullPointerException at initEngine at the latest.
                    Logger3.error(TAG, PERSONAL_TTS_SDK + "personal tts service init error");
                    notifyError(1006, "bind error");
                } catch (RemoteException e) {
                    Logger3.error(TAG, PERSONAL_TTS_SDK + "personal tts service init RemoteException: "
                        + e.getMessage());
                    notifyError(1006, "bind error");
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger3.info(TAG, PERSONAL_TTS_SDK + "personal tts service disconnected");
                // Clearing the wrapper makes later synthesis calls return early until a new
                // connection. PersonalTtsConnection has already unbound before calling this.
                resultListener = null;
                ttsWrapper = null;
                personTts = null;
                notifyError(1006, "personal tts service disconnected");
            }

            @Override
            public void onBindFailed(String errorMsg) {
                Logger3.warn(TAG, PERSONAL_TTS_SDK + "service error, code:1001");
                notifyError(1001, errorMsg);
            }
        };
    }

    /**
     * Personal tts engine resource init.
     *
     * @param initParams Personal tts engine init params.
     * @param callback   Personal tts engine resource init result.
     */
    public final void init(
        Map<String, String> initParams, InitCallback callback) {
        Logger3.info(TAG, PERSONAL_TTS_SDK + "start init personal tts engine");
        // initParams must be non-null, and the check runs before anything is stored.
        if (initParams == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        // connection is null only after destroy, so init on a destroyed engine reports 1007
        // instead of binding.
        if (this.connection == null) {
            callback.onError(1007, "init call dead aiengine");
            return;
        }
        // Stored before bind because the connection callback reads both fields when the service
        // arrives.
        this.initListener = callback;
        this.initParams = initParams;
        // A second init while still bound makes bind only log, yet the new params and callback
        // above have already replaced the old ones.
        this.connection.bind(this.connectionCallback);
    }

    /**
     * Does nothing when there is no init callback, as after destroy.
     */
    private void notifyError(int errorCode, String errorMsg) {
        if (this.initListener != null) {
            this.initListener.onError(errorCode, errorMsg);
        }
    }

    /**
     * Used by the two-argument constructor. It reports through resultListener, so nothing is
     * reported when that stub was never built.
     */
    private void notifyBindError() {
        if (resultListener != null) {
            resultListener.notifyError(1006, "bind error");
        }
    }

    /**
     * 按 bundle 参数合成语音。
     *
     * @param bundle synthesis parameters
     * @param callback the callback to notify synthesis state
     */
    public final void synthesizeBundle(
        Bundle bundle, SpeechListener callback) {
        Logger3.info(TAG, PERSONAL_TTS_SDK + "start synthesis");
        // The wrapper check comes before the bundle check, so before a connection even a null
        // bundle returns quietly instead of throwing.
        if (ttsWrapper == null) {
            Logger3.error(TAG, PERSONAL_TTS_SDK + "personTtsWrapper is null, return");
            return;
        }
        if (bundle == null) {
            throw new NullPointerException("synthesis bundle or synthesisCallback is null");
        }
        synthesisCallback = callback;
        SynthesisListenerStub synthesisListener = new SynthesisListenerStub(
            synthesisCallback);
        ttsWrapper.synthesizeBundle(bundle, synthesisListener);
    }

    public final void synthesizeText(
        String synthesisAppId, String synthesisMessageBody, String synthesisId,
        SpeechListener callback) {
        Logger3.info(TAG, PERSONAL_TTS_SDK + "start synthesis");
        // Here the arguments are checked first, so null arguments throw whether or not the service
        // is connected.
        if (synthesisAppId == null || synthesisMessageBody == null || synthesisId == null) {
            throw new NullPointerException("synthesis param is null");
        }
        if (ttsWrapper == null) {
            Logger3.error(TAG, PERSONAL_TTS_SDK + "personTtsWrapper is null, return");
            return;
        }
        synthesisCallback = callback;
        SynthesisListenerStub synthesisListener = new SynthesisListenerStub(
            synthesisCallback);
        ttsWrapper.synthesizeText(synthesisAppId, synthesisMessageBody, synthesisId,
            synthesisListener);
    }

    public final void loadCacheAudio(Bundle loadBundle,
        SpeechListener callback) {
        Logger3.info(TAG, PERSONAL_TTS_SDK + "start loadCacheAudio");
        if (ttsWrapper == null) {
            Logger3.error(TAG, PERSONAL_TTS_SDK + "personTtsWrapper is null, return");
            return;
        }
        synthesisCallback = callback;
        SynthesisListenerStub loadAudioListener = new SynthesisListenerStub(
            synthesisCallback);
        // loadBundle is passed on without a null check, unlike synthesizeBundle.
        ttsWrapper.loadCacheAudio(loadBundle, loadAudioListener);
    }

    public final void stopSynthesis(String appIdToStop) {
        Logger3.info(TAG, PERSONAL_TTS_SDK + "stop synthesis");
        if (appIdToStop == null) {
            throw new NullPointerException("stop synthesis appId is null");
        }
        if (ttsWrapper == null) {
            Logger3.error(TAG, PERSONAL_TTS_SDK + "personTtsWrapper is null, return");
            return;
        }
        ttsWrapper.stopSynthesis(appIdToStop);
    }

    public final void destroy() {
        Logger3.info(TAG, PERSONAL_TTS_SDK + "destroy engine");
        // The service is told to destroy the engine before the binding is released, while the
        // wrapper can still reach it.
        if (ttsWrapper != null) {
            ttsWrapper.destroyEngine();
            ttsWrapper = null;
        }
        if (connection != null) {
            this.connection.unbind();
            connection = null;
        }
        connectionCallback = null;
        initListener = null;
        resultListener = null;
    }

    /**
     * Customized PersonalTtsEngine creation.
     *
     * @param context Context used to bind the service.
     * @param initEngine Whether or not to load the tts engine resources once connected.
     */
    public PersonalTtsEngine(Context context, boolean initEngine) {
        if (context == null) {
            throw new NullPointerException();
        }
        // Builds the same connection as the one-argument constructor; only the connected handler
        // differs.
        connection = new PersonalTtsConnection(context);
        connectionCallback = new PersonalTtsConnection.ConnectionCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                Logger3.info(TAG, PERSONAL_TTS_SDK + "personal tts engine service connected");
                try {
                    int defaultCode = PersonTts.PersonTtsStub.DEFAULT_CODE;
                    if (service == null) {
                        personTts = null;
                    } else {
                        IInterface iInterface = service.queryLocalInterface(PERSON_TTS_DESCRIPTOR);
                        personTts = iInterface != null && iInterface instanceof PersonTts
                            ? (PersonTts) iInterface
                            : new PersonTts.PersonTtsStub.PersonTtsProxy(service);
                    }
                    // Clearing first means that if the constructor below throws, notifyBindError
                    // finds no listener. The error then goes unreported rather than reaching a
                    // listener left from an earlier connection.
                    resultListener = null;
                    resultListener = new ResultListenerStub(initListener);
                    ttsWrapper = new PersonalTtsServiceProxy(personTts);
                    // initEngine is captured from the constructor argument, so this choice is
                    // fixed for the life of the engine.
                    if (initEngine) {
                        Logger3.info(TAG, PERSONAL_TTS_SDK + "load personal tts engine resources");
                        personTts.initEngine(initParams, resultListener);
                    } else {
                        // Without initEngine the service sends no result, so success is reported here.
                        resultListener.notifySuccess();
                    }
                } catch (IllegalStateException | NullPointerException e) {
                    Logger3.error(TAG, PERSONAL_TTS_SDK + "personal tts service init error");
                    // The error reaches initListener only through resultListener, and only if the
                    // stub was built before the failure.
                    notifyBindError();
                } catch (RemoteException e) {
                    Logger3.error(TAG, PERSONAL_TTS_SDK + "personal tts service init RemoteException: "
                        + e.getMessage());
                    notifyBindError();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger3.info(TAG, PERSONAL_TTS_SDK + "personal tts service disconnected");
                resultListener = null;
                ttsWrapper = null;
                personTts = null;
                notifyError(1006, "personal tts service disconnected");
            }

            @Override
            public void onBindFailed(String errorMsg) {
                Logger3.warn(TAG, PERSONAL_TTS_SDK + "service error, code:1001");
                notifyError(1001, errorMsg);
            }
        };
    }
}
