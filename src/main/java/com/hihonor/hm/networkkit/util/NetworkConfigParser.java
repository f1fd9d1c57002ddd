/*
 * Turns JSON configuration into client builders for the network kit. A shared ConfigParamsParser,
 * set up by setEnableLoadConfig, supplies per-client JSON sections. getNetworkParamsConfig wraps a
 * named section, together with the default section, in a NetworkKitConfig. loadClientBuilder then
 * copies its timeouts, dispatcher limits, base URL and collect URL into a
 * DefaultNetworkKitClient.Builder and builds ServiceLoader strategies from strategy JSON merged
 * with combineJson.
 */
package com.hihonor.hm.networkkit.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.hihonor.hm.common.load.ConfigParamsParser;
import com.hihonor.hm.common.load.EnableLoadConfig;
import com.hihonor.hm.common.report.AnalyticsReport;
import com.hihonor.hm.networkkit.client.DefaultNetworkKitClient;
import com.hihonor.hm.networkkit.config.NetworkKitConfig;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceLoader;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json Config Loader <br/>
 */
public class NetworkConfigParser {
    private static final String TAG = "ConfigFileParser";
    
    public static final String CLIENT_DEFAULT_NAME = "default";
    
    private static final String KEY_CLIENTS = "clients";
    
    private static String KEY_ENABLE_LOGGER = "enableLogger";
    
    private static final String CONFIG_JSON_FILE_NAME = "network_kit_config.json";
    
    /**
     * Rebuilt on every loadClientBuilder call, so it holds the strategies of the most recently
     * built client.
     */
    private static List<IStrategy> allIntroduceStrategy;
    
    private static ConfigParamsParser configParser = new ConfigParamsParser();

    /**
     * 初始化 config
     *
     * @param context context
     */
    public static void initConfig(Context context) {
        try {
            JSONObject jsonObject = configParser.loadJsonConfig(context);
            // optBoolean yields false when the enableLogger key is absent, so logging stays off
            // unless the config turns it on. Any load error is only logged.
            NKLogger.setEnabled(jsonObject.optBoolean(KEY_ENABLE_LOGGER));
        } catch (Exception e) {
            Log.i(TAG, "[initConfig]: " + e.getMessage());
        }
    }
    
    /**
     * 设置增强功能的配置
     *
     * @param enableLoadConfig enableLoadConfig
     */
    public static void setEnableLoadConfig(EnableLoadConfig enableLoadConfig) {
        // With null, falls back to reading network_kit_config.json locally, taking client sections
        // under the clients key, with remote loading off.
        if (enableLoadConfig == null) {
            enableLoadConfig = new EnableLoadConfig();
            enableLoadConfig.setLoadFileConfigName(CONFIG_JSON_FILE_NAME).setJSONConfigKey(KEY_CLIENTS).setEnableRemote(false);
        }
        configParser.setEnableLoadConfig(enableLoadConfig);
    }

    /**
     * 构建客户端
     *
     * @param context 上下文
     * @return ClientBuilder
     */
    public static DefaultNetworkKitClient.Builder defaultClientBuilder(Context context) {
        return loadClientBuilder(context, CLIENT_DEFAULT_NAME);
    }

    /**
     * 加载NetworkKit客户端配置
     *
     * @param context    上下文
     * @param clientName 客户端名
     * @return ClientBuilder
     */
    public static DefaultNetworkKitClient.Builder loadClientBuilder(Context context, String clientName) {
        DefaultNetworkKitClient.Builder builder = new DefaultNetworkKitClient.Builder(context);

        // 获取构建的配置
        NetworkKitConfig clientConfig = getNetworkParamsConfig(context, clientName);
        // 不能为default，在构建的client为default的时候，clientConfig已经合并了default配置，不能重复合并
        NetworkKitConfig defaultConfig = !clientName.equals(CLIENT_DEFAULT_NAME) ? getNetworkParamsConfig(context, CLIENT_DEFAULT_NAME) : null;
        // Without a config for this client name, the builder is returned with none of the settings
        // below applied.
        if (clientConfig == null) {
            return builder;
        }

        // 解析okhttp相关的参数
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // 设置连接超时时间
        okHttpBuilder.connectTimeout(clientConfig.getConnectTimeout(), TimeUnit.MILLISECONDS);
        // 设置 read timeout
        okHttpBuilder.readTimeout(clientConfig.getReadTimeout(), TimeUnit.MILLISECONDS);
        // 设置 write timeout
        okHttpBuilder.writeTimeout(clientConfig.getWriteTimeout(), TimeUnit.MILLISECONDS);
        
        // 设置 okHttpPool 的最大同时请求 和 同一个host的最大的连接数
        Dispatcher dispatcher = new Dispatcher();
        // OkHttp queues calls beyond these per-host and total limits instead of running them at
        // once.
        dispatcher.setMaxRequestsPerHost(clientConfig.getMaxRequestsPerHost());
        dispatcher.setMaxRequests(clientConfig.getMaxRequests());
        okHttpBuilder.dispatcher(dispatcher);
        builder.setOkHttpBuilder(okHttpBuilder);

        // 设置 base url
        if (!TextUtils.isEmpty(clientConfig.getBaseUrl())) {
            builder.setBaseUrl(clientConfig.getBaseUrl());
        }

        // A non-empty collect URL is handed to AnalyticsReport rather than stored on this builder.
        if (!TextUtils.isEmpty(clientConfig.getCollectUrl())) {
            AnalyticsReport.getInstance(context).updateCollectUrl(clientConfig.getCollectUrl());
        }

        // 解析自身配置的策略
        ServiceLoader<IStrategy> serviceLoader = ServiceLoader.load(IStrategy.class);
        allIntroduceStrategy = new ArrayList<>();
        // A strategy is built only when the client config has a section under its name. If both
        // the client and the default hold a section for it, the strategy receives the default
        // section with the client's keys written over it. Without a client section the strategy is
        // skipped, except brotli, which is built with a null config.
        for (IStrategy strategy : serviceLoader) {
            NKLogger.d(TAG, "load strategy: " + strategy.getClass().getName() + "策略方法名：" + strategy.getName());
            if (combineConfig(strategy.getName(), clientConfig, defaultConfig) != null) {
                IStrategy strategyIMP = strategy.build(context, combineConfig(strategy.getName(), clientConfig, defaultConfig));
                allIntroduceStrategy.add(strategyIMP);
                continue;
            }
            // 空配置也支持 brotli
            if ("brotli".equals(strategy.getName())) {
                // combineConfig returns null here, since the branch above did not run.
                IStrategy strategyIMP = strategy.build(context, combineConfig(strategy.getName(), clientConfig, defaultConfig));
                allIntroduceStrategy.add(strategyIMP);
            }
        }
        NKLogger.d(TAG, "parse all Strategy: " + allIntroduceStrategy);
        if (!allIntroduceStrategy.isEmpty()) {
            builder.addStrategies(allIntroduceStrategy);
        }
        return builder;
    }

    // 以defaultConfig策略参数为基础，合并clientConfig策略参数
    private static JSONObject combineConfig(final String strategyName, final NetworkKitConfig clientConfig, final NetworkKitConfig defaultConfig) {
        JSONObject sConfig = clientConfig.getStrategyConfig(strategyName);
        JSONObject dConfig = defaultConfig == null ? null : defaultConfig.getStrategyConfig(strategyName);
        // A null client section means the strategy is not configured for this client, whatever the
        // default holds.
        if (sConfig == null) {
            return null;
        }
        // Default values form the base and client values win. When the default has no section, the
        // client section is returned as is.
        return combineJson(dConfig, sConfig);
    }

    /**
     * 获取 NetworkKit 配置
     *
     * @param context    context
     * @param clientName clientName
     * @return NetworkKitConfig
     */
    public static NetworkKitConfig getNetworkParamsConfig(Context context, String clientName) {
        try {
            // Any casing of "default" loads just the default section. Every other name is paired
            // with the default section.
            boolean isLoadDefaultConfig = clientName.equalsIgnoreCase(CLIENT_DEFAULT_NAME);
            if (isLoadDefaultConfig) {
                JSONObject jsonObject = configParser.getComponentConfigJson(context, CLIENT_DEFAULT_NAME);
                return jsonObject != null ? new NetworkKitConfig(jsonObject, context) : null;
            }
            JSONObject componentConfigJson = configParser.getComponentConfigJson(context, clientName);
            JSONObject defaultConfigJson = configParser.getComponentConfigJson(context, CLIENT_DEFAULT_NAME);
            // A client with no section of its own yields null even when a default section exists.
            // Any exception, such as a JSON error, is logged and also yields null.
            return componentConfigJson != null ? new NetworkKitConfig(componentConfigJson, defaultConfigJson, context) : null;
        } catch (Exception e) {
            NKLogger.e(TAG, "[getNetworkFileConfig]: " + e.getMessage(), e);
            return null;
        }
    }

    /**
     * JSON 合并，重复的key再次加载
     *
     * @param originConfig originConfig
     * @param insert       insert
     * @return JSONObject
     */
    public static JSONObject combineJson(JSONObject originConfig, JSONObject insert) {
        // Merges insert into originConfig in place and returns originConfig, so the caller's first
        // object is changed. Nested objects merge key by key and other values are replaced:
        // {"a":1,"b":{"x":1,"y":2}} merged with {"b":{"y":3},"c":4} gives
        // {"a":1,"b":{"x":1,"y":3},"c":4}. If either argument is null, the other is returned.
        if (originConfig == null) {
            return insert;
        }
        if (insert == null) {
            return originConfig;
        }
        try {
            Iterator<String> iterator = insert.keys();
            while (iterator.hasNext()) {
                String nextKey = iterator.next();
                Object value = insert.opt(nextKey);
                if (value instanceof JSONObject) {
                    // If originConfig has no object under this key, the recursion receives null
                    // and takes the inserted object as is.
                    originConfig.put(nextKey, combineJson((JSONObject) originConfig.opt(nextKey), (JSONObject) value));
                } else {
                    originConfig.put(nextKey, insert.opt(nextKey));
                }
            }
        } catch (JSONException e) {
            // A JSONException stops the loop, leaving originConfig partly merged.
            Log.w(TAG, "[combineJson]: " + e.getMessage());
        }
        return originConfig;
    }
}
