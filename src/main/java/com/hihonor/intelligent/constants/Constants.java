/*
 * Holds shared constants: allow-list status codes and messages, cloud result codes kept as
 * strings, HTTP and metadata key names, local TTS plugin and capability identifiers, and the
 * partial-success marker for streaming recognition. The private constructor keeps the class from
 * being instantiated.
 */
package com.hihonor.intelligent.constants;

/**
 * common constants.
 */
public class Constants {

    /**
     * The allow-list results are int codes paired with messages: 100 for allowed, -100 for not
     * allowed and -99 for not supported.
     */
    public static final int PACKAGE_IN_WHITE_CODE = 100;

    public static final String PACKAGE_IN_WHITE_MESSAGE = "PACKAGE IN WHITE";

    public static final int PACKAGE_NOT_IN_WHITE_CODE = -100;

    public static final String PACKAGE_NOT_IN_WHITE_MESSAGE = "PACKAGE NOT IN WHITE";

    public static final int PACKAGE_UN_SUPPORT_CODE = -99;

    public static final String PACKAGE_NOT_SUPPORT_MESSAGE = "PACKAGE NOT SUPPORT";

    /**
     * Cloud result codes arrive as strings and are compared with equals, so a result matches only
     * the string "0", not the number 0.
     */
    public static final String SUCCESS_CLOUD = "0";

    /**
     * Because it differs from SUCCESS_CLOUD, the equality check in SpeechWithDetectRecognizerImpl
     * sends a "1" result to onError rather than onEvent.
     */
    public static final String SUCCESS_CLOUD_END = "1";

    /**
     * Holds the same value as SUCCESS_CLOUD but is a separate constant, so changing one does not
     * change the other.
     */
    public static final String CONVERSION_ID = "0";

    public static final String CONNECT_SUCCESS_MESSAGE = "Connect Success";

    /**
     * Charset name given as a string, for APIs that accept encoding names.
     */
    public static final String DEFAULT_ENCODING = "UTF-8";

    public static final String APPLICATION_JSON = "application/json";

    public static final String DEVICE_UUID = "deviceUuid";

    public static final String PACKAGE_NAME = "packageName";

    public static final String VOICE_ENGINE_PACKAGE = "com.hihonor.voiceengine";

    public static final String AIPLUGIN_ENGINE_PACKAGE = "com.hihonor.zalmeren";

    public static final String WHITE_METADATA = "android.hihonor.whiteList";

    public static final String SYSTEM_VERSION = "SYSTEM_VERSION";

    public static final String PRE_SECRET = "PRE_SECRET";

    /**
     * 更新成功标识
     */
    public static final String UPDATE_SUCCESS_MESSAGE = "Update Success";

    /**
     * Failure code for parameter errors, kept as a string like the other cloud codes so the same
     * equals comparison applies.
     */
    public static final String FAIL_PARAM_ERROR = "-1";

    // 端侧声音拷贝对应的name
    public static final String REPLICATION_TTS_PLUGIN_NAME = "replication";

    // 端侧个人声音对应的name
    public static final String PERSONAL_TTS_PLUGIN_NAME = "personaltts";

    /**
     * 本地能力对应的能力标识
     */
    public static class LocalCapability {
        /**
         * 端侧个人声音对应capability的类型标识
         */
        public static final String PERSONAL_TTS = "personal_tts";

        /**
         * 端侧声音拷贝对应capability的类型标识
         */
        public static final String REPLICATION_TTS = "replication_tts";

        /**
         * 端侧声音合成对应capability的类型标识
         */
        public static final String LOCAL_TTS = "local_tts";
    }

    /**
     * 流式asr拼接结果部分成功的自定code
     */
    public static final String PARTIAL_SUCCESS_CODE = "101108100104";

    /**
     * 流式asr拼接结果部分成功的自定code存取key
     */
    public static final String PARTIAL_SUCCESS_KEY = "partial_success";

    /**
     * Constants
     */
    private Constants() {
        //no constructor
    }

    /**
     * DEFAULT_CAPACITY
     */
    public static final int DEFAULT_CAPACITY = 16;

    /**
     * 服务端asr vad前端超时报错错误码
     */
    public static final int ASR_VAD_FRONT_TIMEOUT_ERROR = 50007;

}
