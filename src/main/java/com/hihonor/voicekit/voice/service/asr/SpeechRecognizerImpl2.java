/*
 * Client-side front end for a speech recognizer that runs behind a bound plugin service. init
 * picks a binder name from the engine type and binds through PluginServiceConnector. The connect
 * callback then builds the remote recognizer and hands it the stored params and a listener stub.
 * Every other public call forwards to that recognizer when it exists and otherwise only logs, so
 * calls made before the connection completes, after a disconnect or after destroy are dropped. The
 * app listener is shared state: init stores it, the callbacks report errors to it, and destroy
 * clears it along with the service and stub.
 */
package com.hihonor.voicekit.voice.service.asr;

import android.content.ComponentName;
import android.content.Context;
import android.os.IBinder;

import analytics.config.Logger3;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerInterface;
import com.hihonor.voicekit.voice.service.PluginServiceConnector;
import listener.SpeechRecognizerListener;

import java.util.Map;

/**
 * 语音识别类
 *
 */
public class SpeechRecognizerImpl2 {

    private static final String TAG = "SpeechRecognizerImpl";
    /**
     * Set in the constructor and nulled only by the two destroy methods; a null value marks this
     * instance as destroyed, which init and the connect callback both check.
     */
    private PluginServiceConnector service;
    private PluginServiceConnector.ConnectCallback serviceCallback;

    private SpeechRecognizerListenerStub listenerStub;
    private SpeechRecognizerListener listener;
    /**
     * Non-null only between a successful connection and a disconnect or destroy; each forwarding
     * method tests it before calling through.
     */
    private SpeechRecognizerWrapper2 recognizer = null;
    /**
     * Kept by init so the connect callback, which runs later, can pass the same map to the remote
     * init.
     */
    private Map<String, String> params;
    /**
     * Chosen by init from the engine type; stays empty until an init call passes its checks.
     */
    private String binderName = "";

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public SpeechRecognizerImpl2(Context context) {
        service = new PluginServiceConnector(context);
        serviceCallback = new PluginServiceConnector.ConnectCallback() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                Logger3.info(TAG, "aiengine service connected");
                // destroy may have run while the bind was pending; then no recognizer is created
                // and error 1001 goes to reportError, which drops it if destroy also cleared the
                // listener.
                if (isServiceMissing()) {
                    reportError(1001, "service connected, but aiengine dead");
                    return;
                }
                try {
                    // The stub constructor throws NullPointerException for a null listener; that,
                    // and an IllegalStateException or NullPointerException from building or
                    // initializing the remote recognizer, become error 1003.
                    listenerStub = new SpeechRecognizerListenerStub(listener);
                    recognizer = new SpeechRecognizerWrapper2(
                            SpeechRecognizerInterface.SpeechRecognizerStub.asInterface(binder));
                    recognizer.init(params, listenerStub);
                } catch (IllegalStateException | NullPointerException e) {
                    reportError(1003, "init error " + e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                reportError(1001, error);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                Logger3.info(TAG, "asr service disconnected");
                // Clearing the stub means a later init binds again instead of taking the
                // already-initialized shortcut.
                recognizer = null;
                listenerStub = null;
                reportError(1006, "service disconnected");
            }
        };
    }


    /**
     * 取消识别
     */
    public final void cancelRecognize() {
        Logger3.info(TAG, "cancelRecognize called");
        if (recognizer != null) {
            recognizer.cancelRecognize();
        } else {
            Logger3.error(TAG, "cancelRecognize error");
        }
    }

    /**
     * 取消识别，带额外参数
     *
     * @param parameters 额外参数
     */
    public final void cancelRecognizeWithIdentification(String parameters) {
        Logger3.info(TAG, "cancelRecognize with parameters called");
        if (recognizer != null) {
            recognizer.cancelRecognizeWithIdentification(parameters);
        } else {
            Logger3.error(TAG, "cancelRecognize with parameters error");
        }
    }

    /**
     * 销毁
     */
    public final void destroy() {
        Logger3.info(TAG, "destroy called");
        // The remote destroy is sent before unbinding, so it still goes over the held connection.
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        if (service != null) {
            service.unbind();
            service = null;
        }
        serviceCallback = null;
        // Releasing the stub detaches its listener, so callbacks the remote sends after this point
        // are ignored.
        if (listenerStub != null) {
            listenerStub.release();
            listenerStub = null;
        }
        listener = null;
    }

    /**
     * 销毁，带额外编号
     *
     * @param identifier 额外编号
     */
    public final void destroyWithIdentification(String identifier) {
        Logger3.info(TAG, "destroy with parameters called");
        // Same teardown and order as destroy, except the identifier is passed to the remote
        // destroy.
        if (recognizer != null) {
            recognizer.destroyWithIdentification(identifier);
            recognizer = null;
        }

        if (service != null) {
            service.unbind();
            service = null;
        }
        serviceCallback = null;
        if (listenerStub != null) {
            listenerStub.release();
            listenerStub = null;
        }
        listener = null;
    }

    /**
     * 初始化
     *
     * @param params   初始化参数
     * @param listener 识别结果监听器
     */
    public final void init(Map<String, String> params, SpeechRecognizerListener listener) {
        Logger3.info(TAG, "init called");
        // service is null only after destroy, so a destroyed instance cannot be initialized again
        // and reports 1007 to the given listener.
        if (service == null) {
            listener.onError(1007, "init call dead aiengine");
            return;
        }
        // A repeat init after the remote confirmed initialization just calls onInited on the new
        // listener without rebinding; the stored listener and params are not replaced.
        if (listenerStub != null && listenerStub.isInited()) {
            Logger3.info(TAG, "already init");
            listener.onInited();
            return;
        }

        // Copies the mode between the two keys, writing into the caller's map, so params must be
        // non-null and mutable. asr_mode wins when both exist: {asr_mode=keyword,
        // engineType=normal} becomes engineType=keyword and binds keyword_binder.
        if (params.containsKey("asr_mode") || params.containsKey("engineType")) {
            String mode =
                    params.get(params.containsKey("asr_mode") ? "asr_mode" : "engineType");
            params.put(params.containsKey("asr_mode") ? "engineType" : "asr_mode", mode);
        }

        if (params.containsKey("engineType")) {
            String engineType = params.get("engineType");
            if ("normal".equals(engineType)) {
                binderName = "asr_binder";
            } else if ("keyword".equals(engineType)) {
                binderName = "keyword_binder";
            } else if ("command".equals(engineType)) {
                binderName = "command_binder";
            } else {
                // An unknown type logs, reports an init error and returns. Nothing is bound.
                Logger3.error(TAG, "engine type is unknown, please check and retry.");
                listener.onError(1003, "init error engine type is unknown");
                return;
            }
        } else {
            // With neither key present, the normal recognizer binder is used.
            binderName = "asr_binder";
        }

        Logger3.info(TAG, "binder name = " + binderName);

        // Stored only after every check passes, so a rejected init leaves any earlier listener and
        // params in place.
        this.listener = listener;
        this.params = params;
        service.bind(binderName, serviceCallback);
    }

    /**
     * 开始识别
     *
     * @param params 额外参数
     */
    public final void startRecognize(Map<String, String> params) {
        Logger3.info(TAG, "startRecognize called");
        if (recognizer != null) {
            recognizer.startRecognize(params);
        } else {
            Logger3.error(TAG, "startRecognize error");
        }
    }

    /**
     * 停止识别
     */
    public final void stopRecognize() {
        Logger3.info(TAG, "stopRecognize called");
        if (recognizer != null) {
            recognizer.stopRecognize();
        } else {
            Logger3.error(TAG, "stopRecognize error");
        }
    }

    /**
     * 停止识别，带额外参数
     *
     * @param parameters 额外参数
     */
    public final void stopRecognizeWithIdentification(String parameters) {
        Logger3.info(TAG, "stopRecognize with parameters called");
        if (recognizer != null) {
            recognizer.stopRecognizeWithIdentification(parameters);
        } else {
            Logger3.error(TAG, "stopRecognize with parameters error");
        }
    }

    /**
     * 更新词典
     *
     * @param params 词典
     */
    public final void updateLexicon(Map<String, String> params) {
        Logger3.info(TAG, "update lexicon called");
        if (recognizer != null) {
            recognizer.updateLexicon(params);
        } else {
            Logger3.error(TAG, "update lexicon error");
        }
    }

    /**
     * 写入音频
     *
     * @param byteArray 音频数据
     * @param offset    偏移量
     * @param length    长度
     */
    public final void writeAudio(byte[] byteArray, int offset, int length) {
        if (recognizer != null) {
            recognizer.writeAudio(byteArray, offset, length);
        } else {
            Logger3.error(TAG, "writeAudio error");
        }
    }

    /**
     * 识别器不存在时记录错误
     */
    public final void writeAudioOnFailed() {
        // Logs only when there is no recognizer; with one it does nothing.
        if (recognizer == null) {
            Logger3.error(TAG, "writeAudioOnFailed error");
        }
    }

    /**
     * 写入音频，带额外参数
     *
     * @param byteArray  音频
     * @param offset     偏移量
     * @param length     长度
     * @param parameters 额外参数
     */
    public final void writeAudioWithIdentification(
            byte[] byteArray, int offset, int length, String parameters) {
        if (recognizer != null) {
            recognizer.writeAudioWithIdentification(byteArray, offset, length, parameters);
        } else {
            Logger3.error(TAG, "writeAudio with parameters error");
        }
    }

    /**
     * 判断服务是否丢失
     *
     * @return 服务丢失返回true, 否则返回false
     */
    private boolean isServiceMissing() {
        return service == null;
    }

    /**
     * 报错
     *
     * @param error   错误码
     * @param message 错误信息
     */
    private void reportError(int error, String message) {
        // listener is null before the first accepted init and after destroy; errors raised in
        // those windows are discarded.
        if (listener != null) {
            listener.onError(error, message);
        }
    }

}
