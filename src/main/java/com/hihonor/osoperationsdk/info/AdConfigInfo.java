/*
 * Immutable ad configuration holding an app id, an app key, a WeChat id and a test flag, all set
 * once by the constructor and read through getters. equals and hashCode use all four fields, so
 * instances built from equal values act as the same key in hash-based collections.
 */
package com.hihonor.osoperationsdk.info;

public class AdConfigInfo {
    private final String appId;
    private final String appKey;
    private final boolean isAdTest;
    private final String weChatId;

    public AdConfigInfo(String appId, String appKey, String weChatId, boolean isAdTest) {
        this.appId = appId;
        this.appKey = appKey;
        this.weChatId = weChatId;
        this.isAdTest = isAdTest;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing getClass() rather than using instanceof means an instance of a subclass never
        // equals a plain AdConfigInfo.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        AdConfigInfo that = (AdConfigInfo) o;

        // The string fields are dereferenced without null checks, so equals and hashCode throw
        // NullPointerException if appId, appKey or weChatId is null; construct with non-null
        // strings.
        if (isAdTest != that.isAdTest) {
            return false;
        }
        if (!appId.equals(that.appId)) {
            return false;
        }
        if (!appKey.equals(that.appKey)) {
            return false;
        }
        return weChatId.equals(that.weChatId);
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppKey() {
        return this.appKey;
    }

    public String getWeChatId() {
        return this.weChatId;
    }

    @Override
    public int hashCode() {
        // Folds the same four fields that equals compares, with multiplier 31, so equal objects
        // get equal hash codes; the flag adds 1 when true and 0 when false.
        int result = appId.hashCode();
        result = 31 * result + appKey.hashCode();
        result = 31 * result + weChatId.hashCode();
        result = 31 * result + (isAdTest ? 1 : 0);
        return result;
    }

    public boolean isAdTest() {
        return this.isAdTest;
    }

    @Override
    public String toString() {
        return "AdConfigInfo{"
                + "appId='" + this.appId + '\''
                + ", appKey='" + this.appKey + '\''
                + ", weChatId='" + this.weChatId + '\''
                + ", isAdTest=" + this.isAdTest
                + '}';
    }
}
