package com.hihonor.mcs.intelligence.vision.infoextractionservice.codescan;

/**
 * the callback of CodeScanner async AbilityAvailability status
 *
 */

public interface IAvailabilityCallback {
    /**
     * onResult
     *
     * @param status CodeScanEngineFeature by or expression.
     */
    void onResult(int status);
}
