/*
 * Client facade for the remote voice-add engine. init stores the parameters and the ResultCallback
 * and binds through VoiceAddServiceConnector. On connect, the callback wraps the binder as a
 * VoiceAddInterface, creates a ResultListenerStub and a VoiceAddDetectorProxy and sends the remote
 * init. startDetector, stopDetector and getAddResult2 go through that proxy; while it is null,
 * before a connection or after destroy, they only log. Connection errors and disconnects reach the
 * ResultCallback through notifyError.
 */
package com.hihonor.voicekit.voiceadd.service;

import android.content.ComponentName;
import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import callback.AddResultCallback;
import callback.ResultCallback;

import java.util.Map;

public class VoiceAddEngine {
    public static final int DEFAULT_CODE = 0;

    private AddResultCallback addResultCallback;

    private VoiceAddServiceConnector.VoiceAddConnectionCallback connectionCallback;

    private VoiceAddServiceConnector connector;

    private VoiceAddDetectorProxy engineWrapper;

    private Map<String, String> initParams;

    private VoiceAddInterface remoteEngine;

    private ResultCallback resultCallback;

    private ResultListenerStub resultListener;

    public VoiceAddEngine(Context context) {
        if (context != null) {
            this.connector = new VoiceAddServiceConnector(context);
            this.connectionCallback = new VoiceAddServiceConnector.VoiceAddConnectionCallback() {

                @Override
                public final void onError(String errMsg) {
                    Logger3.error("f", "VOICE_ADD_SDK service error, code:" + 1001);
                    VoiceAddEngine.notifyError(VoiceAddEngine.this, 1001, errMsg);
                }

                @Override
                public final void onServiceConnected(ComponentName name, IBinder service) {
                    Logger3.verbose("f", "VOICE_ADD_SDK personal add engine service connected");
                    try {
                        VoiceAddEngine.this.remoteEngine = VoiceAddInterface.VoiceAddStub.asInterface(service);
                        // Failures in this block are only logged; none is passed to the
                        // ResultCallback.
                        VoiceAddEngine.this.resultListener = new ResultListenerStub(VoiceAddEngine.this.resultCallback);
                        // The proxy is created before the remote init is sent, so detector calls
                        // are forwarded once the binder is connected, without waiting for
                        // onSuccess.
                        VoiceAddEngine.this.engineWrapper = new VoiceAddDetectorProxy(VoiceAddEngine.this.remoteEngine);
                        VoiceAddEngine.this.remoteEngine.init(VoiceAddEngine.this.initParams, VoiceAddEngine.this.resultListener);
                    } catch (IllegalStateException | NullPointerException e) {
                        Logger3.severe("f", "VOICE_ADD_SDK personal add service init error");
                    } catch (RemoteException e) {
                        Logger3.severe("f", "VOICE_ADD_SDK personal add service init RemoteException: " + e.getMessage());
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Logger3.verbose("f", "VOICE_ADD_SDK personal add service disconnected");
                    // The connector has already unbound and cleared its callback before this runs,
                    // so a later init binds again.
                    VoiceAddEngine.this.resultListener = null;
                    VoiceAddEngine.this.remoteEngine = null;
                    VoiceAddEngine.notifyError(VoiceAddEngine.this, 1006, "personal add service disconnected");
                }
            };
            return;
        }
        throw new NullPointerException("connector context is null");
    }

    /**
     * Static helper called from the anonymous callback; stays silent when init never stored a
     * callback or destroy cleared it.
     */
    static void notifyError(VoiceAddEngine aiEngine, int errCode, String errMsg) {
        ResultCallback callback = aiEngine.resultCallback;
        if (callback != null) {
            callback.onError(errCode, errMsg);
        }
    }

    static void notifyBindError(VoiceAddEngine engine) {
        engine.resultListener.dispatchError(1006, "bind error");
    }

    /**
     * Each part is nulled after release, so a second destroy does nothing more, and init
     * afterwards answers 1007.
     */
    public final void destroy() {
        Logger3.verbose("f", "VOICE_ADD_SDK destroy engine");
        VoiceAddDetectorProxy voiceAddDetectorProxy = this.engineWrapper;
        if (voiceAddDetectorProxy != null) {
            voiceAddDetectorProxy.destroyEngine();
            this.engineWrapper = null;
        }
        VoiceAddServiceConnector voiceAddServiceConnector = this.connector;
        if (voiceAddServiceConnector != null) {
            voiceAddServiceConnector.unbind();
            this.connector = null;
        }
        this.connectionCallback = null;
        this.resultCallback = null;
        this.resultListener = null;
    }

    public final void init(Map<String, String> params, ResultCallback listener) {
        Logger3.verbose("f", "VOICE_ADD_SDK start init personal add engine");
        // Only params is checked. On a dead engine the listener gets 1007 and is not stored.
        if (params == null) {
            throw new NullPointerException("init parameters or listener is null");
        } else if (this.connector == null) {
            listener.onError(1007, "init call dead aiengine");
        } else {
            this.resultCallback = listener;
            this.initParams = params;
            this.connector.bind(this.connectionCallback);
        }
    }

    /**
     * The listener replaces any earlier one in addResultCallback. Each call gets its own
     * DetectorListenerStub, and a null listener gives a stub that drops events.
     */
    public final void startDetector(String vpid, float[] audio, AddResultCallback detectorListener) {
        Logger3.verbose("f", "VOICE_ADD_SDK start detector");
        if (vpid == null || audio == null) {
            throw new NullPointerException("detector param is null");
        } else if (this.engineWrapper == null) {
            Logger3.severe("f", "VOICE_ADD_SDK voiceAddWrapper is null, return");
        } else {
            this.addResultCallback = detectorListener;
            DetectorListenerStub detector = new DetectorListenerStub(this.addResultCallback);
            this.engineWrapper.startDetector(vpid, audio, detector);
        }
    }

    public final void stopDetector(String vpid) {
        Logger3.verbose("f", "VOICE_ADD_SDK stop detector");
        if (vpid == null) {
            throw new NullPointerException("stop detector appId is null");
        }
        VoiceAddDetectorProxy voiceAddDetectorProxy = this.engineWrapper;
        if (voiceAddDetectorProxy == null) {
            Logger3.severe("f", "VOICE_ADD_SDK voiceAddWrapper is null, return");
        } else {
            voiceAddDetectorProxy.stopDetector(vpid);
        }
    }

    /**
     * Shares addResultCallback with startDetector, so whichever method ran last owns that field.
     */
    public final void getAddResult2(Bundle bundle, AddResultCallback detectorListener) {
        Logger3.verbose("f", "VOICE_ADD_SDK start getAddResult(");
        if (this.engineWrapper == null) {
            Logger3.severe("f", "VOICE_ADD_SDK voiceAddWrapper is null, return");
            return;
        }
        this.addResultCallback = detectorListener;
        this.engineWrapper.getAddResult(bundle, new DetectorListenerStub(this.addResultCallback));
    }
}
