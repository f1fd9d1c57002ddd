package app.client;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Intercepts one call: gets the chain and the request to send, returns the response.
 */
public interface InterceptorProvider {
    Response intercept(Interceptor.Chain chain, Request request) throws IOException;
}
