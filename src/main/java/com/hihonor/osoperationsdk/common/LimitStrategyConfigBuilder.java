/*
 * Holds one interval in milliseconds, one day (86,400,000) by default. withIntervalTime sets it
 * fluently, and build() copies it into a fresh instance.
 */
package com.hihonor.osoperationsdk.common;

public class LimitStrategyConfigBuilder {

    private long intervalTime;

    public LimitStrategyConfigBuilder() {
        intervalTime = Constant.ONE_DAY_TIMES;
    }

    public LimitStrategyConfigBuilder build() {
        LimitStrategyConfigBuilder config = new LimitStrategyConfigBuilder();
        config.intervalTime = intervalTime;
        return config;
    }

    public long getIntervalTime() {
        return intervalTime;
    }

    public LimitStrategyConfigBuilder withIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }
}
