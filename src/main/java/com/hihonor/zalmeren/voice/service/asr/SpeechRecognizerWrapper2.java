/*
 * Implements SpeechRecognizer2 by delegating each call to the remote proxy, logging the call
 * first. A RemoteException is caught and its stack logged, so callers never see binder failures as
 * exceptions and learn of remote problems only through listener callbacks. Other runtime
 * exceptions from the proxy are not caught and reach the caller, which is how
 * SpeechRecognizerImpl2 can turn an IllegalStateException or NullPointerException from initialize
 * into an init error. asBinder returns the remote's binder, so the wrapper is identified with the
 * remote object.
 */
package com.hihonor.zalmeren.voice.service.asr;

import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.zalmeren.voice.remote.asr.SpeechRecognizer2;

import java.util.Map;

/**
 * 语音识别引擎的代理类。
 * 将请求转发给智慧语音引擎处理。
 */
public class SpeechRecognizerWrapper2 implements SpeechRecognizer2 {
    /**
     * Proxy obtained from the sub-service binder; it is never replaced, and a new wrapper is built
     * on each connection.
     */
    private SpeechRecognizer2 remote;

    public SpeechRecognizerWrapper2(SpeechRecognizer2 remote) {
        this.remote = remote;
    }

    @Override
    public final void initialize(Map map, SpeechRecognizerListener2 listener) {
        Logger3.info("SpeechRecognizerWrapper",
                "init, params: " + map + "listener: " + listener);

        try {
            remote.initialize(map, listener);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote.asBinder();
    }

    @Override
    public final void cancelRecognize() {
        Logger3.info("SpeechRecognizerWrapper",
                "cancelRecognize");

        try {
            remote.cancelRecognize();
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void cancelRecognizeWithIdentification(String identification) {
        Logger3.info("SpeechRecognizerWrapper",
                "cancelRecognize with parameter");

        try {
            remote.cancelRecognizeWithIdentification(identification);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void destroy() {
        Logger3.info("SpeechRecognizerWrapper", "destroy");

        try {
            remote.destroy();
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void destroyWithIdentification(String identification) {
        Logger3.info("SpeechRecognizerWrapper",
                "destroy with parameter");

        try {
            remote.destroyWithIdentification(identification);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void startRecognize(Map<String, String> params) {
        Logger3.info("SpeechRecognizerWrapper",
                "startRecognize, params: " + params);

        try {
            remote.startRecognize(params);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void stopRecognize() {
        Logger3.info("SpeechRecognizerWrapper", "stopRecognize");

        try {
            remote.stopRecognize();
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void stopRecognizeWithIdentification(String identification) {
        Logger3.info("SpeechRecognizerWrapper",
                "stopRecognize with parameter");

        try {
            remote.stopRecognizeWithIdentification(identification);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void updateLexicon(Map<String, String> params) {
        Logger3.info("SpeechRecognizerWrapper", "update lexicon");

        try {
            remote.updateLexicon(params);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void writeAudio(byte[] buffers, int offset, int length) {
        Logger3.info("SpeechRecognizerWrapper", "writeAudio");

        try {
            remote.writeAudio(buffers, offset, length);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }

    @Override
    public final void writeAudioWithIdentification(
            byte[] buffers, int offset, int length, String identification) {
        Logger3.info("SpeechRecognizerWrapper",
                "writeAudio with parameter");

        try {
            remote.writeAudioWithIdentification(buffers, offset, length, identification);
        } catch (RemoteException e) {
            Logger3.logStack(e);
        }
    }
}
