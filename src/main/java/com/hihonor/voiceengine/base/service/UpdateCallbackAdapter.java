/*
 * Binder callback object passed with each update request. It forwards the service's update result
 * to the caller's UpdateObserver and only logs progress.
 */
package com.hihonor.voiceengine.base.service;

import com.hihonor.voiceengine.base.remote.UpdateResultInfo;

import java.util.Objects;

import app.worker.DebugLog;
import voice.capability.UpdateCallback;
import voice.capability.UpdateObserver;

public class UpdateCallbackAdapter extends UpdateCallback.UpdateCallbackStub {
    private static final String TAG = "EventListenerAdapter";
    private static final String DESCRIPTOR = "com.hihonor.voiceengine.base.interfaces.IUpdateCallBack";

    private UpdateObserver updateListener;

    public UpdateCallbackAdapter(final UpdateObserver listener) {
        attachInterface(this, DESCRIPTOR);
        // A null observer throws here, before the adapter can be sent.
        Objects.requireNonNull(listener);
        this.updateListener = listener;
    }

    public final void onUpdateProgress(int progress) {
        DebugLog.info(TAG, "onUpdateProgress progress" + progress);
    }

    @Override
    public void updateResult(UpdateResultInfo updateResultInfo) {
        // updateResultInfo is dereferenced for logging, so a null result throws before it reaches
        // the observer.
        DebugLog.info(TAG, "updateResult " + updateResultInfo.getCapabilityStatus());
        this.updateListener.updateResult(updateResultInfo);
    }
}
