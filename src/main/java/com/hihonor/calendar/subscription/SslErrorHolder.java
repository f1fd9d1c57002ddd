/*
 * Groups the SSL error, its handler, the WebView and the TrustWebViewClient into one holder with
 * final fields, so SslCertificateVerifier can hand them to SslErrorRunnable for delivery on the
 * main thread.
 */
package com.hihonor.calendar.subscription;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.hihonor.calendar.subscription.view.webview.TrustWebViewClient;

/**
 * 证书信息捆绑类
 *
 */
final class SslErrorHolder {
    final WebView webView;

    final SslErrorHandler handler;

    final SslError error;

    final TrustWebViewClient client;

    SslErrorHolder(SslError error, SslErrorHandler handler, WebView webView,
                   TrustWebViewClient client) {
        this.handler = handler;
        this.client = client;
        this.webView = webView;
        this.error = error;
    }
}
