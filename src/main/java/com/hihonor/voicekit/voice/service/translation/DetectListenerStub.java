package com.hihonor.voicekit.voice.service.translation;

import com.hihonor.voicekit.voice.remote.translation.DetectListener;
import com.hihonor.voicekit.voice.remote.translation.NorlaLiaResult;

import app.voice.callback.NorlaLiaListener;

/**
 * Binder listener passed to the remote detect call. It forwards each result or error unchanged to
 * the caller's NorlaLiaListener.
 */
class DetectListenerStub extends DetectListener.DetectListenerStub {
    private NorlaLiaListener callback;

    public DetectListenerStub(NorlaLiaListener callback) {
        attachInterface(this, "com.hihonor.voicekit.voice.remote.translation.IDetectListener");

        // A null callback is rejected here, so the forwarding methods can call it without
        // checking.
        if (callback == null) {
            throw new NullPointerException("callback is null");
        }

        this.callback = callback;
    }

    @Override
    public final void onDetectError(int ecode, String errMsg) {
        callback.onDetectError(ecode, errMsg);
    }

    @Override
    public void onDetectResult(NorlaLiaResult result) {
        callback.onDetectResult(result);
    }
}
