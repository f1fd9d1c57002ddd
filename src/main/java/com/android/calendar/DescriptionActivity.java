package com.android.calendar;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.window.OnBackInvokedDispatcher;

import com.hihonor.calendar.CalendarActivity;
import com.hihonor.calendar.common.utils.IntentUtils;

/**
 * The full description of an event, opened from the event details: the HTML description when
 * there is one, else the plain text (extras "HTML_DESCRIPTION", "DESCRIPTION"). Links open through
 * DescriptionWebViewClient; a short tap on an image opens it in the gallery.
 */
public class DescriptionActivity extends CalendarActivity {
    public static final int NO_FLAG = 0;

    private WebView webView;

    private long touchDownTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.setWebViewClient(new DescriptionWebViewClient(this));
        webView.setOnTouchListener(new WebViewTouchListener(this));
        String html = IntentUtils.getStringExtra(getIntent(), "HTML_DESCRIPTION");
        if (TextUtils.isEmpty(html)) {
            String text = IntentUtils.getStringExtra(getIntent(), "DESCRIPTION");
            html = TextUtils.htmlEncode(text == null ? "" : text).replace("\n", "<br>");
        }
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        setContentView(webView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(
                    OnBackInvokedDispatcher.PRIORITY_DEFAULT, new BackInvokedCallbackAdapter(this, 0));
        }
    }

    static void setTouchDownTime(DescriptionActivity activity, long time) {
        activity.touchDownTime = time;
    }

    static long getTouchDownTime(DescriptionActivity activity) {
        return activity.touchDownTime;
    }

    static WebView getWebView(DescriptionActivity activity) {
        return activity.webView;
    }
}
