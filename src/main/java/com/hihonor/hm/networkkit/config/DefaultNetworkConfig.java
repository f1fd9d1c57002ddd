/*
 * Adapts the older INetworkClientConfig interface onto DefaultNetworkKitClient.Builder: the
 * constructor creates one builder from the Context, each setter or add call forwards to that
 * builder, and build() returns whatever the builder produces. Strategy and interceptor calls drop
 * null or empty input before it reaches the builder, so all configuration must be applied before
 * build() is called.
 */
package com.hihonor.hm.networkkit.config;

import android.content.Context;

import com.hihonor.hm.networkkit.client.DefaultNetworkKitClient;
import com.hihonor.hm.networkkit.interfaces.INetworkClientConfig;
import com.hihonor.hm.networkkit.interfaces.IRetrofitHandler;
import com.hihonor.hm.networkkit.strategy.IStrategy;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

@Deprecated
public class DefaultNetworkConfig implements INetworkClientConfig {

    private final DefaultNetworkKitClient.Builder clientBuilder;

    public DefaultNetworkConfig(Context context) {
        clientBuilder = new DefaultNetworkKitClient.Builder(context);
    }

    @Override
    public void setBaseUrl(String baseUrl) {
        clientBuilder.setBaseUrl(baseUrl);
    }

    @Override
    public void setOkhttpBuilder(OkHttpClient.Builder builder) {
        clientBuilder.setOkHttpBuilder(builder);
    }

    @Override
    public List<IStrategy> getNetworkStrategies() {
        // Returns the builder's current strategy list, so it reflects strategies and interceptors
        // added so far.
        return clientBuilder.listStrategy();
    }

    @Override
    public void addNetworkMapStrategies(List<IStrategy> strategies) {
        // A null or empty list is ignored rather than forwarded.
        if (strategies != null && !strategies.isEmpty()) {
            clientBuilder.addStrategies(strategies);
        }
    }

    @Override
    public void addNetworkStrategy(IStrategy strategy) {
        if (strategy != null) {
            clientBuilder.addStrategy(strategy);
        }
    }

    @Override
    public void addInterceptor(int strategy, Interceptor interceptor) {
        if (interceptor != null) {
            // The interceptor goes into the builder's strategy list through addStrategy, not into
            // a separate interceptor list.
            clientBuilder.addStrategy(interceptor);
        }
    }

    @Override
    public void addRetrofitHandler(IRetrofitHandler handler) {
        clientBuilder.setRetrofitBuildingFilter(handler);
    }

    @Override
    public DefaultNetworkKitClient build() {
        return clientBuilder.build();
    }
}
