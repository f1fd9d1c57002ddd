/*
 * Holds shared constants for binding the remote risk service and for building and reading its JSON
 * requests and results. Request types map 0 to local, 1 to cloud and 2 to cloud plus local.
 * RISK_REQ_TYPE and RISK_REQ_MODULETYPE both resolve to the key "type", so one JSON key serves
 * either use. TYPE_WORDS_HIGHT is a long equal to Long.MAX_VALUE, while the low and mixed word
 * types are the ints 0 and 1. The nested ErrorCode class groups the result codes, where 0 means
 * success, together with the "code" and "message" keys used to report them.
 */
package com.hihonor.aipluginengine.risk;

/**
 * 分类常量
 *
 */
public class RiskConstants {
    /**
     * The private constructor blocks instantiation, so members are read statically, as in
     * RiskConstants.WAIT_TIME. Every field is a compile-time constant, so its value is inlined
     * into the code that uses it, and that code must be recompiled after a value changes.
     */
    private RiskConstants() {

    }

    /**
     * 等待连接超时
     */
    public static final int WAIT_TIME = 10000;

    /**
     * 绑定包名
     */
    public static final String BIND_RISK_SERVICE_PACKAGE = "com.hihonor.aipluginengine";

    /**
     * 绑定action
     */
    public static final String BIND_RISK_SERVICE_ACTION =
            "com.hihonor.aipluginengine.plugin.PluginService";

    /**
     * 填入集合默认值
     */
    public static final int DEFUTE_LIST_SIZE = 10;

    /**
     * 填入缓存默认长度
     */
    public static final int DEFUTE_BUFFER_SIZE = 16;

    /**
     * 填入Map默认长度
     */
    public static final int DEFUTE_MAP_SIZE = 16;

    /**
     * 热词词库条数
     */
    public static final int HOT_WORDS_MAX_COUNT = 10000;

    /**
     * 热词最大长度
     */
    public static final int HOT_WORDS_MAX_LENGTH = 20;

    // json字符串中对应词的对应关系
    /**
     * JSON_WORDS_LABEL
     */
    public static final String JSON_WORDS_LABEL = "words";

    /**
     * JSON_POS_LABEL
     */
    public static final String JSON_POS_LABEL = "pos";

    /**
     * JSON_WORD_LABEL
     */
    public static final String JSON_WORD_LABEL = "word";

    /**
     * JSON_TAG_LABEL
     */
    public static final String JSON_TAG_LABEL = "tag";

    /**
     * TYPE_WORDS_LOW
     */
    public static final int TYPE_WORDS_LOW = 0;

    /**
     * TYPE_WORDS_MIXED
     */
    public static final int TYPE_WORDS_MIXED = 1;

    /**
     * TYPE_WORDS_HIGHT
     */
    public static final long TYPE_WORDS_HIGHT =
            0x7F_FF_FF_FF_FF_FF_FF_FFL;

    /**
     * invalid
     */
    public static final String INVALID_STRING = "";


    /**
     * request_type cloud
     */
    public static final int REQUEST_TYPE_CLOUD = 1;


    /**
     * request_type cloud and local
     */
    public static final int REQUEST_TYPE_CLOUD_LOCAL = 2;


    /**
     * request_type local
     */
    public static final int REQUEST_TYPE_LOCAL = 0;

    /**
     * RISK_REQ_TIMESTAMP
     */
    public static final String RISK_REQ_TIMESTAMP = "timestamp";

    /**
     * RISK_REQ_TEXT
     */
    public static final String RISK_REQ_TEXT = "text";

    /**
     * RISK_REQ_ISSENDER
     */
    public static final String RISK_REQ_ISSENDER = "isSender";

    /**
     * RISK_REQ_NUMBER
     */
    public static final String RISK_REQ_NUMBER = "number";

    /**
     * RISK_REQ_TYPE
     */
    public static final String RISK_REQ_TYPE = "type";

    /**
     * RISK_REQ_MODULE
     */
    public static final String RISK_REQ_MODULE = "module";

    /**
     * RISK_REQ_MODULETYPE
     */
    public static final String RISK_REQ_MODULETYPE = "type";

    /**
     * RISK_REQ_CATEGORY
     */
    public static final String RISK_REQ_CATEGORY = "category";

    /**
     * RISK_REQ_MODULEPOLICY
     */
    public static final String RISK_REQ_MODULEPOLICY = "modulePolicy";
    /**
     * errorcode
     */
    public static class ErrorCode {
        /**
         * 成功
         */
        public static final int SUCCESS_RESULT = 0;

        /**
         * 系统繁忙
         */
        public static final int SYSTEM_BUSY = 1;

        /**
         * 无效参数
         */
        public static final int INVALID_PARAM = 2;

        /**
         * 系统异常
         */
        public static final int SYSTEM_ERROR = 4;

        // 推荐的预留字段key
        /**
         * CODE
         */
        public static final String CODE = "code";

        /**
         * MESSAGE
         */
        public static final String MESSAGE = "message";
    }

}
