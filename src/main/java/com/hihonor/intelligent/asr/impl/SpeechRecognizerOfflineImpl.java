/*
 * Runs speech recognition on the device through an engine object built from the VoiceKitContext
 * context, and maps its callbacks onto the same EventListener results the online recognizer
 * produces. start turns the request into a string map. It then either begins engine init, starts
 * recognition on an initialized engine, or is ignored while init is pending; once init completes,
 * onInited starts recognition with the map of the start that began it. write, stop, cancel and
 * close pass the stored business id to the engine's identification calls and do nothing when no
 * engine exists. isRunning becomes true in onStart and is cleared by stop, cancel, close, a final
 * result or an error.
 */
package com.hihonor.intelligent.asr.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.hihonor.intellianalytics.utils.terminal.AppUtil;
import com.hihonor.intelligent.asr.interfaces.SpeechRecognizer;
import com.hihonor.intelligent.asr.request.SpeechRecognizerRequest;
import com.hihonor.intelligent.asr.result.SpeechRecognizerResult;
import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.http.RequestParams;
import com.hihonor.intelligent.interfaces.EventListener;
import com.hihonor.intelligent.logger.Logger;
import com.hihonor.intelligent.logger.LoggerFactoryImpl;
import com.hihonor.intelligent.voicekit.VoiceKitContext;
import com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerImpl;
import com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerListener;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * On-device recognizer that delegates to the voicesdk SpeechRecognizerImpl, which is a different
 * class from the online one of the same name. Engine init is asynchronous: initState moves to
 * INITIALIZING in start, to INITIALIZED in onInited, and back to NONE in close or on an error
 * during init.
 */
public class SpeechRecognizerOfflineImpl implements SpeechRecognizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(SpeechRecognizerOfflineImpl.class);
    private final AtomicBoolean isRunning = new AtomicBoolean(false);
    /**
     * Null when the context was missing at construction. start retries creating it, and close sets
     * it back to null so the next start builds and inits a new engine.
     */
    private SpeechRecognizerImpl speechRecognizerOffline;
    /**
     * Business id passed as identification to engine calls. It is replaced only in
     * toRecognizeParamsMap and never cleared, so it survives close.
     */
    private String serviceIdentificationCode;
    /**
     * Volatile because start writes it while the engine callbacks read it. It is assigned only
     * when start begins init or recognition.
     */
    private volatile EventListener<SpeechRecognizerResult> eventListener;
    private final AtomicInteger initState = new AtomicInteger(INIT_STATE_NONE);
    private static final int INIT_STATE_NONE = 0;
    private static final int INIT_STATE_INITIALIZING = 1;
    private static final int INIT_STATE_INITIALIZED = 2;

    /**
     * RequestParams is not used; the engine depends only on the context held by VoiceKitContext.
     */
    public SpeechRecognizerOfflineImpl(RequestParams requestParams) {
        Context context = VoiceKitContext.getInstance().getContext();
        if (context != null) {
            speechRecognizerOffline = new SpeechRecognizerImpl(context);
        } else {
            LOG.warn("context is null, maybe not init");
        }
    }

    /**
     * Wrapping the nullable engine lets write, stop, cancel and close become no-ops before an
     * engine exists or after close.
     */
    private Optional<SpeechRecognizerImpl> getSpeechRecognizer() {
        return Optional.ofNullable(speechRecognizerOffline);
    }

    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    @Override
    public void start(SpeechRecognizerRequest speechRecognizeRequest, EventListener<SpeechRecognizerResult> listener) {
        LOG.info("asr start");
        if (listener == null) {
            LOG.error("EventListener is null");
            return;
        }
        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            listener.onError(4, "speechRecognizeRequest is null");
            return;
        }
        // Covers a context that was unavailable at construction, and any start after close.
        if (speechRecognizerOffline == null) {
            Context context = VoiceKitContext.getInstance().getContext();
            if (context == null) {
                listener.onError(4, "context is null");
                return;
            }
            speechRecognizerOffline = new SpeechRecognizerImpl(context);
        }
        // Unless init is pending or a recognition is running, this also stores the business id
        // that write, stop, cancel and close use as identification. Before the first start, those
        // calls pass null.
        Map<String, String> recognizeParams = toRecognizeParamsMap(speechRecognizeRequest);
        int state = initState.get();
        // The engine callback is created only here, at init. It reports to the listener of the
        // latest start that began init or recognition.
        if (state == INIT_STATE_NONE) {
            // Stored before init, so onStart and any error raised during init reach this listener.
            eventListener = listener;
            initState.set(INIT_STATE_INITIALIZING);
            speechRecognizerOffline.init(recognizeParams, getSpeechRecognizerListener(recognizeParams));
        } else if (state == INIT_STATE_INITIALIZED) {
            // 已初始化成功，开始录音
            eventListener = listener;
            // Recognition starts again on the already initialized engine with the new map; no new
            // init is run.
            speechRecognizerOffline.startRecognize(recognizeParams);
        } else {
            // 初始化中，等待初始化成功
            LOG.info("waiting init");
        }
    }

    @Override
    public void write(byte[] data) {
        LOG.debug("write");
        if (data == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        // The whole array is passed, with offset 0 and length data.length. Audio written before
        // onStart is still handed to the engine if one exists.
        getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer
                .writeAudioWithIdentification(data, 0, data.length, serviceIdentificationCode));
    }

    @Override
    public void write(Bundle bundle, byte[] data) {
        LOG.debug("SpeechRecognizerOfflineImpl don’t use this function");
        write(data);
    }

    @Override
    public void delete(String deviceId, EventListener<ExecuteResult> listener) {
        LOG.info("asr delete");
        if (listener != null) {
            // Code 8 tells the caller that deletion is not supported on the device; a null
            // listener gets nothing.
            listener.onError(8, "not support method");
        }
    }

    @Override
    public void update(Bundle bundle) {
        LOG.info("update params not implement");
    }

    @Override
    public void stop() {
        LOG.info("stop Recognize");
        isRunning.set(false);
        // Stop and cancel differ only in the engine call, stopRecognizeWithIdentification versus
        // cancelRecognizeWithIdentification; both clear isRunning first.
        getSpeechRecognizer().ifPresent(speechRecognizer -> stopInternal(speechRecognizer));
    }

    @Override
    public void cancel() {
        LOG.info("cancel Recognize");
        isRunning.set(false);
        getSpeechRecognizer().ifPresent(speechRecognizer -> cancelInternal(speechRecognizer));
    }

    private void stopInternal(SpeechRecognizerImpl speechRecognizer) {
        speechRecognizer.stopRecognizeWithIdentification(serviceIdentificationCode);
    }

    private void cancelInternal(SpeechRecognizerImpl speechRecognizer) {
        speechRecognizer.cancelRecognizeWithIdentification(serviceIdentificationCode);
    }


    @Override
    public void close() {
        LOG.info("close action");
        isRunning.set(false);
        getSpeechRecognizer().ifPresent(speechRecognizer -> this.closeInternal(speechRecognizer));
        // Dropping the engine and resetting initState makes the next start create a new engine and
        // run init again. The business id is kept until that start replaces it.
        speechRecognizerOffline = null;
        initState.set(INIT_STATE_NONE);
    }

    void closeInternal(SpeechRecognizerImpl speechRecognizer) {
        speechRecognizer.destroyWithIdentification(serviceIdentificationCode);
    }

    private Map<String, String> toRecognizeParamsMap(SpeechRecognizerRequest speechRecognizeRequest) {
        // pkgName is read from the VoiceKitContext context on every call.
        Map<String, String> recognizeParams = new HashMap();
        recognizeParams.put("pkgName", AppUtil.getCurrentPkgName(VoiceKitContext.getInstance().getContext()));
        // A null or empty duration defaults to "long": "" gives speechDuration=long, while "short"
        // is passed through unchanged.
        if (TextUtils.isEmpty(speechRecognizeRequest.getSpeechDuration())) {
            recognizeParams.put("speechDuration", "long");
        } else {
            recognizeParams.put("speechDuration", speechRecognizeRequest.getSpeechDuration());
        }
        recognizeParams.put("businessId", speechRecognizeRequest.getBusinessId());
        // Side effect: unless init is pending or a recognition is running, this replaces the
        // identification used by every later engine call.
        if (initState.get() != INIT_STATE_INITIALIZING && !isRunning.get()) {
            serviceIdentificationCode = speechRecognizeRequest.getBusinessId();
        }
        // Example: while a recognition with id A is running, a start with businessId B sends
        // businessId=B but serviceIdentificationCode=A.
        recognizeParams.put("serviceIdentificationCode", serviceIdentificationCode);
        // The flag and the VAD front timeout are sent as strings; for example, true becomes "true"
        // and a getVadFront() of 500 becomes "500".
        String isClosePostProcess = speechRecognizeRequest.isClosePostProcess() ? "true" : "false";
        recognizeParams.put("isClosePostProcess", isClosePostProcess);
        recognizeParams.put("vadFrontPointTimeout", String.valueOf(speechRecognizeRequest.getVadFront()));
        LOG.info("request.getVadFront() = " + speechRecognizeRequest.getVadFront());
        return recognizeParams;
    }

    /**
     * The map is captured once per init, so a start made while init is pending does not change
     * what onInited starts recognition with.
     */
    private SpeechRecognizerListener getSpeechRecognizerListener(Map<String, String> finalRecognizeParams) {
        return new SpeechRecognizerListener() {
            @Override
            public void onInited() {
                LOG.info("onInited");
                // 初始化完成，开始录音
                initState.set(INIT_STATE_INITIALIZED);
                if (finalRecognizeParams != null) {
                    getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.startRecognize(finalRecognizeParams));
                }
            }

            @Override
            public void onStart() {
                LOG.debug("onStart");
                // The only place isRunning becomes true. The listener then gets a code "0" result
                // like the online connect event.
                isRunning.set(true);
                com.hihonor.intelligent.asr.result.SpeechRecognizerResult result = new com.hihonor.intelligent.asr.result.SpeechRecognizerResult();
                result.setCode("0");
                result.setMessage("Connect Success");
                eventListener.onEvent(result);
            }


            @Override
            public void onPartialResult(com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerResult result) {
                LOG.debug("onPartialResult");
                SpeechRecognizerResult asrResult = new SpeechRecognizerResult();
                // The engine's numeric error code is copied as a string, so a partial result can
                // carry a non-zero code through onEvent rather than onError.
                asrResult.setCode(String.valueOf(result.getErrorCode()));
                asrResult.setResultType("partial");
                asrResult.setText(result.getPartialResult());
                eventListener.onEvent(asrResult);
            }

            @Override
            public void onResult(com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerResult result) {
                LOG.info("onResult");
                SpeechRecognizerResult asrResult = new SpeechRecognizerResult();
                asrResult.setCode(String.valueOf(result.getErrorCode()));
                asrResult.setResultType("final");
                asrResult.setText(result.getFinalResult());
                eventListener.onEvent(asrResult);
                // Cleared only after the final result is delivered, so a start made inside onEvent
                // still sees isRunning true and keeps the old identification.
                isRunning.set(false);
            }

            @Override
            public void onError(int i, String s) {
                LOG.error("onFailure");
                int errorCode = 2;
                // Engine code 50007 maps to 11 and every other code to 2; for example,
                // onError(50007, "msg") reaches the listener as onError(11, "error code: 11 ,
                // msg").
                if (i == 50007) {
                    // 麦克风错误码
                    errorCode = 11;
                }
                String errMsg = String.format(Locale.ROOT, "error code: %d , %s", errorCode, s);
                // An error that arrives with no stored listener is only logged.
                if (eventListener != null) {
                    eventListener.onError(errorCode, errMsg);
                } else {
                    LOG.error("listener null, errMsg = " + errMsg);
                }

                // compareAndSet leaves INITIALIZED untouched, so after a recognition error the
                // engine stays ready and the next start calls startRecognize directly.
                initState.compareAndSet(INIT_STATE_INITIALIZING, INIT_STATE_NONE);
                isRunning.set(false);
            }

            /**
             * 该回调目前为空方法
             */
            @Override
            public void onSpeechEnd() {
                LOG.info("onSpeechEnd");
            }

            /**
             * 该回调目前为空方法
             */
            @Override
            public void onSpeechEndWithParam(Bundle bundle) {
                LOG.info("onSpeechEndWithParam");
            }

            /**
             * 检测到说话开始
             */
            @Override
            public void onSpeechStart() {
                LOG.info("onSpeechStart");
            }

            /**
             * 该回调目前为空方法
             */
            @Override
            public void onRmsChanged(com.hihonor.intelligent.voicesdk.adapter.voice.asr.SpeechRecognizerResult bundle) {
                LOG.debug("onRmsChanged");
            }
        };
    }
}
