package com.hihonor.aipluginengine.vision.visionkit.codescan;

/**
 * Define constant class.
 */
public class Constants {
    /**
     * Key for function of scanCode, ai request method to demo.
     */
    public static final String QRCODESCAN_FUNC = "key_qrcode_scan_func";

    /**
     * Key for detect byte array nv21, ai request method to demo.
     */
    public static final String QRCODESCAN_DETECT_BYTE_ARRAY_NV21 = "qrcodeScanDetectByteArrayNv21";

    /**
     * Key for detect byte array width, ai request method to demo.
     */
    public static final String QRCODESCAN_DETECT_BYTE_ARRAY_WIDTH = "qrcodeScanDetectByteArrayWidth";

    /**
     * Key for detect byte array height, ai request method to demo.
     */
    public static final String QRCODESCAN_DETECT_BYTE_ARRAY_HEIGHT = "qrcodeScanDetectByteArrayHeight";

    /**
     * Key for detect mode, ai request method to demo.
     */
    public static final String QRCODESCAN_DETECT_MODE = "qrcodeScanDetectMode";

    /**
     * Key for bitMapData, demo returns bitmap data, take language judgment.
     */
    public static final String SCANCODEINFO_BITMAP_DATA = "bitMapData";
    /**
     * key ,Length data.
     */
    public static final String SCANCODEINFO_WIDTH = "width";

    /**
     * key ,Height data.
     */
    public static final String SCANCODEINFO_HEIGHT = "height";
    /**
     * key ,Super length data.
     */
    public static final String SCANCODEINFO_SUPER_WIDTH = "superWidth";

    /**
     * key ,Super height data.
     */
    public static final String SCANCODEINFO_SUPER_HEIGHT = "superHeight";
    /**
     * key ,Scoring data.
     */
    public static final String SCANCODEINFO_SCORE = "score";

    /**
     * key ,Class name.
     */
    public static final String SCANCODEINFO_CATEGORY = "category";

    /**
     * key ,X data.
     */
    public static final String SCANCODEINFO_COORDINATE_X = "coordinateX";
    /**
     * key ,Y data.
     */
    public static final String SCANCODEINFO_COORDINATE_Y = "coordinateY";
    /**
     * key ,Check the result.
     */
    public static final String SCANCODEINFO_VALIDATE_RESULT = "validteResult";

    /**
     * Key for scanibar code bundle list, take order judgment.
     */
    public static final String SCANCODEINFO_BUNDLE_LIST = "scanCodeInfoBundleList";
}
