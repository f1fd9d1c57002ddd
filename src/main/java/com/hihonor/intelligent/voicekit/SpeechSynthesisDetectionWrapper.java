/*
 * Adapts a VoiceAddEngine to the SpeechSynthesisDetectionService interface by wrapping each caller
 * listener in the engine's callback types and passing calls through. init turns the engine's
 * success signal into an ExecuteResult with code "0". startDetector and getAddResult forward
 * start, score, done and error events unchanged. Runtime exceptions from the engine are caught:
 * startDetector also destroys the engine, both startDetector and getAddResult report code 1006,
 * and stopDetector and destroyEngine only log.
 */
package com.hihonor.intelligent.voicekit;

import android.os.Bundle;
import android.os.RemoteException;

import com.hihonor.intellianalytics.utils.EnvironmentUtil;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.interfaces.KitDetectorCallback;
import com.hihonor.intelligent.interfaces.SpeechSynthesisDetectionService;
import com.hihonor.intelligent.util.LogUtil;
import com.hihonor.voicekit.voiceadd.service.VoiceAddEngine;

import java.util.Map;

import callback.AddResultCallback;
import callback.ResultCallback;

public class SpeechSynthesisDetectionWrapper implements SpeechSynthesisDetectionService {

    private static final String TAG = "SpeechSynthesisDetectionWrapper";

    /**
     * Created once per wrapper with the application context. Initialisation, detection, result
     * queries and destroy all go through this one engine.
     */
    private final VoiceAddEngine voiceAddService;

    private final VoiceKitConfig sdkConfig;

    /**
     * Holds the callback built by the latest init, and each init replaces it.
     */
    private ResultCallback eventListener;

    /**
     * Holds the callback from the latest startDetector or getAddResult, and either call replaces
     * the other's.
     */
    private AddResultCallback detectorCallback;

    public SpeechSynthesisDetectionWrapper(VoiceKitConfig sdkConfig) {
        this.sdkConfig = sdkConfig;
        voiceAddService = new VoiceAddEngine(EnvironmentUtil.getAppContext());
    }

    @Override
    public void init(Map<String, String> config, EventListener<ExecuteResult> listener) {
        // Both arguments are checked before the engine is touched, and a null throws
        // NullPointerException.
        if (config == null || listener == null) {
            throw new NullPointerException("init parameters or listener is null");
        }
        eventListener = new ResultCallback() {
            @Override
            public void onSuccess(){
                ExecuteResult executeResult = new ExecuteResult();
                // Success carries code "0" as a string and the message "success", while errors
                // pass the engine's code and message through.
                executeResult.setCode(String.valueOf(0));
                executeResult.setMessage("success");
                listener.onEvent(executeResult);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }
        };

        // 初始化
        voiceAddService.init(config, eventListener);
    }

    @Override
    public void startDetector(String appId, float[] feature, KitDetectorCallback listener) {
        LogUtil.info(TAG, "VOICE_ADD_SDK startDetector appId :" + appId);
        // appId is logged before this check, so a null id is logged as "null" and then rejected.
        if (appId == null || feature == null) {
            throw new NullPointerException("detector param is null");
        }
        detectorCallback = new AddResultCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onAddResultAvailable(float[] addScores) {
                listener.onAddResultAvailable(addScores);
            }

            @Override
            public void onDone() {
                listener.onDone();
            }

            @Override
            public void onStart() {
                listener.onStart();
            }
        };
        try {
            voiceAddService.startDetector(appId, feature, detectorCallback);
        } catch (RuntimeException e) {
            // A remote failure on start also destroys the engine, and the caller is told of a lost
            // service (1006).
            voiceAddService.destroy();
            LogUtil.error(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
            listener.onError(1006, "start detector exception: " + e.getMessage());
        }
    }

    @Override
    public void stopDetector(String appId) {
        if (appId == null) {
            throw new NullPointerException("stop detector appId is null");
        }
        try {
            // Failures here are only logged, and the caller gets no error callback.
            voiceAddService.stopDetector(appId);
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "VOICE_ADD_SDK stop detector exception:" + e.getMessage());
        }
    }

    @Override
    public void destroyEngine() {
        try {
            // As with stopDetector, an engine failure while destroying is only logged.
            voiceAddService.destroy();
        } catch (RuntimeException e) {
            LogUtil.error(TAG, "VOICE_ADD_SDK destroy engine exception:" + e.getMessage());
        }
    }

    @Override
    public void getAddResult(Bundle bundle, KitDetectorCallback listener) {
        detectorCallback = new AddResultCallback() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                listener.onError(errorCode, errorMessage);
            }

            @Override
            public void onAddResultAvailable(float[] addScores) {
                listener.onAddResultAvailable(addScores);
            }

            @Override
            public void onDone() {
                listener.onDone();
            }

            @Override
            public void onStart() {
                listener.onStart();
            }
        };

        try {
            // The bundle goes straight to the engine's getAddResult2, and results come back
            // through the same callback shape as startDetector.
            voiceAddService.getAddResult2(bundle, detectorCallback);
        } catch (RuntimeException e) {
            // A remote failure is logged and reported to the listener as a lost service (1006),
            // since the engine may never send it onStart, onDone or onError.
            LogUtil.error(TAG, "VOICE_ADD_SDK start detector exception:" + e.getMessage());
            listener.onError(1006, "get add result exception: " + e.getMessage());
        }
    }
}
