/*
 * Routes WebView SSL errors to SslCertificateVerifier, passing the error, handler, view and this
 * client along. Subclasses cannot override the three-argument callback because it is final, so
 * they implement the two-argument hook instead.
 */
package com.hihonor.calendar.subscription.view.webview;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.calendar.subscription.SslCertificateVerifier;

/**
 * WebViewClient that passes SSL errors to a certificate check. Subclasses must implement
 * onReceivedSslError(WebView view, SslError error).
 */
public abstract class TrustWebViewClient extends WebViewClient {

    private static final String TAG = "TrustWebViewClient";

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // If any argument is null, the method returns without touching the handler, so the error
        // is neither proceeded nor cancelled here.
        if (view == null || handler == null || error == null) {
            return;
        }

        SslCertificateVerifier.verify(error, handler, view, this);
    }

    /**
     * Hook that subclasses must implement; it is given no SslErrorHandler.
     */
    public abstract void onReceivedSslError(WebView view, SslError error);
}
