/*
 * Logs WebView load-check errors under the HonorSubWebViewActivity tag, with one message for each
 * known error code. The string argument is not used.
 */
package com.hihonor.calendar.subscription;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.secure.android.common.webview.WebViewLoadCallBack;

/**
 * Web加载错误回调
 */
public final class WebLoadErrorCallback implements WebViewLoadCallBack {

    @Override
    public void onCheckError(String str, ErrorCode errorCode) {
        String tag = "HonorSubWebViewActivity";
        // URL_NOT_IN_WHITE_LIST, HTTP_URL and OTHER each get a distinct message, and any other
        // code falls to a generic default message.
        switch (errorCode) {
            case URL_NOT_IN_WHITE_LIST:
                CalendarLog.logInfoDetail(tag, "error code: url is not in white list.");
                break;
            case HTTP_URL:
                CalendarLog.logInfoDetail(tag, "error code: loadUrl load http fail.");
                break;
            case OTHER:
                CalendarLog.logInfoDetail(tag, "error code: other.");
                break;
            default:
                CalendarLog.logInfoDetail(tag, "error code: default.");
        }
    }
}
