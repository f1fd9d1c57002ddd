// Stand-in for the secure-coding Android SDK (not served): told why a web view refused a URL.
package com.hihonor.secure.android.common.webview;

public interface WebViewLoadCallBack {
    enum ErrorCode {
        URL_NOT_IN_WHITE_LIST,
        HTTP_URL,
        OTHER
    }

    void onCheckError(String url, ErrorCode errorCode);
}
