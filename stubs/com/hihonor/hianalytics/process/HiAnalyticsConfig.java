// Stand-in for the analytics SDK (not served): the settings of one reporting channel.
package com.hihonor.hianalytics.process;

public class HiAnalyticsConfig {
    private final String collectUrl;
    private final String udid;
    private final boolean enableUdid;
    private final boolean enableSn;
    private final boolean enableImei;
    private final String honorOaid;

    private HiAnalyticsConfig(Builder builder) {
        this.collectUrl = builder.collectUrl;
        this.udid = builder.udid;
        this.enableUdid = builder.enableUdid;
        this.enableSn = builder.enableSn;
        this.enableImei = builder.enableImei;
        this.honorOaid = builder.honorOaid;
    }

    public String getCollectUrl() {
        return collectUrl;
    }

    public static class Builder {
        private String collectUrl;
        private String udid;
        private boolean enableUdid;
        private boolean enableSn;
        private boolean enableImei;
        private String honorOaid;

        public Builder setCollectURL(String collectUrl) {
            this.collectUrl = collectUrl;
            return this;
        }

        public Builder setUdid(String udid) {
            this.udid = udid;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            this.enableUdid = enable;
            return this;
        }

        public Builder setEnableSN(boolean enable) {
            this.enableSn = enable;
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            this.enableImei = enable;
            return this;
        }

        public Builder setHonorOAID(String honorOaid) {
            this.honorOaid = honorOaid;
            return this;
        }

        public HiAnalyticsConfig build() {
            return new HiAnalyticsConfig(this);
        }
    }
}
