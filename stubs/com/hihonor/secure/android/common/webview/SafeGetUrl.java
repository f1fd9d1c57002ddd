// Stand-in for the secure-coding Android SDK (not served): lets a JavaScript interface read the URL its web view shows, from any thread.
package com.hihonor.secure.android.common.webview;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class SafeGetUrl {
    private static final long WAIT_MILLIS = 200;

    private final WebView webView;

    public SafeGetUrl(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    /** The web view's URL, read on the main thread; "" when it can't be read in time. */
    public String getUrlMethod() {
        if (webView == null) {
            return "";
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return webView.getUrl() == null ? "" : webView.getUrl();
        }
        AtomicReference<String> url = new AtomicReference<>("");
        CountDownLatch latch = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            url.set(webView.getUrl() == null ? "" : webView.getUrl());
            latch.countDown();
        });
        try {
            latch.await(WAIT_MILLIS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return url.get();
    }
}
