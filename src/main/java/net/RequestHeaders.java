package net;

import android.content.Context;

import okhttp3.Request;

/**
 * Common headers of the app market JSON requests: the JSON content type.
 */
public final class RequestHeaders {
    private RequestHeaders() {
    }

    public static void addHeaders(Context context, Request.Builder builder) {
        builder.header("Content-Type", "application/json; charset=UTF-8");
        builder.header("Accept", "application/json");
    }
}
