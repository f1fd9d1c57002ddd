package com.hihonor.aipluginengine.vision.visionkit.codescan;

/**
 * Define scanCode tpye.
 *
 */
public class CodeScanType {
    /**
     * Defines the types of visual identification.This type of definition is used for processing after the visual
     * kitaai model completes recognition.
     */
    public static final int TYPE_CODE_SCAN = 0x40003;

    /**
     * Holds only a constant, so the private constructor blocks instantiation.
     */
    private CodeScanType() {
    }
}
