/*
 * Holds the integer type for the preload code-scan capability; the private constructor stops
 * instances from being made.
 */
package com.hihonor.aipluginengine.vision.visionkit.preloadcode;

/**
 * 预装扫码能力类型
 */
public class PreloadCodeType {
    /**
     * 扫码能力类型
     */
    public static final int TYPE_PRELOAD_CODE_SCAN = 262150;

    private PreloadCodeType() {
    }
}
