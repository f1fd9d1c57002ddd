package com.hihonor.adsdk.picturetextad;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    /**
     * Is it a formal version
     */
    public static final boolean RELEASE_VERSION = true;

    public static final boolean isDebugProguard = true;

    /**
     * Whether code coverage is enabled
     */
    public static final boolean enableCoverage = false;

    /**
     * sdk version name
     */
    public static final String SDK_VERSION = "1.0.38.300";

    /**
     * sdk version code
     */
    public static final String SDK_VERSION_CODE = "10038300";

    /**
     * sdk version int code
     */
    public static final int SDK_VERSION_CODE_INT = 10038300;

    /**
     * Whether it is a Monkey test
     */
    public static final boolean isMonkey = false;

    public static final boolean isWhiteMedia = false;

    /**
     * Whether to print debug logs
     */
    public static final boolean isPrintDebugLog = false;

    /**
     * Is support send box
     */
    public static final boolean SUPPORT_SEND_BOX = false;

    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.hihonor.adsdk.picturetextad";
    public static final String FLAVOR = "env_prod";
    public static final String BUILD_TYPE = "release";
}
