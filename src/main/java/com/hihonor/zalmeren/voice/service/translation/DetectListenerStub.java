/*
 * Wraps the listener given to one detect request so the remote service can call back into it over
 * binder.
 */
package com.hihonor.zalmeren.voice.service.translation;

import com.hihonor.zalmeren.voice.remote.translation.DetectListener;
import com.hihonor.zalmeren.voice.remote.translation.NorlaLiaResult;

import text.detect.listener.NorlaLiaListener;

/**
 * Binder stub that forwards detect results and errors from the remote service to the caller's
 * NorlaLiaListener.
 */
class DetectListenerStub extends DetectListener.Stub {
    private NorlaLiaListener callback;

    /**
     * A null listener throws NullPointerException after the descriptor is attached, so each
     * constructed stub has a callback to forward to.
     */
    public DetectListenerStub(NorlaLiaListener callback) {
        attachInterface(this, "com.hihonor.zalmeren.voice.remote.translation.IDetectListener");
        if (callback != null) {
            this.callback = callback;
            return;
        }
        throw new NullPointerException();
    }

    @Override
    public final void onDetectError(int errorCode, String errorMessage) {
        this.callback.onDetectError(errorCode, errorMessage);
    }

    @Override
    public void onDetectResult(NorlaLiaResult result) {
        this.callback.onDetectResult(result);
    }
}
