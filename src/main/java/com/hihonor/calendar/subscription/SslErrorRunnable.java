/*
 * Replays a cancelled SSL error to the held TrustWebViewClient, passing the stored WebView and
 * SslError from its SslErrorHolder.
 */
package com.hihonor.calendar.subscription;

/**
 * 通知 ssl 错误
 *
 */
class SslErrorRunnable implements Runnable {
    final SslErrorHolder mSslPackage;

    SslErrorRunnable(SslErrorHolder sslPackage) {
        mSslPackage = sslPackage;
    }

    @Override
    public final void run() {
        SslErrorHolder sslPackage = mSslPackage;
        sslPackage.client.onReceivedSslError(sslPackage.webView, sslPackage.error);
    }
}
