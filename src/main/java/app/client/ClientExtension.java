package app.client;

/**
 * A named extension that a NetworkClient builder accepts: it may configure the OkHttp builder
 * (BuilderConfigurer) and/or intercept calls (InterceptorProvider).
 */
public interface ClientExtension {
    String getName();
}
