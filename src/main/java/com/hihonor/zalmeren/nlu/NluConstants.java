/*
 * Holds the shared constants of the NLU package: default collection and buffer sizes, request-type
 * codes, word-type bounds, hot-word limits, JSON and request key names, the action and package
 * used to bind the plugin service, and nested error codes with their result keys.
 */
package com.hihonor.zalmeren.nlu;

public class NluConstants {
    public static final String INVALID_STRING = "";

    public static final int DEFUTE_LIST_SIZE = 10;

    public static final int DEFUTE_MAP_SIZE = 16;

    public static final int DEFUTE_BUFFER_SIZE = 16;

    /**
     * The three request types are plain ints 0, 1 and 2, so callers compare them by value.
     */
    public static final int REQUEST_TYPE_LOCAL = 0;
    public static final int REQUEST_TYPE_CLOUD = 1;
    public static final int REQUEST_TYPE_CLOUD_LOCAL = 2;

    public static final int TYPE_WORDS_LOW = 0x00;
    public static final int TYPE_WORDS_MIXED = 0x01;
    /**
     * This bound equals Long.MAX_VALUE, which is why it alone is declared long among the int
     * word-type constants.
     */
    public static final long TYPE_WORDS_HIGHT = 0x7fffffffffffffffL;

    public static final int HOT_WORDS_MAX_LENGTH = 20;
    public static final int HOT_WORDS_MAX_COUNT = 10000;
    
    public static final String JSON_WORD_LABEL = "word";
    public static final String JSON_TAG_LABEL = "tag";
    public static final String JSON_POS_LABEL = "pos";
    public static final String JSON_WORDS_LABEL = "words";

    public static final String NLP_REQ_TIMESTAMP = "timestamp";
    public static final String NLP_REQ_NUMBER = "number";
    public static final String NLP_REQ_TYPE = "type";
    
    public static final String NLP_REQ_TEXT = "text";
    public static final String NLP_REQ_MODULE = "module";
    public static final String NLP_REQ_CATEGORY = "category";
    public static final String NLP_REQ_ISSENDER = "isSender";
    public static final String NLP_REQ_MODULEPOLICY = "modulePolicy";
    /**
     * This holds the same string "type" as NLP_REQ_TYPE, so both name one key in any single JSON
     * object.
     */
    public static final String NLP_REQ_MODULETYPE = "type";

    // 有效时长
    public static final int WAIT_TIME = 10_000;
    // 绑定的操作action
    public static final String BIND_NLP_SERVICE_ACTION = "com.hihonor.zalmeren.plugin.PluginService";
    // 绑定的服务所属的包
    public static final String BIND_NLP_SERVICE_PACKAGE = "com.hihonor.zalmeren";

    /**
     * The private constructor keeps the class from being instantiated, so its members are read
     * statically.
     */
    private NluConstants() {
    }

    /**
     * The numeric codes are 0, 1, 2 and 4, skipping 3; CODE and MESSAGE name the keys a result
     * carries them under.
     */
    public static class ErrorCode {
        public static final int SUCCESS_RESULT = 0;
        public static final int SYSTEM_BUSY = 1;
        public static final int INVALID_PARAM = 2;
        public static final int SYSTEM_ERROR = 4;

        public static final String CODE = "code";
        public static final String MESSAGE = "message";
    }
}
