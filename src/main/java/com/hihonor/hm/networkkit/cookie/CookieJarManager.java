/*
 * Bridges OkHttp's CookieJar to a CookieStore: cookies OkHttp receives in responses are handed to
 * the store, and cookies for outgoing requests are read back from it by URL.
 */
package com.hihonor.hm.networkkit.cookie;

import java.util.List;
import java.util.Objects;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

import retrofit2.internal.EverythingIsNonNull;

public class CookieJarManager implements CookieJar {
    private final CookieStore cookieStore;

    public CookieJarManager(CookieStore cookieStore) {
        // Fails at construction with NullPointerException, so every later call can use the store
        // without a null check.
        this.cookieStore = Objects.requireNonNull(cookieStore, "cookieStore can NOT be NULL.");
    }

    @Override
    @EverythingIsNonNull
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.saveCookies(url, cookies);
    }

    @Override
    @EverythingIsNonNull
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.getCookies(url);
    }

    public CookieStore getCookieStore() {
        return cookieStore;
    }
}
