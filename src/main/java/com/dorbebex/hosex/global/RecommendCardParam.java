/*
 * Holds the settings passed to RecommendCardClient.init, set through a fluent Builder: ad app id,
 * key and OAID, the debug flag, the request timeout and the area code. equals and hashCode cover
 * all six values, so init can skip a repeat call that passes an equal param.
 */
package com.dorbebex.hosex.global;

public class RecommendCardParam {

    public static class Builder {
        private String adAppId;

        private String adAppKey;

        private String adAppOaid;

        private boolean isDebug;

        private long adRequestTimeout;

        private String areaCode;

        /**
         * Defaults are empty strings, debug off, a timeout of 0 (which RecommendCardClient turns
         * into 15000 ms) and the area code RECOMMEND_SERVICE_DEMO.
         */
        public Builder() {
            this.adAppId = "";
            this.adAppKey = "";
            this.adAppOaid = "";
            this.isDebug = false;
            this.adRequestTimeout = 0;
            this.areaCode = "RECOMMEND_SERVICE_DEMO";
        }

        public RecommendCardParam build() {
            return new RecommendCardParam(this);
        }

        public Builder setAdAppId(String adAppId) {
            this.adAppId = adAppId;
            return this;
        }

        public Builder setAdAppKey(String adAppKey) {
            this.adAppKey = adAppKey;
            return this;
        }

        public Builder setAdAppOaid(String adAppOaid) {
            this.adAppOaid = adAppOaid;
            return this;
        }

        public Builder setAdRequestTimeout(long timeout) {
            this.adRequestTimeout = timeout;
            return this;
        }

        public Builder setAreaCode(String areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.isDebug = debug;
            return this;
        }
    }

    /**
     * The param keeps the builder itself, not copies of its values, so setter calls made after
     * build() show up in every param built from that builder.
     */
    private final Builder builder;

    private RecommendCardParam(Builder builder) {
        this.builder = builder;
    }

    public String getAdAppId() {
        return this.builder.adAppId;
    }

    public String getAdAppKey() {
        return this.builder.adAppKey;
    }

    public String getAdAppOaid() {
        return this.builder.adAppOaid;
    }

    public long getAdRequestTimeout() {
        return this.builder.adRequestTimeout;
    }

    public String getAreaCode() {
        return this.builder.areaCode;
    }

    public boolean isDebug() {
        return this.builder.isDebug;
    }

    /**
     * Compares all six values. The string fields are compared with equals, so they must be
     * non-null, which the builder's defaults provide.
     */
    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (other == null || getClass() != other.getClass()) {
            return false;
        }
        RecommendCardParam param = (RecommendCardParam) other;
        if (isDebug() != param.isDebug()) {
            return false;
        }
        if (getAdRequestTimeout() != param.getAdRequestTimeout()) {
            return false;
        }
        if (!getAdAppId().equals(param.getAdAppId())) {
            return false;
        }
        if (!getAdAppKey().equals(param.getAdAppKey())) {
            return false;
        }
        if (!getAdAppOaid().equals(param.getAdAppOaid())) {
            return false;
        }
        return getAreaCode().equals(param.getAreaCode());
    }

    /**
     * Combines the same six values as equals with the usual multiplier of 31. The long timeout is
     * folded into an int by XOR-ing its high and low 32 bits.
     */
    @Override
    public int hashCode() {
        int result = getAdAppId().hashCode();
        result = 31 * result + getAdAppKey().hashCode();
        result = 31 * result + getAdAppOaid().hashCode();
        result = 31 * result + getAreaCode().hashCode();
        result = 31 * result + (isDebug() ? 1 : 0);
        result = 31 * result + (int) (getAdRequestTimeout() ^ (getAdRequestTimeout() >>> 32));
        return result;
    }
}
