/*
 * Runnable that returns a picked date to the page: it calls the page's JavaScript onDatePicker
 * function with the millisecond value, on the WebView held by the given interface.
 */
package com.hihonor.calendar.subscription;

import android.webkit.WebView;

/**
 * date picker runnable.
 */
final class DatePickerEvaluateRunnable implements Runnable {
    /**
     * js接口.
     */
    final SubWebJsInterface jsInterface;

    /**
     * 时间.
     */
    final long timeMillis;

    DatePickerEvaluateRunnable(SubWebJsInterface webJsInterface, long time) {
        this.jsInterface = webJsInterface;
        this.timeMillis = time;
    }

    @Override
    public void run() {
        WebView webView = jsInterface.getWebView();
        // No result callback is passed because the script's return value is never read.
        webView.evaluateJavascript("javascript:onDatePicker(" + timeMillis + ")", null);
    }
}
