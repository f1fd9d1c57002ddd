// Stand-in for the bundled ad SDK's settings (ad SDK, served by no registry).
package com.hihonor.adsdk.base.init;

public final class HnAdConfig {
    private final String appId;

    private final String appKey;

    private final String wxOpenAppId;

    private final boolean debug;

    private final boolean supportMultiProcess;

    private HnAdConfig(Builder builder) {
        appId = builder.appId;
        appKey = builder.appKey;
        wxOpenAppId = builder.wxOpenAppId;
        debug = builder.debug;
        supportMultiProcess = builder.supportMultiProcess;
    }

    /** Builds the settings. */
    public static final class Builder {
        private String appId;

        private String appKey;

        private String wxOpenAppId;

        private boolean debug;

        private boolean supportMultiProcess;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setWxOpenAppId(String wxOpenAppId) {
            this.wxOpenAppId = wxOpenAppId;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setSupportMultiProcess(boolean supportMultiProcess) {
            this.supportMultiProcess = supportMultiProcess;
            return this;
        }

        public HnAdConfig build() {
            return new HnAdConfig(this);
        }
    }
}
