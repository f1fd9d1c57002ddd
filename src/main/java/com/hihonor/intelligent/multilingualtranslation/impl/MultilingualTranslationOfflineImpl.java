/*
 * Offers offline speech recognition and translation by driving a TranslationService engine. Each
 * start copies the SpeechRecognizerRequest into four reusable Bundles: init, start, write and
 * other, the last one used for stop, cancel and close. The first start calls init with a
 * TranslationCallback, and the engine's onInited then starts recognition; later starts go straight
 * to the engine's start. The callback turns engine events into SpeechRecognizerResult objects for
 * the caller's listener and keeps isRunning and initState current, alongside stop, cancel and
 * close.
 */
package com.hihonor.intelligent.multilingualtranslation.impl;

import android.content.Context;
import android.os.Bundle;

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
import com.hihonor.voicekit.multilingualtranslation.remote.Result;
import com.hihonor.voicekit.multilingualtranslation.service.TranslationService;

import callback.TranslationCallback;

import java.util.Locale;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs SpeechRecognizer on top of TranslationService. The engine is initialized on the first
 * start; initState goes NONE, then INITIALIZING, then INITIALIZED, and back to NONE on close
 * or on an error during init.
 */
public class MultilingualTranslationOfflineImpl implements SpeechRecognizer {
    private static final Logger LOG = LoggerFactoryImpl.getLogger(MultilingualTranslationOfflineImpl.class);

    /**
     * Values of initState; INITIALIZING keeps a second start from calling init while the first
     * init is pending.
     */
    private static final int INIT_STATE_NONE = 0;

    private static final int INIT_STATE_INITIALIZING = 1;

    private static final int INIT_STATE_INITIALIZED = 2;

    /**
     * True from onStarted or onUpdated until stop, cancel, close or onError clears it; isRunning
     * reports it.
     */
    private final AtomicBoolean isRunning = new AtomicBoolean(false);

    private final AtomicInteger initState = new AtomicInteger(INIT_STATE_NONE);

    /**
     * Null when no Context was available or after close; start creates it again when needed.
     */
    private TranslationService multilingualTranslationOffline;

    /**
     * The four Bundles are created once and refilled by every start, so a key that a later request
     * does not write keeps its old value, as pkgName does when the package name comes back empty.
     */
    private Bundle initParamsBundle = new Bundle();

    private Bundle startParamsBundle = new Bundle();

    private Bundle writeParamsBundle = new Bundle();

    private Bundle otherParamsBundle = new Bundle();

    /**
     * Creates the engine only if VoiceKitContext already holds a Context; otherwise start makes
     * another attempt.
     */
    public MultilingualTranslationOfflineImpl(RequestParams requestParams) {
        Context context = VoiceKitContext.getInstance().getContext();
        if (context != null) {
            multilingualTranslationOffline = new TranslationService(context);
        } else {
            LOG.warn("context is null, maybe not init");
        }
    }

    /**
     * Builds the callback for one init; recognizeParams is the startParamsBundle object itself,
     * not a copy, so a start made while init is pending changes what onInited starts with.
     */
    private TranslationCallback getMultilingualTranslationListener(
        Bundle recognizeParams, EventListener<SpeechRecognizerResult> speechRecognizerListener) {
        return new TranslationCallback() {
            @Override
            public void onInited() {
                LOG.info("onInited");
                // Set before calling start, so every later start call skips init.
                initState.set(INIT_STATE_INITIALIZED);
                if (recognizeParams != null) {
                    getSpeechRecognizer()
                        .ifPresent(speechRecognizer -> speechRecognizer.start(recognizeParams));
                }
            }

            @Override
            public void onError(int errCode, String errMessage) {
                LOG.error("onFailure");
                // The engine's errCode is not passed on: the listener always gets code 2, and for
                // errMessage timeout the message reads error code: 2 , timeout.
                speechRecognizerListener.onError(2, String.format(Locale.ROOT, "error code: %d , %s",
                        2, errMessage));
                isRunning.set(false);
                // Resets only a pending init, so the next start tries init again; an error after
                // init leaves INITIALIZED, and the next start goes straight to the engine's start.
                initState.compareAndSet(INIT_STATE_INITIALIZING, INIT_STATE_NONE);
            }

            @Override
            public void onCancel() {
                LOG.info("onCancel");
            }

            @Override
            public void onStop() {
                LOG.info("onStop");
            }

            @Override
            public void onStarted() {
                LOG.debug("onStarted");
                // Marks the recognizer running and sends code 0 as the connect acknowledgement.
                isRunning.set(true);
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setMessage("Connect Success");
                speechRecognizerListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onBeginningOfSpeech(int offset, int duration) {
                LOG.info("onBeginningOfSpeech");
            }

            @Override
            public void onEndofSpeech(int offset, int duration) {
                LOG.info("onEndofSpeech");
            }

            @Override
            public void onLanguageIdentification(String result, int offset) {
                LOG.debug("onLanguageIdentification");
                // Language identification is reported with result type lid and the identified
                // value as its text.
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setResultType("lid");
                speechRecognizerResult.setText(result);
                speechRecognizerListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onAsrResult(Result result) {
                LOG.info("onAsrResult");
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                // The engine's numeric error code is passed on as a string; offset, duration and
                // lid are filled only on the final result, and partial results leave them unset.
                speechRecognizerResult.setCode(String.valueOf(result.getErrorCode()));
                if (result.getIsAsrEnd()) {
                    speechRecognizerResult.setResultType("asr_final");
                    int offset = result.getOffset();
                    int duration = result.getDuration();
                    speechRecognizerResult.setOffset(offset);
                    speechRecognizerResult.setDuration(duration);
                    speechRecognizerResult.setLid(result.getLid());
                } else {
                    speechRecognizerResult.setResultType("asr_partial");
                }
                speechRecognizerResult.setMessage(result.getMsg());
                speechRecognizerResult.setText(result.getAsrResult());
                speechRecognizerListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onAstResult(Result result) {
                LOG.info("onAstResult");
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode(String.valueOf(result.getErrorCode()));
                // Translation results follow the ASR pattern but never carry offset, duration or
                // lid.
                if (result.getIsAstEnd()) {
                    speechRecognizerResult.setResultType("ast_final");
                } else {
                    speechRecognizerResult.setResultType("ast_partial");
                }
                speechRecognizerResult.setMessage(result.getMsg());
                speechRecognizerResult.setText(result.getAstResult());
                speechRecognizerListener.onEvent(speechRecognizerResult);
            }

            @Override
            public void onUpdated() {
                LOG.debug("onUpdated");
                // Sets isRunning just as onStarted does, then sends code 0 with an update message.
                isRunning.set(true);
                SpeechRecognizerResult speechRecognizerResult = new SpeechRecognizerResult();
                speechRecognizerResult.setCode("0");
                speechRecognizerResult.setMessage("Update Success");
                speechRecognizerListener.onEvent(speechRecognizerResult);
            }
        };
    }

    private Optional<TranslationService> getSpeechRecognizer() {
        // Every engine call goes through this, so calls made after close or without a Context do
        // nothing.
        return Optional.ofNullable(multilingualTranslationOffline);
    }

    private void toRecognizeParamsBundle(SpeechRecognizerRequest speechRecognizeRequest) {
        String pkgName = AppUtil.getCurrentPkgName(VoiceKitContext.getInstance().getContext());
        // Null or empty package names are not stored, so any earlier value stays in place.
        if (!"".equals(pkgName) && pkgName != null) {
            initParamsBundle.putString("pkgName", pkgName);
        }
        // engineType and businessId go into both the init and start bundles; businessId also goes
        // into the other and write bundles, so stop, cancel, close and the default write all use
        // the id of the latest start.
        initParamsBundle.putString("engineType", speechRecognizeRequest.getEngineType());
        initParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        LOG.info("initParamsBundle:" + initParamsBundle.toString());

        startParamsBundle.putString("audioLink", speechRecognizeRequest.getAudioLink());
        startParamsBundle.putString("updateType", speechRecognizeRequest.getUpdateType());
        startParamsBundle.putString("engineType", speechRecognizeRequest.getEngineType());
        startParamsBundle.putInt("translateMode", speechRecognizeRequest.getTranslateMode());
        startParamsBundle.putString("localLanguage", speechRecognizeRequest.getLocalLanguage());
        startParamsBundle.putString("remoteLanguage", speechRecognizeRequest.getRemoteLanguage());
        startParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        LOG.info("startParamsBundle:" + startParamsBundle.toString());

        otherParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        LOG.info("otherParamsBundle:" + otherParamsBundle.toString());

        writeParamsBundle.putString("businessId", speechRecognizeRequest.getBusinessId());
        writeParamsBundle.putBoolean("isNearEnd", speechRecognizeRequest.isNearEnd());
        LOG.info("writeParamsBundle:" + writeParamsBundle.toString());
    }

    /**
     * 取消语音识别，忽略未完成的需要返回结果
     * cancel() cancel the current multilingualTranslatorOffline.
     */
    @Override
    public void cancel() {
        LOG.info("cancel Recognize");
        // Cleared before the engine is asked, so isRunning is false even when no engine exists.
        isRunning.set(false);
        // otherParamsBundle stays empty until the first start fills it.
        getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.cancel(otherParamsBundle));
    }

    /**
     * 关闭语音识别并释放引擎
     * close() close the current multilingualTranslatorOffline.
     */
    @Override
    public void close() {
        LOG.info("close action");
        isRunning.set(false);
        getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.destroy(otherParamsBundle));
        // Dropping the instance and resetting to NONE makes the next start build a new
        // TranslationService and run init again.
        multilingualTranslationOffline = null;
        initState.set(INIT_STATE_NONE);
    }

    @Override
    public void delete(String id, EventListener<ExecuteResult> listener) {
        LOG.info("asr delete");
        if (listener != null) {
            // Always fails with code 8; nothing is deleted.
            listener.onError(8, "not support method");
        }
    }

    /**
     * 查询语音识别是否在运行
     * isRunning() check the current multilingualTranslatorOffline is running
     *
     * @return boolean
     */
    @Override
    public boolean isRunning() {
        return isRunning.get();
    }

    /**
     * 发起语音识别
     * onSpeechRecognizeEventListener needed by speechRecognize for the result async callback.
     *
     * @param speechRecognizeRequest recognition request
     * @param onSpeechRecognizeEventListener result callback
     */
    @Override
    public void start(
        SpeechRecognizerRequest speechRecognizeRequest,
        EventListener<SpeechRecognizerResult> onSpeechRecognizeEventListener) {
        LOG.info("asr start");
        // Without a listener there is no way to report anything, so the call returns silently.
        if (onSpeechRecognizeEventListener == null) {
            LOG.error("EventListener is null");
            return;
        }

        if (speechRecognizeRequest == null) {
            LOG.error("speechRecognizeRequest is null");
            onSpeechRecognizeEventListener.onError(4,
                "speechRecognizeRequest is null");
            return;
        }

        // Recreates the engine after close or after a constructor that found no Context; code 4
        // covers both a null request and a missing Context.
        if (multilingualTranslationOffline == null) {
            Context context = VoiceKitContext.getInstance().getContext();
            if (context == null) {
                onSpeechRecognizeEventListener.onError(4,
                    "context is null");
                return;
            }
            multilingualTranslationOffline = new TranslationService(context);
        }

        // The bundles are refilled before the state check, so a pending onInited picks up these
        // values.
        toRecognizeParamsBundle(speechRecognizeRequest);
        int currentInitState = initState.get();
        // Example: the first start sees NONE and calls init; a second start before onInited sees
        // INITIALIZING and only logs, with its values already in startParamsBundle; a start after
        // onInited sees INITIALIZED and calls start. Results keep going to the listener of the
        // start that ran init, because the callback is built only then.
        if (currentInitState == INIT_STATE_NONE) {
            initState.set(INIT_STATE_INITIALIZING);
            getSpeechRecognizer()
                .ifPresent(
                    speechRecognizer -> {
                        speechRecognizer
                            .init(
                                initParamsBundle,
                                getMultilingualTranslationListener(
                                    startParamsBundle, onSpeechRecognizeEventListener));
                    });
        } else if (currentInitState == INIT_STATE_INITIALIZED) {
            getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.start(startParamsBundle));
        } else {
            LOG.info("waiting init");
        }
    }

    /**
     * 停止语音识别，等待识别结果返回
     * stop() stop the current multilingualTranslatorOffline.
     */
    @Override
    public void stop() {
        LOG.info("stop Recognize");
        isRunning.set(false);
        getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.stop(otherParamsBundle));
    }

    /**
     * 更新语音识别参数
     * update() update the params of the current multilingualTranslatorOffline.
     *
     * @param bundle params to update
     */
    @Override
    public void update(Bundle bundle) {
        LOG.info("update");
        if (bundle == null) {
            LOG.error("params is null, not update");
            return;
        }
        // Example: a bundle with no businessId, or an empty one, gets the value from
        // initParamsBundle, or an empty string before any start; the caller's bundle is changed in
        // place.
        if ("".equals(bundle.getString("businessId", ""))) {
            bundle.putString("businessId", initParamsBundle.getString("businessId", ""));
        }
        getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.update(bundle));
    }

    /**
     * 写入语音流，使用默认参数
     * write(byte[] bytes) write audio stream.
     *
     * @param bytes audio data
     */
    @Override
    public void write(byte[] bytes) {
        LOG.debug("MultilingualTranslationOfflineImpl use this with default params");
        // writeParamsBundle holds the businessId and isNearEnd values of the latest start.
        write(writeParamsBundle, bytes);
    }

    /**
     * 写入语音流
     * write(Bundle params, byte[] bytes) write audio stream.
     *
     * @param params write params
     * @param bytes audio data
     */
    @Override
    public void write(Bundle params, byte[] bytes) {
        LOG.debug("write with params");
        // Null audio is dropped; params is passed on without checks and may be null.
        if (bytes == null) {
            LOG.error("writePcm bytes is null");
            return;
        }
        getSpeechRecognizer().ifPresent(speechRecognizer -> speechRecognizer.write(params, bytes));
    }
}
