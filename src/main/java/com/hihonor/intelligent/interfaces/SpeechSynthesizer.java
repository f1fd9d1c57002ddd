package com.hihonor.intelligent.interfaces;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.hihonor.intelligent.bean.ExecuteResult;
import com.hihonor.intelligent.tts.request.SpeechSynthesizerRequest;
import com.hihonor.intelligent.tts.result.SpeechSynthesizerResult;

/**
 * Speech synthesis interface with two init overloads. One takes a Bundle. The other takes
 * autoPlay: true plays the speech directly, and false builds a .pcm audio file instead. isSpeaking
 * reports whether that audio is playing.
 */
public interface SpeechSynthesizer {

    /**
     * 在客户端初始化
     *
     * @param param    参数
     * @param context  上下文
     * @param listener 监听器
     */
    void init(Bundle param, Context context, TextToSpeech.OnInitListener listener);

    /**
     * 合成语音
     *
     * @param request  请求参数
     * @param param    参数
     * @param listener 监听器
     */
    void speak(SpeechSynthesizerRequest request, Bundle param, EventListener<SpeechSynthesizerResult> listener);

    /**
     * 中断合成过程
     */
    void cancel();

    /**
     * 设置是否自动播放与上下文
     *
     * @param context  上下文
     * @param listener 监听器
     * @param autoPlay true - 直接播放
     *                 false - 构建.pcm音频文件
     */
    void init(Context context, TextToSpeech.OnInitListener listener, boolean autoPlay);

    /**
     * 客户端释放所有资源，包括Listener等
     */
    void release();

    /**
     * 用于删除本地生成的文件
     *
     * @param param    参数
     * @param listener 监听器
     */
    void delete(Bundle param, EventListener<ExecuteResult> listener);

    /**
     * 获取.pcm音频文件是否播放
     *
     * @return true - 播放
     * false - 不播放
     */
    boolean isSpeaking();

    /**
     * 是否自动播放
     */
    String KEY_AUTO_PLAY = "auto_play";
}
