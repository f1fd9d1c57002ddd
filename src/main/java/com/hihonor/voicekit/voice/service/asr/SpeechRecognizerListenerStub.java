/*
 * Binder-side callback object handed to the remote recognizer; each remote event is relayed to the
 * app's SpeechRecognizerListener while one is attached. It also records whether the remote has
 * reported initialization, which SpeechRecognizerImpl2.init reads to skip rebinding. release
 * detaches the listener so later events are dropped.
 */
package com.hihonor.voicekit.voice.service.asr;

import android.os.Bundle;

import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerListener2;
import com.hihonor.voicekit.voice.remote.asr.SpeechRecognizerResult;
import listener.SpeechRecognizerListener;

/**
 * 语音识别专用类
 *
 */
public class SpeechRecognizerListenerStub extends SpeechRecognizerListener2.SpeechRecognizerListenerStub2 {

    private SpeechRecognizerListener listener;
    private boolean inited;

    /**
     * SpeechRecognizerListenerStub 构造方法，监听器注册
     *
     * @param listener 识别结果监听器
     *                 类初始化
     */
    public SpeechRecognizerListenerStub(SpeechRecognizerListener listener) {
        // Registers this object under the interface descriptor, so a local queryLocalInterface
        // lookup with that descriptor returns it.
        attachInterface(this, "com.hihonor.voicekit.voice.remote.asr.ISpeechRecognizerListener");
        inited = false;
        // A null listener is rejected with NullPointerException; SpeechRecognizerImpl2 catches it
        // and reports error 1003.
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listener = listener;
    }

    /**
     * 检测到语音句末静音
     */
    public final void onSpeechEnd() {
        if (listener != null) {
            listener.onSpeechEnd();
        }
    }

    /**
     * 检测到语音句末静音, 带额外信息
     *
     * @param extras 额外信息
     */
    public final void onSpeechEndWithParam(Bundle extras) {
        if (listener != null) {
            listener.onSpeechEndWithParam(extras);
        }
    }

    /**
     * 检测到语音开始
     */
    public final void onSpeechStart() {
        if (listener != null) {
            listener.onSpeechStart();
        }
    }

    /**
     * 语音识别开始
     */
    public final void onStart() {
        if (listener != null) {
            listener.onStart();
        }
    }

    /**
     * True once onInited has arrived; release does not reset it.
     */
    public final boolean isInited() {
        return inited;
    }

    /**
     * 语音识别出错
     *
     * @param errorCode 错误码
     * @param message   错误信息
     */
    public final void onError(int errorCode, String message) {
        if (listener != null) {
            listener.onError(errorCode, message);
        }
    }

    /**
     * 初始化回调
     */
    public final void onInited() {
        // Set before the null check, so the flag records initialization even after release.
        inited = true;
        if (listener != null) {
            listener.onInited();
        }
    }

    /**
     * 语音部分结果回调，识别过程中的临时结果
     *
     * @param result 识别结果
     */
    @Override
    public void onPartialResult(SpeechRecognizerResult result) {
        if (listener != null) {
            listener.onPartialResult(result);
        }
    }

    /**
     * 语音结果回调
     *
     * @param result 识别结果
     */
    @Override
    public void onResult(SpeechRecognizerResult result) {
        if (listener != null) {
            listener.onResult(result);
        }
    }

    /**
     * 语音识别音频能量变化回调
     *
     * @param result 识别结果
     */
    @Override
    public void onRmsChanged(SpeechRecognizerResult result) {
        if (listener != null) {
            listener.onRmsChanged(result);
        }
    }

    /**
     * 释放资源
     */
    public final void release() {
        // After this every callback becomes a no-op, because each one checks listener first.
        if (listener != null) {
            listener = null;
        }
    }
}
