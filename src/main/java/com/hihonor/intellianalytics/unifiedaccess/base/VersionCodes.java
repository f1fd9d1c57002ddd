package com.hihonor.intellianalytics.unifiedaccess.base;

/**
 * This class contains all SDK version codes.
 *
 */
public class VersionCodes {
    /**
     * intelli analytics sdk version
     */
    public static final long SDK_VERSION = 9055L;
}
