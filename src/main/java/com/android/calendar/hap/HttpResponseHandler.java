package com.android.calendar.hap;

import java.io.IOException;

import okhttp3.Response;

/**
 * Turns a successful HTTP response into its result, the body text; any other response gives null.
 */
public class HttpResponseHandler<T> {
    @SuppressWarnings("unchecked")
    public T handleResponse(Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            return null;
        }
        return (T) response.body().string();
    }
}
