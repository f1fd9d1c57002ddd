package com.hihonor.calendar.subscription.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.secure.android.common.webview.WebViewLoadCallBack;

/**
 * The subscription pages' web view. It takes the page client together with the flag whether that
 * client checks loaded urls itself, and keeps the callback to tell of urls it refuses (this view
 * refuses none).
 */
public class CalendarSafeWebView extends WebView {
    private WebViewLoadCallBack loadCallBack;

    public CalendarSafeWebView(Context context) {
        super(context);
    }

    public CalendarSafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the page client.
     *
     * @param client the client
     * @param isCheckWhitelist whether the client checks the urls itself
     */
    public void setWebViewClient(WebViewClient client, boolean isCheckWhitelist) {
        super.setWebViewClient(client);
    }

    public void setWebViewLoadCallBack(WebViewLoadCallBack callBack) {
        loadCallBack = callBack;
    }
}
