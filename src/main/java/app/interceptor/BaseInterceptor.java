package app.interceptor;

import app.client.ClientExtension;
import app.client.InterceptorProvider;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the network kit strategies: the request may be rewritten before it is sent and the
 * response after it arrives; strategies that need the whole exchange override intercept.
 */
public abstract class BaseInterceptor implements ClientExtension, InterceptorProvider {
    public Request interceptRequest(Request request) {
        return request;
    }

    public Response interceptResponse(Response response) {
        return response;
    }

    @Override
    public Response intercept(Interceptor.Chain chain, Request request) throws IOException {
        return interceptResponse(chain.proceed(interceptRequest(request)));
    }
}
