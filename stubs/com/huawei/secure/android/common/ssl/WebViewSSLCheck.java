// Stand-in for the secure SDK's web certificate check (vendor SDK, served by no registry). It
// holds no certificates of its own, so a certificate the platform refused stays refused: the
// callback is told to cancel.
package com.huawei.secure.android.common.ssl;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;

public final class WebViewSSLCheck {
    private WebViewSSLCheck() {
    }

    public static void checkServerCertificateNew(SslErrorHandler handler, SslError error, String url,
            Context context, WebViewSSLCheckThread.Callback callback) {
        if (callback != null) {
            callback.onCancel(context, url);
        } else if (handler != null) {
            handler.cancel();
        }
    }
}
