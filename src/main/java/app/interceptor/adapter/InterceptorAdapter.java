package app.interceptor.adapter;

import app.client.InterceptorProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Installs an InterceptorProvider as an OkHttp interceptor.
 */
public final class InterceptorAdapter implements Interceptor {
    private final InterceptorProvider provider;

    public InterceptorAdapter(InterceptorProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        return provider.intercept(chain, chain.request());
    }
}
