package com.hihonor.zalmeren.vision.common;

/**
 * Result of a capability check. A failed query is kept apart from a plain lack of support.
 */
public enum SupportStatus {
    /**
     * The current capability is supported
     */
    SUPPORT,

    /**
     * The current capability is not supported
     */
    UN_SUPPORT,

    /**
     * The capability model is not downloaded
     */
    MODEL_UN_DOWNLOADED,

    /**
     * Failed to query the capability ability
     */
    QUERY_ABILITY_FAILED;
}
