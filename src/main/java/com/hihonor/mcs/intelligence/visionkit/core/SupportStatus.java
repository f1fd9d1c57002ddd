package com.hihonor.mcs.intelligence.visionkit.core;

/**
 * Query the engine support status.
 */
public enum SupportStatus {
    /**
     * Functions are supported.
     */
    SUPPORT,
    /**
     * Functions are not supported.
     */
    UN_SUPPORT,
    /**
     * Models of this function have not been downloaded.
     */
    MODEL_UN_DOWNLOADED,
    /**
     * An exception occurs when capabilities are queried.
     */
    QUERY_ABILITY_FAILED
}
