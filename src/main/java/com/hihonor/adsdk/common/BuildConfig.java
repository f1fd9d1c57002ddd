package com.hihonor.adsdk.common;

/**
 * The type Build config.
 *
 */
public final class BuildConfig {

    /**
     * The Sdk version.
     */
    public static final String SDK_VERSION = "1.0.38.300";

    /**
     * The Sdk version code.
     */
    public static final String SDK_VERSION_CODE = "10038300";

    /**
     * The Sdk version code int.
     */
    public static final int SDK_VERSION_CODE_INT = 10038300;

    /**
     * The Enable coverage.
     */
    public static final boolean enableCoverage = false;

    /**
     * The constant isPrintDebugLog.
     */
    public static final boolean isPrintDebugLog = true;

    /**
     * The constant isMonkey.
     */
    public static final boolean isMonkey = false;

    /**
     * The constant isWhiteMedia.
     */
    public static final boolean isWhiteMedia = false;

    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.adsdk.common";

    /**
     * Is this a release version
     */
    public static final boolean RELEASE_VERSION = true;

    /**
     * Is this a debug build
     */
    public static final boolean DEBUG = false;

    /**
     * The Build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The Flavor.
     */
    public static final String FLAVOR = "env_prod";

    /**
     * The constant isDebugProguard.
     */
    public static final boolean isDebugProguard = false;

    /**
     * The constant SUPPORT_SEND_BOX.
     */
    public static final boolean SUPPORT_SEND_BOX = true;
}
