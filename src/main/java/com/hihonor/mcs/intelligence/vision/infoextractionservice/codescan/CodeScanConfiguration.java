package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan;

/**
 * The type Code scan configuration.
 *
 */
public class CodeScanConfiguration {
    /**
     * 二维码解析
     */
    public static int FEATURE_CODE_SCAN_ROUTE = 1 << 1;

    /**
     * FEATURE_CODE_SCAN_ROUTE
     * @param features CodeScanEngineFeature by or expression
     * @return Bool
     */
    public static boolean isSupportCodeScanRouteService(int features) {
        // Example: features 3 gives true, and features 1 gives false.
        return (features & FEATURE_CODE_SCAN_ROUTE) == FEATURE_CODE_SCAN_ROUTE;
    }
}
