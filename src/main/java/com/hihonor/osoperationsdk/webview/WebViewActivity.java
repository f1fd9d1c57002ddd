/*
 * Activity that shows a promotion web page in a WebView, using the URL taken from the intent extra
 * "url". The WebView is built in code and placed in web_container, and a NoticeView overlays it
 * for loading and error prompts. onCreate sets a full-screen layout with a transparent status bar,
 * then sets up the toolbar and the views, and finally starts the load. The WebViewClient callbacks
 * share mIsReceivedError: a main-frame failure sets it and shows the server-error prompt.
 * onPageFinished then uses it to show either the page or the error, and clears it. Tapping the
 * error prompt reloads the page when the network is available, and onDestroy detaches and destroys
 * the WebView.
 */
package com.hihonor.osoperationsdk.webview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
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

import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.osoperationsdk.R;
import com.hihonor.osoperationsdk.common.LogUtils;
import com.hihonor.osoperationsdk.utils.NetworkStateManager;

/**
 * 当前页面主要用于图文广告跳转的应用推广页面
 * 本类的主要功能，是用于获取作为webview的activity
 */
public class WebViewActivity extends Activity {
    /**
     * Intent extra key for the page address; if the extra is missing, url stays null and loadUrl
     * only logs a failure.
     */
    public static final String URL = "url";
    private static final String TAG = "WebViewActivity->";
    private static final String RO_CONFIG_HW_TINT = "msc.config.tint";
    /**
     * Set by a main-frame load or HTTP error, or by any SSL error. It is read and reset in
     * onPageFinished, which still runs after a failed load, so the error prompt is kept instead of
     * the page.
     */
    private boolean mIsReceivedError = false;

    private String url;
    private WebView mWebView;
    private NoticeView noticeView;
    private HwToolbar toolbar;
    private RelativeLayout mRelativeLayout;
    /**
     * WebChromeClient，用于处理加载进度和页面标题回调.
     */
    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtils.d(TAG, "progress = " + newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The title is applied only when it is not part of the page's URL, so a page with no
            // title of its own does not show its address.
            if (title != null && view.getUrl() != null) {
                if (!view.getUrl().contains(title)) {
                    // With a String argument this resolves to the private setTitle(String) below,
                    // which updates the toolbar and ignores null.
                    WebViewActivity.this.setTitle(title);
                }
            }
        }
    };
    /**
     * WebViewClient，用于处理页面加载状态和错误回调.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtils.d(TAG, "onPageFinished url = " + url);
            if (!mIsReceivedError) {
                noticeView.setVisibility(View.INVISIBLE);
                noticeView.setState(NoticeView.NORMAL);
                mWebView.setVisibility(View.VISIBLE);
            } else {
                // On failure the WebView stays hidden and the toolbar title is cleared, so no
                // title from the failed page remains.
                noticeView.setState(NoticeView.NOTICE_VIEW_SERVER_ERROR);
                mWebView.setVisibility(View.GONE);
                if (toolbar != null) {
                    toolbar.setTitle("");
                }
            }
            // Cleared after every finished load, so a retry starts without the earlier error.
            mIsReceivedError = false;

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LogUtils.d(TAG, "onPageStarted url = " + url);
            // Only visibility changes here, so the overlay shows whatever state it last held, such
            // as LOADING after a retry.
            noticeView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            LogUtils.d(TAG, "onReceivedError  = " + error.toString());
            if (request == null) {
                return;
            }
            // Failures of subresources, such as images or scripts, are ignored; only the main
            // document decides whether the page counts as failed.
            if (request.isForMainFrame()) {
                mIsReceivedError = true;
                noticeView.setState(NoticeView.NOTICE_VIEW_SERVER_ERROR);
                mWebView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            LogUtils.d(TAG, "onReceivedHttpError  = " + errorResponse.toString());
            if (request == null) {
                return;
            }
            // Unlike onReceivedError, the WebView is not hidden here; onPageFinished hides it once
            // it sees the flag.
            if (request.isForMainFrame()) {
                mIsReceivedError = true;
                noticeView.setState(NoticeView.NOTICE_VIEW_SERVER_ERROR);
            }

        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtils.d(TAG, "onReceivedSslError  = " + error.toString());
            // cancel() refuses to go on after a certificate error, so the page does not load. The
            // error is flagged whatever frame it came from.
            handler.cancel();
            mIsReceivedError = true;
            noticeView.setState(NoticeView.NOTICE_VIEW_SERVER_ERROR);
        }
    };

    /**
     * 初始化生命周期方法
     *
     * @param savedInstanceState 信息
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // requestWindowFeature has to be called before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        SystemPropertiesEx.getBoolean(RO_CONFIG_HW_TINT, false);
        int visibility;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        visibility = window.getDecorView().getSystemUiVisibility();
        // LAYOUT_FULLSCREEN lets content draw under the status bar; padToolbarForStatusBar offsets
        // the toolbar for that.
        visibility |= (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        setContentView(R.layout.activity_web_view);
        initWindow();

        initActionBar();
        initView();
    }

    /**
     * initWindow
     */
    public void initWindow() {
    }

    private void initActionBar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        setActionBar(toolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // Posted so the padding is applied after the current UI work, once the toolbar is in
        // place.
        toolbar.post(this::padToolbarForStatusBar);
    }

    private void initView() {
        url = getIntent().getStringExtra(URL);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mRelativeLayout = findViewById(R.id.web_container);

        noticeView = findViewById(R.id.notice_view);
        // The retry listener is set before the first load, so an error shown by that load can
        // already be tapped.
        noticeView.setNoticeViewClickListener(this::retryOnNoticeClick);

        mWebView = new WebView(this);
        initWebViewSettings();
        mWebView.setLayoutParams(params);
        // The container is cleared before adding, so it holds only this WebView.
        mRelativeLayout.removeAllViews();
        mRelativeLayout.addView(mWebView);
        loadUrl();
    }

    private void initWebViewSettings() {
        if (mWebView == null) {
            LogUtils.e(TAG, "mWebView is null");
            return;
        }
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = mWebView.getSettings();
        // 设置 缓存模式
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 获得焦点
        mWebView.requestFocus();
        // 设置WebViewClient
        mWebView.setWebViewClient(mWebViewClient);

        // 设置WebChromeClient
        mWebView.setWebChromeClient(mWebChromeClient);
        // 移除部分js
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // HTTP subresources on an HTTPS page are blocked.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        try {
            // CookieManager.getInstance can throw when no WebView implementation is available; the
            // failure is logged and setup goes on.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        } catch (Exception e) {
            LogUtils.e(TAG, "CookieManager is not available");
        }
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setForceDark(1);
    }

    private void padToolbarForStatusBar() {
        // Reads the platform's status_bar_height dimension. If the lookup returned 0,
        // getDimensionPixelSize would throw Resources.NotFoundException.
        int statusBarHeightId = getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = getResources().getDimensionPixelSize(statusBarHeightId);
        toolbar.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item, the home-up arrow included, closes the activity.
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void retryOnNoticeClick(View v, int itemType, int viewState) {
        // Retries only from the server-error state and only when the network is available;
        // otherwise the tap leaves the error prompt as it is. Switching to LOADING makes
        // NoticeView ignore further taps until the load ends.
        if (NoticeView.NOTICE_VIEW_SERVER_ERROR == viewState) {
            if (NetworkStateManager.isNetworkAvailable(this)) {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setState(NoticeView.NOTICE_VIEW_LOADING);
                loadUrl();
            }
        }
    }

    private void loadUrl() {
        // Both the WebView and the intent URL must be set; otherwise nothing is loaded and only a
        // failure is logged.
        if (mWebView != null && url != null) {
            mWebView.loadUrl(url);
        } else {
            LogUtils.e(TAG, "loadUrl failed");
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is taken out of its container first. Loading is stopped and the clients are
        // detached so no callback reaches the torn-down views, and destroy() runs last.
        mRelativeLayout.removeAllViews();
        if (noticeView != null) {
            noticeView.setNoticeViewClickListener(null);
        }
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearCache(true);
            mWebView.setWebChromeClient(null);
            mWebView.setWebViewClient(null);
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private void setTitle(String title) {
        // A null title or a missing toolbar leaves the current title unchanged.
        if (title != null && toolbar != null) {
            toolbar.setTitle(title);
        }
    }
}
