/*
 * Holds the settings for a recommendation ad card: app id, app key, OAID, request timeout, area
 * code and a debug flag. A Builder sets each value through a chained setter, and build() passes
 * that same builder into the new object. The built object then reads every value through that
 * builder, so changing the builder after build() also changes what earlier built objects return.
 * equals and hashCode use the same six values, so equal objects give equal hashes.
 */
package com.hihonor.osoperationsdk.info;

/**
 * 推荐应用广告卡片参数
 *
 */
public class RecommendCardParam {
    /**
     * A reference to the Builder that created this object, not a snapshot of it. Every getter
     * reads its value from this builder at the time of the call.
     */
    private final Builder builder;

    private RecommendCardParam(Builder builderParam) {
        builder = builderParam;
    }

    public String getAdAppId() {
        return builder.adAppId;
    }

    public String getAdAppKey() {
        return builder.adAppKey;
    }

    public String getAdAppOaid() {
        return builder.adAppOaid;
    }

    public long getAdRequestTimeout() {
        return builder.adRequestTimeout;
    }

    public String getAreaCode() {
        return builder.areaCode;
    }

    public boolean isDebug() {
        return builder.isDebug;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        if (other == null || getClass() != other.getClass()) {
            return false;
        }

        // The four strings are compared by calling equals on this object's value, so they must be
        // non-null. The builder defaults keep them non-null unless a setter is given null.
        RecommendCardParam builderParam = (RecommendCardParam) other;
        if (isDebug() != builderParam.isDebug()) {
            return false;
        }

        if (getAdRequestTimeout() != builderParam.getAdRequestTimeout()) {
            return false;
        }
        if (!getAdAppId().equals(builderParam.getAdAppId())) {
            return false;
        }
        if (!getAdAppKey().equals(builderParam.getAdAppKey())) {
            return false;
        }
        if (!getAdAppOaid().equals(builderParam.getAdAppOaid())) {
            return false;
        }
        return getAreaCode().equals(builderParam.getAreaCode());
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, each folded in with a multiplier of 31. For example,
        // with an appId hash of h, the value after the key is 31 * h + keyHash.
        int result = getAdAppId().hashCode();
        result = 31 * result + getAdAppKey().hashCode();
        result = 31 * result + getAdAppOaid().hashCode();
        result = 31 * result + getAreaCode().hashCode();
        result = 31 * result + (isDebug() ? 1 : 0);
        // Folds the 64-bit timeout into an int by XORing its high half into its low half. A
        // timeout of 5000 has zero high bits, so it contributes 5000 unchanged.
        result = 31 * result + (int)
                (getAdRequestTimeout() ^ (getAdRequestTimeout() >>> 32));
        return result;
    }

    /**
     * RecommendCardParam构建者。
     *
     */
    public static class Builder {
        /**
         * The defaults are empty strings for id, key and OAID, false for debug, 0 for the timeout
         * and a fixed areaCode. A builder with no setters called still gives non-null strings for
         * equals and hashCode.
         */
        private String adAppId = "";
        private String adAppKey = "";
        private String adAppOaid = "";
        private boolean isDebug = false;
        private long adRequestTimeout;
        private String areaCode = "RECOMMEND_SERVICE_DEMO";
        private int renderType = 1;

        /**
         * 构建对象
         *
         * @return 广告卡片参数对象
         */
        public RecommendCardParam build() {
            // Passes this builder itself, so reusing one builder for several build() calls ties
            // all the results to its current values.
            return new RecommendCardParam(this);
        }

        /**
         * 设置广告appId
         *
         * @param appId appId
         * @return 广告卡片参数builder
         */
        public Builder setAdAppId(String appId) {
            adAppId = appId;
            return this;
        }

        /**
         * 设置广告appKey
         *
         * @param appKey appKey
         * @return 广告卡片参数builder
         */
        public Builder setAdAppKey(String appKey) {
            adAppKey = appKey;
            return this;
        }

        /**
         * 设置广告appOaid
         *
         * @param appOaid appOaid
         * @return 广告卡片参数builder
         */
        public Builder setAdAppOaid(String appOaid) {
            adAppOaid = appOaid;
            return this;
        }

        /**
         * 设置接口超时时间
         *
         * @param adRequestTimeout 超时时间
         * @return 广告卡片参数builder
         */
        public Builder setAdRequestTimeout(long adRequestTimeout) {
            // Stored without any range check: zero, negative or very large values are kept as
            // given.
            this.adRequestTimeout = adRequestTimeout;
            return this;
        }

        /**
         * 设置areaCode参数
         *
         * @param areaCode areaCode参数
         * @return 广告卡片参数builder
         */
        public Builder setAreaCode(String areaCode) {
            this.areaCode = areaCode;
            return this;
        }

        /**
         * 设置isDebug参数
         *
         * @param isDebug isDebug参数
         * @return 广告卡片参数builder
         */
        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }
    }
}
