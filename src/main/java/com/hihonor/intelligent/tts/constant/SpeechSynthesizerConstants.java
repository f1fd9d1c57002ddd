/*
 * Shared keys and values for speech synthesis settings: the execution-strategy key with its
 * device, cloud and auto values, keys for tone, personal voice, stream type and utterance id, and
 * two preset tone values.
 */
package com.hihonor.intelligent.tts.constant;

public class SpeechSynthesizerConstants {
    public static final String EXEC_STRATEGY = "execStrategy";

    // 执行策略，端侧
    public static final int EXEC_STRATEGY_DEVICE = 0;

    // 执行策略，云侧
    public static final int EXEC_STRATEGY_CLOUD = 1;

    // 执行策略，自动
    public static final int EXEC_STRATEGY_AUTO = 2;

    public static final String TONE_NAME = "toneName";

    public static final String TONE_VALUE = "toneValue";

    public static final String PERSONAL_VERSION = "personalVersion";

    /**
     * Unlike the other keys, this one is snake_case.
     */
    public static final String STREAM_TYPE = "stream_type";

    public static final String USE_PERSONAL = "usePersonal";

    public static final String UTTERANCE_ID = "utteranceId";

    public static final String PERSON_CODE = "personCode";

    public interface ToneValue {
        int YOYO_BOY = 90;

        int YOYO_GIRL = 80;
    }
}
