/*
 * Local adapter over the remote recognizer proxy: each SpeechRecognizerInterface method forwards
 * to the same method on remote, and a RemoteException is caught, logged and swallowed. Callers
 * such as SpeechRecognizerImpl2 therefore never see a failed remote call, and no error from such a
 * failure reaches the app listener. Other runtime exceptions are not caught here and pass through
 * to the caller.
 */
package com.hihonor.voicekit.voice.service.asr;

import android.os.IBinder;
import android.os.RemoteException;

import analytics.config.Logger3;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerInterface;

import java.util.Map;

/**
 * 语音识别wrapper类
 *
 */
public class SpeechRecognizerWrapper2 implements SpeechRecognizerInterface {
    private static final String TAG = "SpeechRecognizerWrapper";
    /**
     * Proxy obtained from the bound binder; it is not checked for null, so a null value fails on
     * the first forwarded call.
     */
    private SpeechRecognizerInterface remote;

    /**
     * 类初始化
     *
     * @param remote 远端接口
     */
    public SpeechRecognizerWrapper2(SpeechRecognizerInterface remote) {
        this.remote = remote;
    }

    /**
     * 初始化识别类
     *
     * @param map      参数
     * @param listener 回调
     */
    @Override
    public final void init(Map map, SpeechRecognizerListenerStub listener) {
        // Only RemoteException is caught; other exceptions, such as a NullPointerException from a
        // null remote, propagate to the connect callback, which reports them as 1003.
        try {
            this.remote.init(map, listener);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    @Override
    public final IBinder asBinder() {
        // Returns the proxy's binder directly, with none of the exception handling the other
        // methods have.
        return this.remote.asBinder();
    }

    /**
     * 取消识别
     */
    @Override
    public final void cancelRecognize() {
        Logger3.info(TAG, "cancelRecognize");
        try {
            this.remote.cancelRecognize();
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 取消识别,带参数
     *
     * @param parameters 参数
     */
    @Override
    public final void cancelRecognizeWithIdentification(String parameters) {
        Logger3.info(TAG, "cancelRecognize with parameter");
        try {
            this.remote.cancelRecognizeWithIdentification(parameters);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 销毁实例
     */
    @Override
    public final void destroy() {
        Logger3.info(TAG, "destroy");
        try {
            this.remote.destroy();
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 销毁实例，带参数
     *
     * @param identifier 参数
     */
    @Override
    public final void destroyWithIdentification(String identifier) {
        Logger3.info(TAG, "destroy with parameter");
        try {
            // The identifier is passed through unchanged; this wrapper does not interpret it.
            this.remote.destroyWithIdentification(identifier);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 更新词面
     *
     * @param map 词面map
     */
    @Override
    public final void updateLexicon(Map<String, String> map) {
        Logger3.info(TAG, "update lexicon");
        try {
            this.remote.updateLexicon(map);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 开始识别
     *
     * @param map 参数
     */
    @Override
    public final void startRecognize(Map<String, String> map) {
        // Not logged, unlike stop and cancel, so a start call leaves no trace here unless the
        // remote call fails.
        try {
            this.remote.startRecognize(map);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 停止识别
     */
    @Override
    public final void stopRecognize() {
        Logger3.info(TAG, "stopRecognize");
        try {
            this.remote.stopRecognize();
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 停止识别，带参数
     *
     * @param parameters 参数
     */
    @Override
    public final void stopRecognizeWithIdentification(String parameters) {
        Logger3.info(TAG, "stopRecognize with parameter");
        try {
            this.remote.stopRecognizeWithIdentification(parameters);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 写入音频
     *
     * @param param 音频
     * @param offSet  偏移量
     * @param length 长度
     */
    @Override
    public final void writeAudio(byte[] param, int offSet, int length) {
        // Logs on every chunk written, so log volume follows the audio write rate.
        Logger3.info(TAG, "writeAudio");
        try {
            this.remote.writeAudio(param, offSet, length);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }

    /**
     * 写入音频，带参数
     *
     * @param param              音频
     * @param offset             偏移量
     * @param length             长度
     * @param implicitIdentifier 参数
     */
    @Override
    public final void writeAudioWithIdentification(
            byte[] param, int offset, int length, String implicitIdentifier) {
        // Unlike writeAudio, this path writes no info log per chunk.
        try {
            this.remote.writeAudioWithIdentification(param, offset, length, implicitIdentifier);
        } catch (RemoteException e) {
            Logger3.logException(TAG, e);
        }
    }
}
