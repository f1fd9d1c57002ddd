/*
 * Defines the Bundle keys and format codes for preload code scanning. Input keys carry NV21 bytes,
 * width, height and an image format flag. Result keys name a list of per-code bundles that hold
 * the decoded string, the code type, the position and the zoom value. The position is written by
 * PreLoadCodeInfo as eight ints.
 */
package com.hihonor.aipluginengine.vision.visionkit.preloadcode;

/**
 * The INPUT_IMG_FORMAT values 0 and 1 are the choices for the value stored under
 * PRELOAD_CODE_INPUT_IMG_FORMAT.
 */
public class Constants {
    /**
     * 预装扫码功能字段
     */
    public static final String PRELOAD_CODE_FUNC = "key_preload_code_func";

    /**
     * 待识别输入字节数组nv21字段
     */
    public static final String PRELOAD_CODE_BYTE_ARRAY_NV21 = "preloadCodeByteArrayNv21";

    /**
     * 待识别输入字节数组width字段
     */
    public static final String PRELOAD_CODE_BYTE_ARRAY_WIDTH = "preloadCodeByteArrayWidth";

    /**
     * 待识别输入字节数组height字段
     */
    public static final String PRELOAD_CODE_BYTE_ARRAY_HEIGHT = "preloadCodeByteArrayHeight";

    /**
     * 待识别输入图片格式字段
     */
    public static final String PRELOAD_CODE_INPUT_IMG_FORMAT = "preloadCodeInputImgFormat";

    /**
     * 扫码结果字段
     */
    public static final String PRELOAD_CODE_INFO_BUNDLE_LIST = "preloadCodeInfoBundleList";

    /**
     * 扫码解析结果字段
     */
    public static final String PRELOAD_CODE_INFO_DECODE_STR = "preloadCodeInfoDecodeStr";
    /**
     * 扫码码的类型字段
     */
    public static final String PRELOAD_CODE_INFO_CODE_TYPE = "preloadCodeInfoCodeType";

    /**
     * 扫码码的位置字段
     */
    public static final String PRELOAD_CODE_INFO_CODE_POSITION = "preloadCodeInfoCodePosition";

    /**
     * 扫码码的缩放值字段
     */
    public static final String PRELOAD_CODE_INFO_CODE_ZOOM_VALUE = "preloadCodeInfoCodeZoomValue";

    /**
     * 输入图片类型为Bitmap
     */
    public static final int INPUT_IMG_FORMAT_BITMAP = 0;

    /**
     * 输入图片类型为YUV_NV21
     */
    public static final int INPUT_IMG_FORMAT_YUV_NV21 = 1;
}
