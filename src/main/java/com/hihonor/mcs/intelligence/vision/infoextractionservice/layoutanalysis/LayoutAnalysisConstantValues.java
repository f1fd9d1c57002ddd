/*
 * Shared keys and values for building the layout-analysis request Bundle; the private constructor
 * keeps the class from being instantiated.
 */
package com.hihonor.mcs.intelligence.vision.infoextractionservice.layoutanalysis;

public class LayoutAnalysisConstantValues {
    public static final int TYPE_ORDER = 2;

    /**
     * Action value placed under LAYOUT_ANALYSIS_KEY_FUN_ACTION_TYPE to request image
     * categorisation.
     */
    public static final int LAYOUT_ANALYSIS_FUN_ACTION_CATEGORY = 0;

    public static final String LAYOUT_ANALYSIS_KEY_FUN_ACTION_TYPE = "layout_analysis_key_fun_action_type";

    public static final String LAYOUT_ANALYSIS_KEY_INPUT_IMAGE = "layout_analysis_key_input_image";

    private LayoutAnalysisConstantValues() {
    }
}
