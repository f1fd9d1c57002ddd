/*
 * Binder callback stub that prepare() hands to the out-of-process engine; its result and error
 * hooks only write debug log lines and ignore the delivered bundle and code.
 */
package com.hihonor.zalmeren.vision.common;

import android.os.Bundle;

import logging.DetectorLog;

class DetectResultCallback extends VisionCallback.Stub {
    DetectResultCallback(VisionDetectBase visionDetectBase) {

    }

    @Override
    public final void onResult(Bundle bundle) {
        DetectorLog.logDebug(VisionDetectBase.TAG, "onResult");
    }

    @Override
    public final void onError(int error) {
        DetectorLog.logDebug(VisionDetectBase.TAG, "onError");
    }
}
