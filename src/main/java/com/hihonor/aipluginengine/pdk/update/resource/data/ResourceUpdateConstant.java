package com.hihonor.aipluginengine.pdk.update.resource.data;

/**
 * ResourceUpdateConstant
 *
 */
public class ResourceUpdateConstant {
    /**
     * CODE_FAILED
     */
    public static final int CODE_FAILED = -1;

    /**
     * CODE_SUCCESS
     */
    public static final int CODE_SUCCESS = 0;

    /**
     * CODE_AUTO_UPDATE_SWITCH_OFF
     */
    public static final int CODE_AUTO_UPDATE_SWITCH_OFF = 100;

    /**
     * CODE_WIFI_NOT_AVAILABLE
     */
    public static final int CODE_WIFI_NOT_AVAILABLE = 101;

    /**
     * CODE_NOT_SUPPORT_RESOURCE_ID
     */
    public static final int CODE_NOT_SUPPORT_RESOURCE_ID = 102;

    /**
     * CODE_UPDATE_RESPONSE_ERROR
     */
    public static final int CODE_UPDATE_RESPONSE_ERROR = 103;

    /**
     * CODE_OPERATE_FILE_ERROR
     */
    public static final int CODE_OPERATE_FILE_ERROR = 104;

    /**
     * BUNDLE_KEY_CODE
     */
    public static final String BUNDLE_KEY_CODE = "bundle_key_code";

    /**
     * BUNDLE_KEY_MESSAGE
     */
    public static final String BUNDLE_KEY_MESSAGE = "bundle_key_message";

    /**
     * MESSAGE_FAILED
     */
    public static final String MESSAGE_FAILED = "update_failed!";

    /**
     * MESSAGE_INTERRUPTED
     */
    public static final String MESSAGE_INTERRUPTED = "update_interrupted!";

    /**
     * MESSAGE_PAUSED
     */
    public static final String MESSAGE_PAUSED = "update_paused!";

    /**
     * MESSAGE_AUTO_UPDATE_SWITCH_OFF
     */
    public static final String MESSAGE_AUTO_UPDATE_SWITCH_OFF = "auto_update_switch_off!";

    /**
     * MESSAGE_SUCCESS
     */
    public static final String MESSAGE_SUCCESS = "update_success!";

    /**
     * MESSAGE_WIFI_NOT_AVAILABLE
     */
    public static final String MESSAGE_WIFI_NOT_AVAILABLE = "wifi_not_available!";

    /**
     * MESSAGE_NOT_SUPPORT_RES_ID
     */
    public static final String MESSAGE_NOT_SUPPORT_RES_ID = "not_support_res_id";

    /**
     * MESSAGE_UPDATE_RESPONSE_ERROR
     */
    public static final String MESSAGE_UPDATE_RESPONSE_ERROR = "update_response_error!";

    /**
     * MESSAGE_OPERATE_FILE_ERROR
     */
    public static final String MESSAGE_OPERATE_FILE_ERROR = "operate_file_error!";
}
