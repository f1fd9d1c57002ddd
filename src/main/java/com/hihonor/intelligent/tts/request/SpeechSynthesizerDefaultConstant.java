/*
 * Gathers default values for speech synthesis requests as public constants; the private
 * constructor keeps the class from being instantiated.
 */
package com.hihonor.intelligent.tts.request;

/**
 * tts默认请求的常量
 */
public class SpeechSynthesizerDefaultConstant {
    public static final String KEY_COMPRESS_RATE = "compressRate";
    public static final String DEFAULT_LANGUAGE = "zh-CN";
    /**
     * BIT_DEPTH and DEFAULT_BIT_DEPTH are separate values, as are COMPRESS_RATE and
     * DEFAULT_COMPRESS_RATE, so callers must pick the one they mean.
     */
    public static final int BIT_DEPTH = 160;
    public static final int COMPRESS_RATE = 1;
    public static final String DEFAULT_VIDEO_TYPE = "MP3";
    public static final int DEFAULT_COMPRESS_RATE = 0;
    public static final int DEFAULT_PERSON = 0;
    public static final int DEFAULT_PITCH = 50;
    public static final int DEFAULT_SPEED = 50;
    public static final int DEFAULT_VOLUME = 125;
    public static final int DEFAULT_BIT_DEPTH = 32;

    private SpeechSynthesizerDefaultConstant() {

    }
}
