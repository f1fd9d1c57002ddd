/*
 * Binder stub that the remote recognizer calls back; each event is forwarded to the caller's
 * listener, and two flags track progress. initialized is set by onInited; recognizing is set on
 * speech start and cleared on speech end, a result or an error. SpeechRecognizerImpl2 reads these
 * flags to skip a repeat initialize or startRecognize. release nulls the callback so later remote
 * events are dropped, and each forward copies the field to a local first so a release between the
 * check and the call cannot cause a NullPointerException.
 */
package com.hihonor.zalmeren.voice.service.asr;

import com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener;
import com.hihonor.zalmeren.voice.remote.asr.SpeechRecognizerResult;

import speech.recognition.SpeechRecognitionListener;

/**
 * 语音识别监听器。
 * 收到远端语音识别回调后，将消息转发给上层业务方
 */
public class SpeechRecognizerListener2 extends ISpeechRecognizerListener.Stub {
    private boolean initialized;

    private boolean recognizing;

    private SpeechRecognitionListener callback;

    public SpeechRecognizerListener2(SpeechRecognitionListener callback) {
        // Registers this object under the interface descriptor so a same-process
        // queryLocalInterface returns it directly.
        this.attachInterface(this, "com.hihonor.zalmeren.voice.remote.asr.ISpeechRecognizerListener");

        initialized = false;
        recognizing = false;

        // A null callback is rejected here; SpeechRecognizerImpl2 catches the exception as an init
        // error.
        if (callback == null) {
            throw new NullPointerException();
        }
        this.callback = callback;
    }

    public final boolean isRecognizing() {
        return recognizing;
    }

    public final void notifySpeechEnd() {
        recognizing = false;
        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onSpeechEnd();
        }
    }

    public final void notifySpeechStart() {
        recognizing = true;

        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onSpeechStart();
        }
    }

    public final void notifyStart() {
        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onStart();
        }
    }

    public final boolean isInitialized() {
        return initialized;
    }

    public final void onError(final int errorCode, final String errorInfo) {
        recognizing = false;
        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onError(errorCode, errorInfo);
        }
    }

    public final void onInited() {
        this.initialized = true;

        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onInited();
        }
    }

    @Override
    public void onPartialResult(final SpeechRecognizerResult result) {
        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onPartialResult(result);
        }
    }

    @Override
    public void onResult(final SpeechRecognizerResult result) {
        // A final result ends the recognizing state, which lets the next startRecognize through.
        recognizing = false;
        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onResult(result);
        }
    }

    @Override
    public void onRmsChanged(final SpeechRecognizerResult result) {
        SpeechRecognitionListener tempCallback = callback;
        if (tempCallback != null) {
            tempCallback.onRmsChanged(result);
        }
    }

    /**
     * Only the callback is dropped; initialized and recognizing keep their last values.
     */
    public final void release() {
        if (callback != null) {
            callback = null;
        }
    }
}
