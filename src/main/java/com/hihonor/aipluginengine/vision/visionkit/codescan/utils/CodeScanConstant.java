/*
 * Shared keys, request codes, barcode format names, numeric values and permission arrays for the
 * scan feature. The private constructor keeps the class from being instantiated.
 * REQUEST_PERMISSIONS holds 1001, the same value as ConstantValue.REQUEST_PERMISSIONS, and must
 * differ from REQUEST_ACTIVITY_RESULT (1002) and REQUEST_CODE_PHOTO (4371) because Android matches
 * callbacks by request code. INT_THOUSAND holds 1024, not 1000, so size arithmetic that uses it
 * works in binary units.
 */
package com.hihonor.aipluginengine.vision.visionkit.codescan.utils;

import android.Manifest;

/**
 * 条码扫描 常量获取类
 *
 */
public class CodeScanConstant {
    /**
     * 扫描结果
     */
    public static final String PARCELABLE_SCAN_RESULT = "parcelable_scan_result";
    /**
     * 相册模式类型
     */
    public static final String KEY_IS_PHOTO_MODE = "key_is_photo_mode";
    /**
     * 请求权限码
     */
    public static final int REQUEST_PERMISSIONS = 1001;
    /**
     * 请求Activity结果码
     */
    public static final int REQUEST_ACTIVITY_RESULT = 1002;
    /**
     * QR_CODE
     */
    public static final String FORMAT_QR_CODE = "QR_CODE";
    /**
     * EAN_8
     */
    public static final String FORMAT_EAN_8 = "EAN_8";
    /**
     * EAN_13
     */
    public static final String FORMAT_EAN_13 = "EAN_13";
    /**
     * UPC_A
     */
    public static final String FORMAT_UPC_A = "UPC_A";
    /**
     * UPC_E
     */
    public static final String FORMAT_UPC_E = "UPC_E";
    /**
     * CODE_39
     */
    public static final String FORMAT_CODE_39 = "CODE_39";
    /**
     * CODE_93
     */
    public static final String FORMAT_CODE_93 = "CODE_93";
    /**
     * CODE_128
     */
    public static final String FORMAT_CODE_128 = "CODE_128";
    /**
     * ITF
     */
    public static final String FORMAT_ITF = "ITF";
    /**
     * CODABAR
     */
    public static final String FORMAT_CODABAR = "CODABAR";
    /**
     * INT_FOUR
     */
    public static final int INT_FOUR = 4;
    /**
     * INT_MINUS_ONE
     */
    public static final int INT_MINUS_ONE = -1;
    /**
     * INT_THOUSAND
     */
    public static final int INT_THOUSAND = 1024;
    /**
     * BITMAP_QUALITY
     */
    public static final int BITMAP_QUALITY = 100;
    /**
     * KEY_DATA_CLIENT_BARCODE_FORMAT
     */
    public static final String KEY_DATA_CLIENT_BARCODE_FORMAT = "DATA_CLIENT_BARCODE_FORMAT";
    /**
     * M_PERMISSIONS
     */
    public static final String[] M_PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * M_PERMISSIONS_PHOTO
     */
    public static final String[] M_PERMISSIONS_PHOTO = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * REQUEST_CODE_PHOTO
     */
    public static final int REQUEST_CODE_PHOTO = 4371;

    /**
     * Private so that callers only read the static members.
     */
    private CodeScanConstant() {
    }
}
