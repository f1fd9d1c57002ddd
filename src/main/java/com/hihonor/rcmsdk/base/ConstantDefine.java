/*
 * Shared constants for the sensitive-word service: request paths, the JSON media type, the layout
 * of the word file and the flags for word types and sync types. MEDIA_TYPE is the only value built
 * at runtime. It is parsed once in the static block, so a malformed literal would fail when the
 * class loads.
 */
package com.hihonor.rcmsdk.base;

import okhttp3.MediaType;

public class ConstantDefine {
    public static final String ADD_WORD_TYPE = "add";

    public static final String COMPOUND_FLAG = "1";

    public static final String CONTENT_TYPE = "application/json";

    public static final String DELETE_WORD_TYPE = "delete";

    public static final double FAILED_PERCENTAGE = 0.5D;

    public static final String FILE_NAME = "sensitiveWords";

    public static final String FILE_SUFFIX = ".txt";

    /**
     * Four tab-separated column names, one for each field of a sensitive-word record.
     */
    public static final String FILE_TITLE = "sensitive_word_content\tsensitive_word_compoundFlag\tsensitive_word_formType\tsensitive_word_category";

    public static final MediaType MEDIA_TYPE;

    public static final String KEY_IMAGE_PATH = "config/honordevs.png";

    public static final String PACKAGE_NAME = "risksdk";

    /**
     * Must match the path hard-coded into the HMAC string-to-sign in SensitiveWordRequestRiskApi,
     * or the signatures will not verify.
     */
    public static final String RISK_QUERY_SENSITIVE_INTERFACE_PATH_DEFAULT = "/scas/v1/querySensitiveWords";

    public static final String RISK_UPDATE_SENSITIVE_INTERFACE_PATH_DEFAULT = "/scas/v1/updateSensitiveWords";

    public static final String SENSITIVE_FULL_TYPE = "0";

    public static final String SENSITIVE_INCREMENT_TYPE = "1";

    public static final String SUCCESS_STATUS_CODE = "200";

    public static final String UNDERLINE = "_";

    static {
        MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    }
}
