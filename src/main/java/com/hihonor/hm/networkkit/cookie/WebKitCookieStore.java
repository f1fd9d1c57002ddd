/*
 * Keeps OkHttp cookies in the Android WebView CookieManager so native requests and web pages share
 * one cookie store. Saving writes each cookie's Set-Cookie text and flushes; reading turns the
 * manager's "name=value; name2=value2" string back into Cookie objects scoped to the request host.
 * Removal overwrites each stored name with an expired cookie, because the manager offers no
 * per-URL delete.
 */
package com.hihonor.hm.networkkit.cookie;

import android.util.Log;
import android.webkit.CookieManager;

import com.hihonor.hm.networkkit.util.NKLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public class WebKitCookieStore implements CookieStore {
    private static final String TAG = "WebKitCookieStore";
    private final CookieManager mCookieManager = CookieManager.getInstance();

    @Override
    public void saveCookies(HttpUrl url, List<Cookie> cookies) {
        NKLogger.d(TAG, "[saveCookies] url: " + url.toString() + ", cookie size: " + cookies.size());
        // Returning early skips both the setCookie calls and the flush when there is nothing to
        // store.
        if (cookies.isEmpty()) {
            return;
        }

        // Only cookie names are logged, values may hold session secrets
        List<String> cookieNames = new ArrayList<>();
        for (Cookie cookie : cookies) {
            cookieNames.add(cookie.name());
        }
        NKLogger.d(TAG, "[saveCookies] cookie names:" + cookieNames);
        for (Cookie cookie : cookies) {
            // OkHttp's Cookie.toString produces Set-Cookie header text, so expiry, path and domain
            // attributes travel to the CookieManager with the value.
            mCookieManager.setCookie(url.toString(), cookie.toString());
        }
        // Writes the manager's in-memory cookies to persistent storage so they survive a process
        // restart.
        mCookieManager.flush();
    }

    @Override
    public void saveCookie(HttpUrl url, Cookie cookie) {
        saveCookies(url, Collections.singletonList(cookie));
    }

    @Override
    public List<Cookie> getCookies(HttpUrl url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url.toString());
        NKLogger.d(TAG, "[getCookies] url:" + url.toString() + ", has cookies: "
                + (cookie != null && !cookie.isEmpty()));
        if (cookie == null || cookie.isEmpty()) {
            return Collections.emptyList();
        } else {
            return parseCookie(url.host(), cookie);
        }
    }

    @Override
    public List<Cookie> getAllCookie() {
        NKLogger.w(TAG, "Can not get all cookie from WebKit's CookieManager, so return EmptyList");
        return Collections.emptyList();
    }

    @Override
    public boolean removeCookie(HttpUrl url) {
        CookieManager cookieManager = CookieManager.getInstance();
        String cookie = cookieManager.getCookie(url.toString());
        if (cookie != null) {
            // Each stored cookie is overwritten with an expired one of the same name, which deletes it.
            String[] scopes = {"", "; Path=/", "; Domain=" + url.host() + "; Path=/"};
            for (String item : cookie.split(";")) {
                String name = item.split("=", 2)[0].trim();
                if (name.isEmpty()) {
                    continue;
                }
                for (String scope : scopes) {
                    cookieManager.setCookie(url.toString(),
                            name + "=; Expires=Thu, 01 Jan 1970 00:00:00 GMT" + scope);
                }
            }
        }
        cookieManager.flush();
        // Returns true whether or not any cookie existed for the URL.
        return true;
    }

    @Override
    public void removeAllCookie() {
        CookieManager cookieManager = CookieManager.getInstance();
        // The null callback means the caller is not told when asynchronous removal finishes.
        cookieManager.removeAllCookies(null);
        cookieManager.flush();
    }

    private List<Cookie> parseCookie(String host, String value) {
        if (value == null) {
            return Collections.emptyList();
        }
        String[] cookies = value.split(";");
        List<Cookie> cookieList = new ArrayList<>();
        for (String cookie : cookies) {
            // Splitting with limit 2 keeps any '=' in the value; "a=1; b=x=y" gives a→"1" and
            // b→"x=y", while a part with no '=' is skipped.
            String[] item = cookie.split("=", 2);
            if (item.length == 1) {
                continue;
            }
            try {
                // The domain is the request host, since the manager's string does not say which
                // domain each cookie came from.
                cookieList.add(new Cookie.Builder()
                        .name(item[0].trim()) // 去除前后的空格
                        .value(item[1].trim())
                        .domain(host)
                        .build());
            } catch (Exception e) {
                // Cookie.Builder throws on names or values it rejects; such a cookie is logged and
                // dropped so the others are still returned.
                Log.w(TAG, "The cookie is invalid: " + cookie, e);
            }
        }
        return cookieList;
    }
}
