/*
 * Touch listener that hands every event to the stored WebView's onTouchEvent, ignoring the view it
 * came from, and returns that result as the consumed flag.
 */
package com.android.calendar.mapsdk;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public final class WebViewTouchListener implements View.OnTouchListener {
    public final WebView webView;

    public WebViewTouchListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int defaultFlag = LocationPermissionDetailActivity.defaultFlag;
        return webView.onTouchEvent(event);
    }
}
