/*
 * Holds the integer image-data-type flags and the Bundle key strings shared between CodeScanner
 * and the code-scan service. Requests put the scene, code type and code value under these keys,
 * and replies come back under the scan-result and result-intent keys.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan;

/**
 * The type Code Scan constants.
 *
 */
public class CodeScanConstants {
    /**
     * The constant IMAGE_DATA_TYPE_FD.
     */
    public static final int IMAGE_DATA_TYPE_FD = 1;

    /**
     * The constant IMAGE_DATA_TYPE_VISION_IMAGE.
     */
    public static final int IMAGE_DATA_TYPE_VISION_IMAGE = 1 << 1;
    /**
     * The constant BUNDLE_KEY_IMAGEID.
     */
    public static final String BUNDLE_KEY_IMAGEID = "bundle_key_imageid";

    /**
     * Key string for an engine version entry, kept with the other Bundle keys.
     */
    public static final String ENGINE_VERSION = "engineVersion";

    /**
     * Key string for an engine availability entry.
     */
    public static final String ENGINE_AVAILABILITY = "engineAvailability";

    /**
     * 用于传递识别结果的桥梁
     */
    public static final String BUNDLE_KEY_CODE_SCAN_RESULT = "bundle_key_code_scan_result";

    /**
     * 用于传递场景的桥梁
     */
    public static final String BUNDLE_KEY_ROUTER_SCENE = "bundle_key_router_scene";

    /**
     * 用于传递码类型的桥梁
     */
    public static final String BUNDLE_KEY_CODE_TYPE = "bundle_key_code_type";

    /**
     * 用于传递码值的桥梁
     */
    public static final String BUNDLE_KEY_CODE_VALUE = "bundle_key_code_value";

    /**
     * 用于传递跳转结果的桥梁
     */
    public static final String BUNDLE_KEY_RESULT_INTENT = "bundle_key_result_intent";
}
