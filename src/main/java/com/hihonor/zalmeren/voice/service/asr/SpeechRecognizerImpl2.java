/*
 * Gives callers a speech recognizer whose remote counterpart exists only after the engine service
 * connects. initialize stores the params and caller listener and binds AsrEngineService; when the
 * connection callback receives the sub-service binder, a listener and wrapper are built and the
 * remote initialize is sent with the stored params. Every recognition call goes through the
 * wrapper and is only logged while the wrapper is null, that is before connection, after a
 * disconnect or after destroy. Failures reach the caller's listener as numeric codes: 1001 for
 * bind or connection failures, 1003 for init exceptions, 1006 for a disconnect and 1007 when
 * initialize follows destroy.
 */
package com.hihonor.zalmeren.voice.service.asr;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import analytics.config.Logger3;

import com.hihonor.zalmeren.voice.remote.asr.SpeechRecognizer2;
import com.hihonor.zalmeren.voice.service.AsrEngineService;

import speech.recognition.SpeechRecognitionListener;

import java.util.Map;

/**
 * 语音识别引擎
 *
 */
public class SpeechRecognizerImpl2 {
    /**
     * Null until the sub-service connects and again after a disconnect or destroy; every
     * forwarding method checks it first.
     */
    private SpeechRecognizerWrapper2 wrapper = null;

    /**
     * Forwards remote events to the caller; its flags let initialize skip a repeat init and
     * startRecognize skip a repeat start.
     */
    private SpeechRecognizerListener2 listener;

    /**
     * Caller's listener, stored by initialize; reportError does nothing while it is null.
     */
    private SpeechRecognitionListener callback;

    /**
     * Params held from initialize until the connection arrives, when they go to the remote
     * initialize.
     */
    private Map<String, String> params;

    /**
     * Set to null by destroy, which isEngineDead and initialize treat as a finished instance.
     */
    private AsrEngineService engineService;

    private AsrEngineService.AsrEngineCallback engineCallback;

    public SpeechRecognizerImpl2(Context context) {
        engineService = new AsrEngineService(context);

        engineCallback = new AsrEngineService.AsrEngineCallback() {
            @Override
            public final void onError(String msg) {
                reportError(1001, msg);
            }

            @Override
            public final void onServiceConnected(ComponentName name, IBinder service) {
                Logger3.info("SpeechRecognizerImpl", "aiengine service connected");

                // A connection delivered after destroy finds engineService null; since destroy
                // also nulls callback, reportError reports nothing in that case.
                if (isEngineDead()) {
                    reportError(1001, "service connected, but aiengine dead");
                    return;
                }

                try {
                    // 插件语音服务已准备就绪，初始化语音识别对象
                    listener = new SpeechRecognizerListener2(callback);
                    wrapper = new SpeechRecognizerWrapper2((SpeechRecognizer2.Stub.asInterface(service)));
                    // 将引擎初始化结果事件反馈给listener，给到调用方，此处不用关注
                    wrapper.initialize(params, listener);
                } catch (IllegalStateException | NullPointerException e) {
                    reportError(1003,
                            "init error " + e.getMessage());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger3.info("SpeechRecognizerImpl", "asr service disconnected");

                // Dropping both objects makes later calls only log, and a later initialize binds
                // again because listener is null.
                wrapper = null;
                listener = null;

                reportError(1006,
                        "service disconnected");
            }
        };
    }

    public final void cancelRecognize() {
        Logger3.info("SpeechRecognizerImpl", "cancelRecognize called");
        if (wrapper != null) {
            wrapper.cancelRecognize();
        } else {
            Logger3.error("SpeechRecognizerImpl", "cancelRecognize error");
        }
    }

    public final void cancelRecognizeWithIdentification(String identification) {
        Logger3.info("SpeechRecognizerImpl", "cancelRecognize with parameters called");
        if (wrapper != null) {
            wrapper.cancelRecognizeWithIdentification(identification);
        } else {
            Logger3.error("SpeechRecognizerImpl", "cancelRecognize with parameters error");
        }
    }

    public final void destroy() {
        Logger3.info("SpeechRecognizerImpl", "destroy called");

        // The remote destroy is sent before the engine service is unbound; after this the instance
        // cannot be reused and initialize reports 1007.
        if (wrapper != null) {
            wrapper.destroy();
            wrapper = null;
        }

        if (engineService != null) {
            engineService.unbind();
            engineService = null;
        }

        engineCallback = null;

        if (listener != null) {
            listener.release();
            listener = null;
        }

        callback = null;
    }

    public final void destroyWithIdentification(String identification) {
        Logger3.info("SpeechRecognizerImpl", "destroy with parameters called");

        // Same teardown as destroy, but the remote is destroyed for the given identification only.
        if (wrapper != null) {
            wrapper.destroyWithIdentification(identification);
            wrapper = null;
        }

        if (engineService != null) {
            engineService.unbind();
            engineService = null;
        }

        engineCallback = null;

        if (listener != null) {
            listener.release();
            listener = null;
        }

        callback = null;
    }

    public final void initialize(Map<String, String> params, SpeechRecognitionListener callback) {
        Logger3.info("SpeechRecognizerImpl", "init called");

        // Uses the passed callback directly, because the stored one may already be gone after
        // destroy.
        if (engineService == null) {
            callback.onError(1007, "init call dead aiengine");
            return;
        }

        // An already initialized engine answers onInited at once without rebinding, and the new
        // callback and params are not stored.
        if (listener != null && listener.isInitialized()) {
            Logger3.info("SpeechRecognizerImpl", "already init");
            // 已经成功初始化，则通知调用方
            callback.onInited();
            return;
        }

        this.callback = callback;
        this.params = params;
        // 绑定AiEngine服务，按能力标识获取语音识别子服务
        engineService.bind(265216, engineCallback);
    }

    public final void startRecognize(Map<String, String> params) {
        Logger3.info("SpeechRecognizerImpl", "startRecognize called");
        // The listener reports recognizing from onSpeechStart until speech end, result or error,
        // so a start in that window is dropped.
        if (listener != null && listener.isRecognizing()) {
            Logger3.debug("SpeechRecognizerImpl", "already start recognize");
            return;
        }

        if (wrapper != null) {
            wrapper.startRecognize(params);
        } else {
            Logger3.error("SpeechRecognizerImpl", "startRecognize error");
        }
    }

    public final void stopRecognize() {
        Logger3.info("SpeechRecognizerImpl", "stopRecognize called");
        if (wrapper != null) {
            wrapper.stopRecognize();
        } else {
            Logger3.error("SpeechRecognizerImpl", "stopRecognize error");
        }
    }

    public final void stopRecognizeWithIdentification(String identification) {
        Logger3.info("SpeechRecognizerImpl", "stopRecognize with parameters called");
        if (wrapper != null) {
            wrapper.stopRecognizeWithIdentification(identification);
        } else {
            Logger3.error("SpeechRecognizerImpl", "stopRecognize with parameters error");
        }
    }

    public final void updateLexicon(Map<String, String> params) {
        Logger3.info("SpeechRecognizerImpl", "update lexicon called");
        if (wrapper != null) {
            wrapper.updateLexicon(params);
        } else {
            Logger3.error("SpeechRecognizerImpl", "update lexicon error");
        }
    }

    public final void writeAudio(byte[] buffers, int offset, int length) {
        if (wrapper != null) {
            wrapper.writeAudio(buffers, offset, length);
        } else {
            Logger3.error("SpeechRecognizerImpl", "writeAudio error");
        }
    }

    public final void writeAudioOnFailed() {
        if (wrapper == null) {
            Logger3.error("SpeechRecognizerImpl", "writeAudioOnFailed error");
        }
    }

    public final void writeAudioWithIdentification(byte[] buffers, int offset, int length, String identification) {
        if (wrapper != null) {
            wrapper.writeAudioWithIdentification(buffers, offset, length, identification);
        } else {
            Logger3.error("SpeechRecognizerImpl", "writeAudio with parameters error");
        }
    }

    /**
     * Errors are silently dropped when no caller listener is set, for example after destroy.
     */
    private void reportError(int err, String res) {
        if (callback != null) {
            callback.onError(err, res);
        }
    }

    private boolean isEngineDead() {
        return engineService == null;
    }
}
