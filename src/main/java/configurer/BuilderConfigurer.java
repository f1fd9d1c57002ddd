package configurer;

import okhttp3.OkHttpClient;

/**
 * An app.client.BuilderConfigurer whose strategies name the step apply.
 */
public interface BuilderConfigurer extends app.client.BuilderConfigurer {
    void apply(OkHttpClient.Builder builder);

    @Override
    default void configure(OkHttpClient.Builder builder) {
        apply(builder);
    }
}
