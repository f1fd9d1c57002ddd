package app.client;

import okhttp3.OkHttpClient;

/**
 * Configures the OkHttp builder before the client is built.
 */
public interface BuilderConfigurer {
    void configure(OkHttpClient.Builder builder);
}
