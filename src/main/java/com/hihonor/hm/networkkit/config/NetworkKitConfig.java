/*
 * Holds the settings for one named network client, read from a client JSON object with a fallback
 * JSON object for missing values. Scalar settings resolve in three steps: the client's value, then
 * the fallback's value, then the field initializer, because each setter ignores values that are
 * not positive. Per-strategy JSON sections are copied by key into a map that callers read back
 * with getStrategyConfig. The base and collect URLs fall back to string resources through the
 * stored Context the first time they are read empty.
 */
package com.hihonor.hm.networkkit.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.NoSuchPropertyException;

import com.hihonor.hm.networkkit.lite.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client Configs
 */
public class NetworkKitConfig {
    /**
     * 策略配置key
     */
    public static final String KEY_DNS = "dns";
    public static final String KEY_HEADER = "header";
    public static final String KEY_CACHE = "cache";
    public static final String KEY_LOGGER = "logger";
    public static final String KEY_GRS = "grs";
    public static final String KEY_RETRY = "retry";
    public static final String KEY_DETECTION = "detection";
    public static final String KEY_TIMEOUT = "timeout";

    public static final String KEY_TIME_LIMITED_RETRY = "timeLimitedRetry";
    public static final String KEY_ENCRYPT_DECRYPT = "encryptDecrypt";
    private static final String KEY_AUTH = "auth";
    public static final String KEY_EXCEPTION = "exception";

    public static final String KEY_QUIC = "quic";

    public static final String KEY_REPORT = "report";

    //client name
    public static final String KEY_NAME = "name";

    private static final String KEY_BASE_URL = "baseUrl";
    private static final String KEY_COLLECT_URL = "collectUrl";
    private static final String KEY_CONNECT_TIMEOUT = "connectTimeout";
    private static final String KEY_READ_TIMEOUT = "readTimeout";
    private static final String KEY_WRITE_TIMEOUT = "writeTimeout";
    private static final String KEY_MAX_REQUESTS = "maxRequests";
    private static final String KEY_MAX_REQUESTS_PER_HOST = "maxRequestsPerHost";

    private String name = "default";
    private String baseUrl;
    private String collectUrl;
    private long connectTimeout = 5000L;
    private long readTimeout = 10000L;
    private long writeTimeout = 10000L;
    private int maxRequests = 64;
    private int maxRequestsPerHost = 5;
    /**
     * Maps strategy keys to their JSON sections; a key whose section was absent is still present
     * with a null value.
     */
    private final HashMap<String, JSONObject> strategyConfig = new HashMap<>();

    /**
     * Needed only when getBaseUrl or getCollectUrl find an empty URL and must read string
     * resources.
     */
    private Context mContext;

    /**
     * 客户端配置，缺省项取自默认配置
     *
     * @param defaultConfig 客户端默认配置
     */
    public NetworkKitConfig(JSONObject clientConfig, JSONObject defaultConfig, Context context) {
        mContext = context;
        try {
            // The name is the only required field; getString throws when it is missing, and that
            // error is rethrown so construction fails.
            this.name = clientConfig.getString(KEY_NAME);
        } catch (JSONException e) {
            throw new NoSuchPropertyException("Not found client name in network_kit_config.json: "
                    + e.getMessage());
        }
        // optString returns the fallback when the key is missing, so a missing URL becomes the
        // default config's URL, or "" without one; "" is later replaced from resources in the
        // getter.
        setBaseUrl(clientConfig.optString(KEY_BASE_URL,
                defaultConfig == null ? "" : defaultConfig.optString(KEY_BASE_URL)));
        setCollectUrl(clientConfig.optString(KEY_COLLECT_URL,
                defaultConfig == null ? "" : defaultConfig.optString(KEY_COLLECT_URL)));
        // Example: client lacks connectTimeout and default has 3000, giving 3000; if neither has
        // it the value is 0, which setConnectTimeout ignores, leaving 5000. A client value of -1
        // counts as present, so the default config is not consulted and 5000 stays.
        setConnectTimeout(clientConfig.optLong(KEY_CONNECT_TIMEOUT,
                defaultConfig == null ? 0 : defaultConfig.optLong(KEY_CONNECT_TIMEOUT, 0)));
        setReadTimeout(clientConfig.optLong(KEY_READ_TIMEOUT,
                defaultConfig == null ? 0 : defaultConfig.optLong(KEY_READ_TIMEOUT, 0)));
        setWriteTimeout(clientConfig.optLong(KEY_WRITE_TIMEOUT,
                defaultConfig == null ? 0 : defaultConfig.optLong(KEY_WRITE_TIMEOUT, 0)));
        setMaxRequests(clientConfig.optInt(KEY_MAX_REQUESTS,
                defaultConfig == null ? 0 : defaultConfig.optInt(KEY_MAX_REQUESTS, 0)));
        setMaxRequestsPerHost(clientConfig.optInt(KEY_MAX_REQUESTS_PER_HOST,
                defaultConfig == null ? 0 : defaultConfig.optInt(KEY_MAX_REQUESTS_PER_HOST, 0)));

        // optJSONObject yields null when a key is absent or not an object, and that null is
        // stored, so getStrategyConfig returns null in both cases.
        putStrategyConfig(KEY_AUTH, clientConfig.optJSONObject(KEY_AUTH));
        putStrategyConfig(KEY_CACHE, clientConfig.optJSONObject(KEY_CACHE));
        putStrategyConfig(KEY_DNS, clientConfig.optJSONObject(KEY_DNS));
        putStrategyConfig(KEY_ENCRYPT_DECRYPT, clientConfig.optJSONObject(KEY_ENCRYPT_DECRYPT));
        putStrategyConfig(KEY_EXCEPTION, clientConfig.optJSONObject(KEY_EXCEPTION));
        putStrategyConfig(KEY_GRS, clientConfig.optJSONObject(KEY_GRS));
        putStrategyConfig(KEY_HEADER, clientConfig.optJSONObject(KEY_HEADER));
        putStrategyConfig(KEY_LOGGER, clientConfig.optJSONObject(KEY_LOGGER));
        putStrategyConfig(KEY_TIME_LIMITED_RETRY, clientConfig.optJSONObject(KEY_TIME_LIMITED_RETRY));
        putStrategyConfig(KEY_RETRY, clientConfig.optJSONObject(KEY_RETRY));
        putStrategyConfig(KEY_QUIC, clientConfig.optJSONObject(KEY_QUIC));
        putStrategyConfig(KEY_DETECTION, clientConfig.optJSONObject(KEY_DETECTION));
        putStrategyConfig(KEY_TIMEOUT, clientConfig.optJSONObject(KEY_TIMEOUT));
        putStrategyConfig(KEY_REPORT, clientConfig.optJSONObject(KEY_REPORT));
    }

    /**
     * 自定义client配置但不使用默认配置
     *
     * @param clientConfig 自定义client配置
     */
    public NetworkKitConfig(JSONObject clientConfig, Context context) {
        this(clientConfig, null, context);
    }

    public String getName() {
        return name;
    }

    public String getBaseUrl() {
        // Lazily loads and caches the resource URL; a later setBaseUrl with empty text makes the
        // next call read the resource again.
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = mContext.getResources().getString(R.string.base_url);
        }
        return baseUrl;
    }

    public String getCollectUrl() {
        if (TextUtils.isEmpty(collectUrl)) {
            collectUrl = mContext.getResources().getString(R.string.collect_url);
        }
        return collectUrl;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public long getWriteTimeout() {
        return writeTimeout;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getMaxRequestsPerHost() {
        return maxRequestsPerHost;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public void setCollectUrl(String collectUrl) {
        this.collectUrl = collectUrl;
    }

    public void setConnectTimeout(long connectTimeout) {
        // Zero or negative values are ignored so the current value, initially 5000 ms, stays in
        // place; the other numeric setters follow the same rule.
        if (connectTimeout > 0) {
            this.connectTimeout = connectTimeout;
        }
    }

    public void setReadTimeout(long readTimeout) {
        if (readTimeout > 0) {
            this.readTimeout = readTimeout;
        }
    }

    public void setWriteTimeout(long writeTimeout) {
        if (writeTimeout > 0) {
            this.writeTimeout = writeTimeout;
        }
    }

    public void setMaxRequests(int maxRequests) {
        if (maxRequests > 0) {
            this.maxRequests = maxRequests;
        }
    }

    public void setMaxRequestsPerHost(int maxRequestsPerHost) {
        if (maxRequestsPerHost > 0) {
            this.maxRequestsPerHost = maxRequestsPerHost;
        }
    }

    /**
     * Replaces any earlier section under the same key; null values are accepted.
     */
    public void putStrategyConfig(String strategyClientName, JSONObject config) {
        this.strategyConfig.put(strategyClientName, config);
    }

    public JSONObject getStrategyConfig(String strategyClientName) {
        return this.strategyConfig.get(strategyClientName);
    }
}
