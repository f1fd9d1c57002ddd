/*
 * Translates the string result codes returned by the cloud image-extend service into the integer
 * codes the SDK reports. convertCloudErrorCode switches over the string constants held in the
 * nested CloudResultCode class, and any string not listed falls back to 101. The integer in each
 * case follows the constant it matches, not the trailing digits of the cloud string, so the table
 * has to be edited case by case.
 */
package com.hihonor.mcs.intelligence.visionkit.data.imageextend;

/**
 * 图片像素扩充错误码
 */
public class ImageExtendResultCode {
    /**
     * 将云测返回错误码转换为sdk错误码
     *
     * @param cloudCode 云测返回错误码
     * @return idl错误码中的错误码
     */
    public static int convertCloudErrorCode(String cloudCode) {
        // A switch on a String calls hashCode on the value, so a null cloudCode throws
        // NullPointerException instead of reaching the default branch.
        switch (cloudCode) {
            // Only the exact string "0" counts as success; for example "00" falls to the default
            // and yields 101.
            case CloudResultCode.NETWORK_SUCCESS:
                return 0;
            case CloudResultCode.NETWORK_PARAMETER_INVALID:
                return 1001;
            case CloudResultCode.NETWORK_FILE_PARSING_FAILED:
                return 1002;
            case CloudResultCode.NETWORK_MODEL_RUN_ERROR:
                return 1003;
            case CloudResultCode.NETWORK_UPLOAD_OBS_ERROR:
                return 1013;
            case CloudResultCode.NETWORK_IMAGE_LARGE_ERROR:
                return 1014;
            case CloudResultCode.NETWORK_IMAGE_FORMAT_ERROR:
                return 1015;
            case CloudResultCode.NETWORK_USER_FREQUENCY_CONTROL_ERROR:
                return 1018;
            // The unknown-error cloud string has its own case, so it yields 1016 rather than the
            // default 101.
            case CloudResultCode.NETWORK_UNKNOWN_ERROR:
                return 1016;
            case CloudResultCode.NETWORK_IMAGE_SENSITIVE_ERROR:
                return 1017;
            case CloudResultCode.NETWORK_LARGE_MODEL_ERROR:
                return 1019;
            case CloudResultCode.NETWORK_LARGE_MODEL_SERVICE_ERROR:
                return 1020;
            case CloudResultCode.NETWORK_TRIPARTITE_ERROR:
                return 1021;
            // This catches every cloud string not listed above, including codes added on the
            // server side later.
            default:
                return 101;
        }
    }

    /**
     * 云测返回错误码详细信息
     */
    class CloudResultCode {
        /**
         * 0 成功
         */
        public static final String NETWORK_SUCCESS = "0";

        /**
         * 1001	参数错误
         */
        public static final String NETWORK_PARAMETER_INVALID = "101114001001";

        /**
         * 1002	图片格式错误
         */
        public static final String NETWORK_FILE_PARSING_FAILED = "101114001002";

        /**
         * 1003	模型运行错误
         */
        public static final String NETWORK_MODEL_RUN_ERROR = "101114001003";

        /**
         * 1017 上传obs失败
         */
        public static final String NETWORK_UPLOAD_OBS_ERROR = "101114001017";

        /**
         * 图片过大
         */
        public static final String NETWORK_IMAGE_LARGE_ERROR = "101114001018";

        /**
         * 图片格式错误
         */
        public static final String NETWORK_IMAGE_FORMAT_ERROR = "101114001019";

        /**
         * 图像敏感
         */
        public static final String NETWORK_IMAGE_SENSITIVE_ERROR = "101114001026";

        /**
         * 用户频控错误
         */
        public static final String NETWORK_USER_FREQUENCY_CONTROL_ERROR = "101114001027";

        /**
         * 大模型能力异常
         */
        public static final String NETWORK_LARGE_MODEL_ERROR = "101114001028";

        /**
         * 大模型服务异常
         */
        public static final String NETWORK_LARGE_MODEL_SERVICE_ERROR = "101114001029";

        /**
         * 三方能力异常
         */
        public static final String NETWORK_TRIPARTITE_ERROR = "101114001030";

        /**
         * 未知错误
         */
        public static final String NETWORK_UNKNOWN_ERROR = "101114001024";
    }
}
