package com.hihonor.intelligent.asr.constant;

/**
 * 语音识别常量类
 */
public class SpeechRecognizerConstants {
    /**
     * ENGINE_TYPE_CLOUD
     */
    public static final String ENGINE_TYPE_CLOUD = "cloud";

    /**
     * ENGINE_TYPE_ASR
     */
    public static final String ENGINE_TYPE_ASR = "asr";

    /**
     * ENGINE_TYPE_TRANSLATE
     */
    public static final String ENGINE_TYPE_TRANSLATE = "translate";

    /**
     * RESULT_TYPE_LID
     */
    public static final String RESULT_TYPE_LID = "lid";

    /**
     * AUDIOLINK_UPLINK_ONLY
     */
    public static final String AUDIOLINK_UPLINK_ONLY = "UPLINK_ONLY";

    /**
     * AUDIOLINK_BIDIRECTIONAL
     */
    public static final String AUDIOLINK_BIDIRECTIONAL = "BIDIRECTIONAL";

    /**
     * UPDATE_TYPE_REC2TRANS
     */
    public static final String UPDATE_TYPE_REC2TRANS = "REC2TRANS";

    /**
     * UPDATE_TYPE_TRANS2REC
     */
    public static final String UPDATE_TYPE_TRANS2REC = "TRANS2REC";

    /**
     * UPDATE_TYPE_SWITCHLANG
     */
    public static final String UPDATE_TYPE_SWITCHLANG = "SWITCHLANG";

    /**
     * NOT_SUPPORT_ASR_MODE
     */
    public static final String NOT_SUPPORT_ASR_MODE = "not support asrMode";

    /**
     * NOT_SUPPORT_END_ASR
     */
    public static final String NOT_SUPPORT_END_ASR = "not support end asr";

    /**
     * NOT_SUPPORT_END_TRANSLATE
     */
    public static final String NOT_SUPPORT_END_TRANSLATE = "not support end translate";

    /**
     * NOT_SUPPORT_CLOUD_TRANSLATE
     */
    public static final String NOT_SUPPORT_CLOUD_TRANSLATE = "not support cloud translate";

    /**
     * asr 语种
     */
    public static final String ASR_LANGUAGE = "asrLanguage";

    /**
     * asr 语种：中文
     */
    public static final String ASR_LANGUAGE_ZH = "zh-CN";

    /**
     * asr 识别模式
     */
    public static final String ASR_MODE = "asrMode";

    /**
     * asr 识别模式：长句识别
     */
    public static final String ASR_MODE_COMMON = "common";

    /**
     * asr 识别模式：关键词识别
     */
    public static final String ASR_MODE_KEYWORD = "keyword";

    /**
     * asr 识别模式：口令识别
     */
    public static final String ASR_MODE_COMMAND = "command";

    /**
     * asr 识别模式：语言翻译
     */
    public static final String ASR_MODE_TRANSLATE = "translate";

    /**
     * 云端返回的结果之一：translate asr partial
     */
    public static final String RESULT_TYPE_TRANSLATE_ASR_PARTIAL = "asr_partial";

    /**
     * 云端返回的结果之一：translate asr final
     */
    public static final String RESULT_TYPE_TRANSLATE_ASR_FINAL = "asr_final";

    /**
     * 云端返回的结果之一：translate ast partial
     */
    public static final String RESULT_TYPE_TRANSLATE_AST_PARTIAL = "ast_partial";

    /**
     * 云端返回的结果之一：translate ast final
     */
    public static final String RESULT_TYPE_TRANSLATE_AST_FINAL = "ast_final";

    /**
     * USE_ENGINE_MODE_TYPE_ASR
     */
    public static final String USE_ENGINE_MODE_TYPE_ASR = "asr";

    /**
     * USE_ENGINE_MODE_TYPE_CLOUD_ASR
     */
    public static final String USE_ENGINE_MODE_TYPE_CLOUD_ASR = "cloud_asr";

    /**
     * USE_ENGINE_MODE_TYPE_TRANS_REC
     */
    public static final String USE_ENGINE_MODE_TYPE_TRANS_REC = "translate_rec";

    /**
     * USE_ENGINE_MODE_TYPE_TRANS_TRANS
     */
    public static final String USE_ENGINE_MODE_TYPE_TRANS_TRANS = "translate_trans";

    /**
     * ASR模型根目录
     **/
    public static final String MVOICE_ROOT_DIR = "/data/res/MVOICE/";

    /**
     * ASR模型根目录
     **/
    public static final String MVOICE_ROOT_DIR_AI_MODEL = "/ai_model/region_comm/china/AST/";

    /**
     * 模型配置文件名
     **/
    public static final String MVOICE_MODEL_FEATURES_FILENAME = "model_features.json";


    /**
     * 翻译插件名称：
     */
    public static final String TRANSLATE_PLUGIN_NAME = "multilingualtranslation";

    /**
     * 执行策略
     */
    public static final String EXEC_STRATEGY = "execStrategy";

    /**
     * 端侧
     */
    public static final int EXEC_STRATEGY_DEVICE = 0;

    /**
     * 云侧
     */
    public static final int EXEC_STRATEGY_CLOUD = 1;

    /**
     * 自动决策
     */
    public static final int EXEC_STRATEGY_AUTO = 2;

    /**
     * 云侧优先
     */
    public static final int EXEC_STRATEGY_CLOUD_FIRST = 3;
}
