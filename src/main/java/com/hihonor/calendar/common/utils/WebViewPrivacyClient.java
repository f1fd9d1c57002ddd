/*
 * Acts as the WebViewClient for the privacy page that MapPrivacyUtils loads. When a page finishes,
 * it may disable text selection and unwrap every link, depending on
 * CalendarHelper2.isSetupWizardAvailable. It then always runs a script built from
 * Build.VERSION.SDK_INT and the text window.apiLevel. Any navigation reported to
 * shouldOverrideUrlLoading is handed to an ACTION_VIEW intent and cancelled inside the WebView.
 */
package com.hihonor.calendar.common.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.ActionDispatcher;

final class WebViewPrivacyClient extends WebViewClient {
    final Context context;
    /**
     * This field is the WebView given at construction. The webView parameter of onPageFinished
     * shadows it, and the apiLevel script runs on this field.
     */
    final WebView webView;

    WebViewPrivacyClient(Context context, WebView web) {
        this.context = context;
        this.webView = web;
    }

    @Override // android.webkit.WebViewClient
    public void onPageFinished(WebView webView, String url) {
        super.onPageFinished(webView, url);
        if (webView == null) {
            return;
        }
        if (CalendarHelper2.isSetupWizardAvailable(context, "MapPrivacyUtils")) {
            // Disable text selection and the long-press callout
            String disableSelectScript = "javascript:(function () {"
                    + "document.documentElement.style.webkitUserSelect='none';"
                    + "document.documentElement.style.webkitTouchCallout='none';" + "})()";
            // The null callback discards the script's result.
            webView.evaluateJavascript(disableSelectScript, null);
            // Replace every link with its first child so nothing is clickable
            String unwrapLinksScript = "javascript:(function () {" + "var elements = document.getElementsByTagName('a');"
                    + "for (var i = elements.length; i-- > 0;) {" + "var element = elements[i];"
                    + "var text = element.firstChild;" + "element.parentNode.replaceChild(text, element);" + "}"
                    + "})()";
            // The loop runs from the end because getElementsByTagName returns a live collection
            // that shrinks as each link is replaced. Only each link's first child node is kept.
            webView.evaluateJavascript(unwrapLinksScript, null);
        }
        String apiLevelScript = ActionDispatcher.concatWithInt(Build.VERSION.SDK_INT, "window.apiLevel = ", ";");
        this.webView.evaluateJavascript(apiLevelScript, new ValueCallback() {
            @Override // android.webkit.ValueCallback
            public final void onReceiveValue(Object result) {
                // evaluateJavascript delivers the result as a JSON-encoded String, which is logged
                // only when debug output is on.
                CalendarLog.logDebug("MapPrivacyUtils", "Script executed with result: " + ((String) result));
            }
        });
    }

    @Override // android.webkit.WebViewClient
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
        super.onPageStarted(webView, url, bitmap);
    }

    @Override // android.webkit.WebViewClient
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
        // The Intent opens the link target outside the WebView, and returning true stops the
        // WebView from loading the target itself.
        Intent intent = new Intent("android.intent.action.VIEW", request.getUrl());
        CalendarHelper2.startActivitySafely(context, "MapPrivacyUtils", intent);
        return true;
    }
}
