/*
 * Builds preload code-scan configurations through a self-typed builder inherited from
 * VisionConfiguration. It can also rebuild one from a Bundle by reading the app type, process
 * mode, client package name, client state and client version.
 */
package com.hihonor.aipluginengine.vision.visionkit.preloadcode.config;

import android.os.Bundle;

import com.hihonor.aipluginengine.vision.visionkit.common.VisionConfiguration;

/**
 * preload code config
 */
public class PreloadCodeConfiguration extends VisionConfiguration {
    /**
     * run scan code
     */
    public static final int PRELOADCODE_FUNC_RUNSCANCODE = 0;

    /**
     * Private, so instances come only from Builder.build, which passes the builder to the
     * superclass.
     */
    private PreloadCodeConfiguration(Builder builder) {
        super(builder);
    }

    /**
     * convert bundle to Config
     *
     * @param dumpBundle bundle holding the config values
     * @return PreloadCodeConfiguration
     */
    public static PreloadCodeConfiguration fromBundle(Bundle dumpBundle) {
        // A null bundle gives a configuration with the builder's defaults instead of failing.
        if (dumpBundle == null) {
            return new Builder().build();
        }
        // Missing keys read as 0 for ints and null for strings, following Bundle's getters.
        return
                new Builder()
                        .setAppType(dumpBundle.getInt("app_type"))
                        .setProcessMode(dumpBundle.getInt("process_mode"))
                        .setClientPkgName(dumpBundle.getString("client_pkg_name"))
                        .setClientState(dumpBundle.getInt("client_state"))
                        .setClientVersion(dumpBundle.getString("client_version"))
                        .build();
    }

    /**
     * Config Builder
     */
    public static class Builder extends VisionConfiguration.Builder<Builder> {
        /**
         * build Config
         *
         * @return PreloadCodeConfiguration
         */
        public PreloadCodeConfiguration build() {
            return new PreloadCodeConfiguration(this);
        }

        /**
         * Returns this concrete builder type so that the inherited setters chain on to build().
         */
        @Override
        protected Builder self() {
            return this;
        }
    }
}
