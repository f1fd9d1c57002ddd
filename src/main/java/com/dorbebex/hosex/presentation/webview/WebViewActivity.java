/*
 * Full-screen activity that shows one web page, taken from the "url" intent extra, in a WebView
 * built at runtime and placed in a container under a NoticeView overlay. WebClient callbacks drive
 * the overlay. A page start shows it, and a main-frame error or HTTP error sets isPageError and
 * the server-error state. onPageFinished then either hides the overlay or keeps the error, hides
 * the page and clears the title, and resets the flag for the next load. Tapping the overlay in the
 * server-error state reloads the same URL when a network is available, and ChromeClient copies
 * page titles to the toolbar.
 */
package com.dorbebex.hosex.presentation.webview;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.HwToolbar;
import com.dorbebex.hosex.R;
import com.dorbebex.hosex.utils.Logger;
import com.dorbebex.hosex.utils.NetworkStateManager;

public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity->";

    public final static int UNSET_VALUE = 0;

    public String url;
    public WebView webView;
    public HwToolbar toolbar;
    public RelativeLayout webContainer;
    public NoticeView noticeView;
    public boolean isPageError = false;

    public ChromeClient chromeClient = new ChromeClient();
    public WebClient webViewClient = new WebClient();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestWindowFeature must run before setContentView, which is called later in this
        // method.
        requestWindowFeature(window.FEATURE_NO_TITLE);
        SystemPropertiesEx.getBoolean("msc.config.tint", false);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int vis = window.getDecorView().getSystemUiVisibility();
        // Layout-fullscreen lets content draw under the status bar; applyStatusBarPadding then
        // pushes the toolbar down by the bar's height.
        window.getDecorView().setSystemUiVisibility(vis
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // A color of 0 is fully transparent, so the content behind shows through the status bar.
        window.setStatusBarColor(0);
        setContentView(R.layout.activity_web_view);
        initToolbar();
        initWebView();
    }

    @Override
    public void onDestroy() {
        // The WebView is detached from its container before destroy is called on it.
        webContainer.removeAllViews();
        if (noticeView != null) {
            noticeView.setNoticeViewClickListener(null);
        }
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            // Clearing both clients before destroy stops further callbacks into this activity
            // while its views are torn down.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.removeAllViews();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Every menu item, including the Up arrow enabled in initToolbar, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    public void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setActionBar(toolbar);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Posted so it runs on a later main-loop pass after the toolbar is attached; it replaces
        // any existing toolbar padding with a top inset only.
        toolbar.post(() -> applyStatusBarPadding());
    }

    public void initWebView() {
        Intent intent = getIntent();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Null when the extra is absent, in which case loadPage only logs.
        url = intent.getStringExtra("url");
        webContainer = findViewById(R.id.web_container);
        noticeView = findViewById(R.id.notice_view);
        // The -1 id is passed through to handleNoticeClick, which decides only by the state.
        noticeView.setNoticeViewClickListener((state, v) -> handleNoticeClick(v, -1, state));
        // Built with the activity as its context, and sized by layoutParams to fill webContainer.
        webView = new WebView(this);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        // LOAD_NO_CACHE sends every load, retries included, to the network.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        try {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        } catch (Exception e) {
            Logger.e(TAG, "CookieManager is not available");
        }
        settings.setJavaScriptEnabled(true); // 允许运行JS脚本，设置为true
        settings.setSupportZoom(false); // 不支持缩放
        settings.setBuiltInZoomControls(false); // 禁用手势缩放
        settings.setDisplayZoomControls(false);  // 设置隐藏缩放控件
        settings.setUseWideViewPort(true);// 页面宽操作模式
        settings.setLoadWithOverviewMode(true);// 页面自适应屏幕
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING); // 网页自适应
        settings.setAllowFileAccess(false); // 禁止访问文件
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true); //支持localStorage
        settings.setSavePassword(false); // 禁止保存密码
        settings.setForceDark(WebSettings.FORCE_DARK_AUTO);
        webView.setLayoutParams(layoutParams);
        // Empties the container first so the new WebView is its only child.
        webContainer.removeAllViews();
        webContainer.addView(webView);
        loadPage();
    }

    public void loadPage() {
        // Both webView and url must be set; the retry path in handleNoticeClick reloads this same
        // url.
        if (webView != null && url != null) {
            webView.loadUrl(url);
        } else {
            Logger.e(TAG, "loadUrl failed");
        }
    }

    // Retries loading after a server error once the network is available again
    private void handleNoticeClick(View v, int id, int state) {
        // Taps in state 2 do nothing here. State 4 retries only when NetworkStateManager reports a
        // network, and switches the overlay to loading first.
        if (state == 4 && NetworkStateManager.isNetworkAvailable(this)) {
            noticeView.setVisibility(View.VISIBLE);
            noticeView.setState(1);
            loadPage();
        }
    }

    class WebClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            Logger.d(TAG, "onReceivedSslError  = " + error.toString());
            // The base WebViewClient cancels the request, so a page with a certificate error is
            // not shown.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Logger.d(TAG, "onPageFinished url = " + url);
            // isPageError is set by onReceivedError or onReceivedHttpError during this load and
            // cleared below, so the next load starts fresh. Example: a server error on the main
            // document sets the flag, and this method then keeps state 4 and hides the page.
            if (!isPageError) {
                noticeView.setVisibility(View.INVISIBLE);
                noticeView.setState(0);
                webView.setVisibility(View.VISIBLE);
            } else {
                noticeView.setState(4);
                webView.setVisibility(View.GONE);
                if (toolbar != null) {
                    toolbar.setTitle("");
                }
            }
            isPageError = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.d(TAG, "onPageStarted url = " + url);
            // Only visibility changes here, so the overlay keeps whatever content its last state
            // set, such as loading after a retry.
            noticeView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(@NonNull WebView view, WebResourceRequest request, WebResourceError error) {
            Logger.d(TAG, "onReceivedError  = " + error.toString());
            // Failures of sub-resources such as images or scripts are ignored, and only the main
            // document decides the error state.
            if (null != request && request.isForMainFrame()) {
                isPageError = true;
                noticeView.setState(4);
                webView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Logger.d(TAG, "onReceivedHttpError  = " + errorResponse.toString());
            if (null != request && request.isForMainFrame()) {
                isPageError = true;
                // Unlike onReceivedError, this leaves the WebView visible; onPageFinished hides
                // it.
                noticeView.setState(4);
            }
        }
    }

    class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Logger.d(TAG, "progress = " + newProgress);
        }
        @Override
        public void onReceivedTitle(WebView view, String newTitle) {
            // A title that appears inside the current URL, such as the bare host or the whole
            // address, leaves the toolbar title unchanged.
            if (newTitle != null && !view.getUrl().contains(newTitle)) {
                setTitle(newTitle);
            }
        }
    }

    /**
     * Sets the toolbar title directly; the String argument from ChromeClient resolves to this
     * overload.
     */
    private void setTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    private void applyStatusBarPadding() {
        // Looks up the platform's status_bar_height dimension by name.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
    }
}
