/*
 * Routes a WebView SSL error through a library certificate check instead of accepting or rejecting
 * it directly. The library reports back through a callback with either onProceed or onCancel.
 * Proceeding resumes the load on the SslErrorHandler. Cancelling rejects the load, then posts the
 * original view and error to the given TrustWebViewClient's onReceivedSslError on the main thread.
 */
package com.hihonor.calendar.subscription;

import android.content.Context;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.hihonor.calendar.common.Utils;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;
import com.hihonor.calendar.subscription.view.webview.TrustWebViewClient;
import com.huawei.secure.android.common.ssl.WebViewSSLCheck;
import com.huawei.secure.android.common.ssl.WebViewSSLCheckThread;

/**
 * CalendarWebViewSSLCheck
 */
public class CalendarWebViewSSLCheck {
    private static final String TAG = "WebViewSSLCheck";

    /**
     * onReceivedSslError Hook回调
     *
     * @param view    WebView
     * @param handler hook回调方法包含的参数
     * @param error   hook回调方法包含的参数
     * @param client  WebViewClient
     */
    public static void onReceivedSslError(WebView view, final SslErrorHandler handler, final SslError error,
            final TrustWebViewClient client) {
        // The URL checked is the one carried by the SslError, not the WebView's current URL, and
        // the check gets the application context rather than the view's context.
        WebViewSSLCheck.checkServerCertificateNew(handler, error, error.getUrl(), Utils.getAppContext(),
                new WebViewSSLCheckThread.Callback() {
                    @Override
                    public void onProceed(Context context, String url) {
                        handler.proceed();
                        Log.i(TAG, "onReceivedSslError onProceed");
                    }

                    @Override
                    public void onCancel(Context context, String url) {
                        handler.cancel();
                        // The handler is cancelled synchronously first; only the client
                        // notification is posted, so it runs on the main thread where
                        // WebView-related work is expected.
                        BackgroundTaskUtils.postInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                client.onReceivedSslError(view, error);
                            }
                        });
                        Log.i(TAG, "onReceivedSslError onCancel");
                    }
                });
    }
}
