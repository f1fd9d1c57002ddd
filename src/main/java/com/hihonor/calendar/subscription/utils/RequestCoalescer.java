/*
 * Merges identical outgoing HTTP requests so that only one network call runs per key while every
 * caller still gets the result. enqueue2 derives a key from the URL, the method and a body hash,
 * then adds the caller's callback to the pending list for that key. It starts an OkHttp call only
 * when it created that list. completePending and failPending remove the list for a key and notify
 * each callback in it, so a later request with the same key starts a fresh call. All three methods
 * lock on the class monitor, so registering callbacks for a key and draining them cannot
 * interleave.
 */
package com.hihonor.calendar.subscription.utils;

import com.hihonor.calendar.subscription.utils.HttpClientHelper.ResultCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * request coalescer about subscription
 *
 */
public final class RequestCoalescer {
    /**
     * Maps each cache key to the callbacks waiting on its single in-flight call; an entry exists
     * only while that call is pending.
     */
    private static final ConcurrentHashMap<String, List<ResultCallback>> pendingCallbacks =
            new ConcurrentHashMap<>();

    /**
     * failPending
     *
     * @param cacheKey
     * @param e
     */
    static void failPending(String cacheKey, IOException e) {
        // Removing under the class lock means a callback that enqueue2 adds after this point
        // starts a new call instead of joining a list that is about to be dropped.
        synchronized (RequestCoalescer.class) {
            List<ResultCallback> callbacks = pendingCallbacks.remove(cacheKey);
            if (callbacks == null) {
                return;
            }
            for (ResultCallback callback : callbacks) {
                callback.onFailed(e);
            }
        }
    }

    /**
     * completePending
     *
     * @param cacheKey
     * @param response
     * @throws IOException
     */
    static void completePending(String cacheKey, Response response) throws IOException {
        synchronized (RequestCoalescer.class) {
            List<ResultCallback> callbacks = pendingCallbacks.remove(cacheKey);
            try {
                if (response.isSuccessful()) {
                    if (callbacks != null) {
                        // The body is read once and the same string goes to every waiting
                        // callback; a successful response with no body yields an empty string.
                        String body = "";
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            try {
                                body = responseBody.string();
                            } catch (IOException e) {
                                for (ResultCallback callback : callbacks) {
                                    callback.onFailed(e);
                                }
                                // When the body read fails, each callback is told first and the
                                // error then still propagates to the caller.
                                throw e;
                            }
                        }
                        for (ResultCallback callback : callbacks) {
                            callback.onSuccess(body);
                        }
                    }
                } else {
                    if (callbacks != null) {
                        for (ResultCallback callback : callbacks) {
                            callback.onFailed(new IOException("response error"));
                        }
                    }
                }
            } finally {
                // The response is closed whether or not anyone was waiting for it, including when
                // the key had no callbacks.
                if (response != null) {
                    response.close();
                }
            }
        }
    }

    private static String buildCacheKey(Request request) {
        RequestBody body = request.body();
        // Requests coalesce only when URL, method and, if there is a body, the body's hashCode all
        // match; a request without a body gives a key of the form url + "|GET".
        if (body == null) {
            return request.url() + "|" + request.method();
        }
        int requestBodyHash = body.hashCode();
        return request.url() + "|" + request.method() + "|" + requestBodyHash;
    }

    /**
     * request comes from the same request
     * add callbacks to list and only send one request
     * notify all of the responses when the network returned
     * then remove these requests
     */
    public static synchronized void enqueue2(Request request, ResultCallback resultCallback) {
        String cacheKey = buildCacheKey(request);
        if (pendingCallbacks.containsKey(cacheKey)) {
            List<ResultCallback> callbacks = pendingCallbacks.get(cacheKey);
            if (callbacks == null) {
                callbacks = new ArrayList<>();
                callbacks.add(resultCallback);
                pendingCallbacks.put(cacheKey, callbacks);
                HttpClientHelper.getInstance().getClient().newCall(request).enqueue(new UrlResponseCallback(cacheKey));
            } else {
                callbacks.add(resultCallback);
            }
        } else {
            List<ResultCallback> callbacks = new ArrayList<>();
            callbacks.add(resultCallback);
            pendingCallbacks.put(cacheKey, callbacks);
            HttpClientHelper.getInstance().getClient().newCall(request).enqueue(new UrlResponseCallback(cacheKey));
        }
    }

}
