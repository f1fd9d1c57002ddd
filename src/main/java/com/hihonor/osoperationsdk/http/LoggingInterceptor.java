/*
 * Logs each request URL, then the time until chain.proceed returns, converted from nanoseconds to
 * milliseconds; e.g. 1,234,567 ns logs 1.2ms. The response passes back unchanged, and its body is
 * read later, so that reading isn't timed.
 */
package com.hihonor.osoperationsdk.http;

import com.hihonor.osoperationsdk.common.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class LoggingInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        long startTime = System.nanoTime();
        LogUtils.d("OkHttp", String.format("Sending request: %s", request.url()));

        Response response = chain.proceed(request);

        long endTime = System.nanoTime();
        LogUtils.d("OkHttp",
                String.format("Received response in %.1fms", (endTime - startTime) / 1e6d)
        );

        return response;
    }
}
