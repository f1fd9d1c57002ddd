/*
 * Shows a web page inside an activity. The target comes from the "url" intent extra and is loaded
 * in a CalendarSafeWebView only when the network is up and the URL passes the trust-list check.
 * Any other URL is handed to the browser and the activity finishes. Load state lives in
 * mIsLoading, which startProgress sets and the chrome client clears at 100% progress; while it is
 * set, further reloads are ignored. UiHandler runs the message codes below on the main thread,
 * including codes from the web view client it is passed to. Error views, retry taps and the lazily
 * registered network callback all lead back to reloadUrl through that handler.
 */
package com.hihonor.calendar.subscription.view.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkRequest;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.calendar.Utils;
import com.android.calendar.util.HnUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarNotchUtils;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CurvedScreenInternal;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.common.utils.ResourceUtils;
import com.hihonor.calendar.subscription.cardcontentmanager.SubCardContentLoader;
import com.hihonor.calendar.subscription.helper.SystemUtils;
import com.hihonor.calendar.subscription.report.H5LoadInfo;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;
import com.hihonor.calendar.subscription.view.webview.CalendarSafeWebView;
import com.hihonor.calendar.subscription.view.webview.CalendarWebViewClient;
import com.hihonor.calendar.subscription.view.webview.WebViewProgressBarWrapper;
import com.hihonor.secure.android.common.intent.SafeBroadcastReceiver;
import com.hihonor.secure.android.common.webview.UriUtil;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SubWebViewActivity extends Activity {
    /**
     * Message codes handled by UiHandler.handleMessage; they are public so code that holds
     * mHandler can post them. Every code except SHOW_WEB_VIEW and RELOAD_URL expects a String in
     * msg.obj: a URL, or the title for SET_TITLE.
     */
    public static final int SHOW_NO_NETWORK_VIEW = 10;

    public static final int START_PROGRESS = 11;

    public static final int SHOW_WEB_VIEW = 12;

    public static final int SHOW_NETWORK_UNSTEADY = 13;

    public static final int SHOW_CANNOT_CONNECT_SERVER = 14;

    public static final int RELOAD_URL = 15;

    public static final int SET_TITLE = 16;

    private static final String TAG = "SubWebViewActivity";

    /**
     * WebChromeClient reports progress from 0 to 100, and only the value 100 ends the progress bar
     * and clears mIsLoading.
     */
    private static final int MAX_PROGRESS = 100;

    /**
     * Looked up by reflection on the WebSettings instance, so platforms without this method just
     * skip the call.
     */
    private static final String SET_FORCE_DARK_METHOD = "setForceDark";

    /**
     * Argument passed to setForceDark; it equals WebSettings.FORCE_DARK_OFF, which keeps the page
     * from being force-darkened.
     */
    private static final int FORCE_DARK_OFF = 0;

    /**
     * Stays null until the first error view is shown; registerNetworkCallback returns early while
     * it is null.
     */
    private ConnectivityManager mConnectivityManager;

    /**
     * Built at field initialisation on the thread creating the activity, so posted messages are
     * handled on that thread's looper.
     */
    private UiHandler mHandler = new UiHandler(this);

    private Context mContext;

    private CalendarSafeWebView mWebView;

    private String mFromTypeBeforeJump;

    /**
     * Reset on every loadWeb call, including the no-network path, and read through getStartTime
     * for load reports.
     */
    private long mStartTime;

    private WebViewProgressBarWrapper mProgressBarWrapper;

    private HwProgressBar mProgressBar;

    private HwToolbar mHwToolbar;

    private View mToolbarView;

    private View mNoNetworkView;

    private View mSettingNetworkRl;

    private HwTextView mNetworkErrorTextView;

    /**
     * Makes sure the connectivity service lookup and callback registration are attempted at most
     * once per activity.
     */
    private boolean mIsRegisterConnectivity = false;

    /**
     * True from startProgress until progress reaches MAX_PROGRESS; while true, startProgress and
     * reloadUrl do nothing.
     */
    private boolean mIsLoading = false;

    private SubscriptNetworkCallback mSubscriptNetworkCallback;

    /**
     * Read once in onCreate. Used for the whitelist check in loadWeb, cloned into the web view
     * client, and passed to checkIfLoadWithOuter for popup windows.
     */
    private String[] mTrustList;

    /**
     * Starts as the intent's URL and is overwritten by any handler message that carries a URL.
     * reloadUrl falls back to it, and onActivityResult reloads it.
     */
    private String mUrl;

    private OnBackInvokedCallback mOnBackInvokedCallback;

    /**
     * Routes the toolbar's navigation button through onBackPressed, so it acts exactly like the
     * hardware back key.
     */
    private View.OnClickListener toolbarBackClickListener = v -> {
        Log.error(TAG, "toolbarBackClickListener onClick");
        onBackPressed();
    };

    /**
     * Finishes the activity on any local broadcast with action "HwCalendar.exit"; it is registered
     * in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver mCloseReceiver = new SafeBroadcastReceiver() {
        @Override
        public void onReceiveMsg(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CommonUtils.setActivityFeature(this, getWindow());
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(this).registerReceiver(mCloseReceiver,
                new IntentFilter("HwCalendar.exit"));
        if (CurvedScreenInternal.isCurvedScreenInternalExist()) {
            CurvedScreenInternal.setCurvedScreenWindowFlags(getWindow());
        }
        setContentView(R.layout.subscription_activity);
        mWebView = (CalendarSafeWebView) findViewById(R.id.webview);
        mContext = this;
        CalendarNotchUtils.setNotchEnable(this);
        // Must be read before initWebView, because setWebViewParameters clones this list into the
        // web view client.
        mTrustList = ConfigurationService.getTrustList(mContext);
        Intent intent = getIntent();
        // With a fresh empty Intent both extras are null, so mUrl is empty, only an error is
        // logged, and nothing loads.
        if (intent == null) {
            intent = new Intent();
        }
        mUrl = intent.getStringExtra("url");
        mFromTypeBeforeJump = intent.getStringExtra("from");
        mProgressBar = (HwProgressBar) findViewById(R.id.progress_bar);
        mProgressBarWrapper = new WebViewProgressBarWrapper(mProgressBar);
        mNoNetworkView = findViewById(R.id.rl_no_network);
        mSettingNetworkRl = findViewById(R.id.rl_setting_network);
        mNetworkErrorTextView = (HwTextView) findViewById(R.id.tv_no_network);
        HwButton settingNetworkButton = findViewById(R.id.btn_setting_network);
        settingNetworkButton.setOnClickListener(mView -> {
            Log.info(TAG, "go to network setting");
            // Ignores taps that arrive after the activity started finishing, so the settings
            // screen is not opened from a dying activity.
            if (!isDestroyed() && !isFinishing()) {
                SystemUtils.openWifiOrDataSettings(this);
            }
        });
        // The web view gets its clients before the first load, and initToolbar assigns
        // mToolbarView before startProgress shows or hides it.
        initWebView();
        initToolbar();
        if (!TextUtils.isEmpty(mUrl)) {
            loadWeb(mUrl);
        } else {
            Log.error(TAG, "get url error!");
        }
        registerBackPressed();
    }

    private void registerBackPressed() {
        // On Android 14 and later, back gestures arrive through OnBackInvokedDispatcher. The
        // callback is kept so onDestroy can unregister the same instance.
        if (Utils.isAtLeastAndroid14()) {
            mOnBackInvokedCallback = () -> onBackPressed();
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    mOnBackInvokedCallback);
        }
    }

    @Override
    protected void onResume() {
        // Forwards the lifecycle to WebView.onResume/onPause so the page's timers and media follow
        // the activity.
        if (mWebView != null) {
            mWebView.onResume();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The network callback must be unregistered here, or ConnectivityManager would keep
        // calling into a destroyed activity.
        unregisterNetworkCallback();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mCloseReceiver);
        if (Utils.isAtLeastAndroid14() && mOnBackInvokedCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(mOnBackInvokedCallback);
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns true, so the default handling cannot finish the
        // activity while the page could still go back.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            this.onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void registerNetworkCallback() {
        if (mConnectivityManager == null) {
            return;
        }
        Log.info(TAG, "registerNetworkCallback");
        mSubscriptNetworkCallback = new SubscriptNetworkCallback();
        // A default NetworkRequest with no extra constraints; onAvailable fires for each network
        // that matches it.
        NetworkRequest build = new NetworkRequest.Builder().build();
        mConnectivityManager.registerNetworkCallback(build,
                mSubscriptNetworkCallback);
    }

    private void unregisterNetworkCallback() {
        // The callback is non-null only after registerNetworkCallback ran, so nothing is
        // unregistered when no error view was ever shown.
        if (mSubscriptNetworkCallback == null) {
            return;
        }
        if (mConnectivityManager != null) {
            Log.info(TAG, "unregisterNetworkCallback");
            mConnectivityManager.unregisterNetworkCallback(mSubscriptNetworkCallback);
        }
    }

    private void initToolbar() {
        mToolbarView = findViewById(R.id.toolbar_view);
        mHwToolbar = (HwToolbar) findViewById(R.id.hntoolbar);
        // Starts blank; the page title fills it later through onReceivedTitle or a SET_TITLE
        // message.
        mHwToolbar.setTitle("");
        setActionBar(mHwToolbar);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        mHwToolbar.setNavigationOnClickListener(toolbarBackClickListener);
    }

    private void initWebView() {
        if (mWebView == null) {
            return;
        }
        WebSettings webSettings = mWebView.getSettings();
        // Multiple-window support makes the WebView call CalendarWebChromeClient.onCreateWindow
        // for window.open or target="_blank" links instead of navigating in place.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Each reflection failure is only logged, so on platforms lacking setForceDark setup
        // continues with default dark handling.
        try {
            Method method = webSettings.getClass().getMethod(SET_FORCE_DARK_METHOD, int.class);
            method.invoke(webSettings, FORCE_DARK_OFF);
        } catch (NoSuchMethodException e) {
            Log.info(TAG, "initWebView NoSuchMethodException");
        } catch (IllegalAccessException e) {
            Log.info(TAG, "initWebView IllegalAccessException");
        } catch (InvocationTargetException e) {
            Log.info(TAG, "initWebView InvocationTargetException");
        }
        setWebViewParameters();
    }

    private void setWebViewParameters() {
        mWebView.requestFocus();
        mWebView.setBackgroundColor(ResourceUtils.getColorById(mContext, R.color.magic_color_bg));
        JSInterface jsInterface = new JSInterface(mContext, mWebView);
        // Page scripts reach the JSInterface object under the global name calendar_js_interface.
        mWebView.addJavascriptInterface(jsInterface, "calendar_js_interface");
        // The client gets its own copy of the trust list; a null list becomes an empty array
        // rather than null.
        String[] trustUrlList = mTrustList != null ? mTrustList.clone() : new String[0];
        CalendarWebViewClient calendarWebViewClient = new CalendarWebViewClient(this, mHandler, trustUrlList);
        mWebView.setWebViewClient(calendarWebViewClient, false);
        mWebView.setWebChromeClient(new CalendarWebChromeClient());
        // The load callback only logs why a load was refused; it does not change any view.
        mWebView.setWebViewLoadCallBack((url, errorCode) -> {
            switch (errorCode) {
                case HTTP_URL:
                    Log.info(TAG, "error code: loadUrl load http fail.");
                    break;
                case URL_NOT_IN_WHITE_LIST:
                    Log.info(TAG, "error code: url is not in white list.");
                    break;
                case OTHER:
                    Log.info(TAG, "error code: other.");
                    break;
                default:
                    Log.info(TAG, "error code: default.");
                    break;
            }
        });
    }

    private void loadWeb(String url) {
        Log.info(TAG, "loadWeb");
        mStartTime = System.currentTimeMillis();
        // When offline, the error view is shown and a "-101" load event is reported. The method
        // returns before the trust check or any loadUrl call.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            showNoNetworkView(url);
            H5LoadInfo info = new H5LoadInfo();
            info.setStartCallTime(getStartTime());
            info.setUrl(url);
            info.setFrom(getFromTypeBeforeJump());
            info.setResultCode("-101");
            info.setResultMsg("no network");
            SubReportHelper.getInstance().reportH5LoadEvent(info);
            return;
        }
        // Both the whitelist test and the browser test run on the URL returned by updateThemeType,
        // not on the original argument.
        String openUrl = JumpUrlUtils.updateThemeType(url, mContext);
        boolean isWhiteListUrl = UriUtil.isUrlHostAndPathInWhitelist(openUrl, mTrustList);
        boolean shouldLoadDirectly = JumpUrlUtils.isUrlWithBrowser(openUrl);
        // Example: a trusted URL that is not flagged for the browser starts the progress bar and
        // loads in place. A URL outside the trust list opens in the browser, and this activity
        // finishes without rendering it.
        if (isWhiteListUrl && !shouldLoadDirectly) {
            startProgress(openUrl);
            if (mWebView != null && !TextUtils.isEmpty(openUrl)) {
                mWebView.loadUrl(openUrl);
            }
        } else {
            JumpUrlUtils.loadUrlWithBrowser(openUrl, mContext, mFromTypeBeforeJump);
            finish();
        }
    }

    private void reloadUrl() {
        Log.info(TAG, "reloadUrl");
        // Skipped while a load is in progress. Otherwise the current history entry is reloaded, so
        // the user stays on the page they navigated to; mUrl is used only when that entry is
        // missing.
        if (mIsLoading) {
            return;
        }
        if (mWebView == null) {
            return;
        }
        // copyBackForwardList returns a snapshot, so the index and item read below belong to the
        // same list.
        WebBackForwardList backForwardList = mWebView.copyBackForwardList();
        if (backForwardList == null) {
            return;
        }
        int currentIndex = backForwardList.getCurrentIndex();
        WebHistoryItem item = backForwardList.getItemAtIndex(currentIndex);
        if (item != null) {
            String url = item.getUrl();
            // Goes through loadWeb, so the network and trust checks run again; a current entry
            // outside the trust list would send it to the browser and finish.
            loadWeb(url);
        } else {
            loadWeb(mUrl);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.error(TAG, "onActivityResult");
        // The request code is not checked: any RESULT_OK reloads the starting URL, and any other
        // result finishes the activity.
        if (resultCode == Activity.RESULT_OK) {
            loadWeb(mUrl);
        } else {
            Log.error(TAG, "user not login...");
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Log.info(TAG, "onBackPressed");
        // The saved subscription card is cleared on every back press, even when the press only
        // steps back in page history.
        SubCardContentLoader.getInstance(this).clearSaveSubCard();
        if (mWebView != null && mWebView.canGoBack()) {
            // When offline, going back in history could not load, so the activity finishes
            // instead.
            if (TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.info(TAG, "onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        // Runs loadWeb again so the URL goes through updateThemeType with the new configuration;
        // nothing happens if a load is still running.
        reloadUrl();
    }

    private void startProgress(String url) {
        Log.info(TAG, "startProgress");
        // Guarded by mIsLoading so repeated START_PROGRESS messages during one load do not restart
        // the bar or the window setup.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        Utils.setViewVisiblityCommon(mNoNetworkView, View.GONE);
        if (mProgressBarWrapper != null) {
            mProgressBarWrapper.startProgress();
        }
        // Full screen is picked by a plain substring test. For example, "…?fullScreen=true&a=1"
        // gives full screen, while "fullScreen=false" or no parameter gives the normal layout.
        if (!TextUtils.isEmpty(url) && url.trim().contains("fullScreen=true")) {
            setFullScreenShowType();
        } else {
            setNormalShowType();
        }
    }

    private void showWebView() {
        Log.info(TAG, "showWebView");
        Utils.setViewVisiblityCommon(mNoNetworkView, View.GONE);
        Utils.setViewVisiblityCommon(mWebView, View.VISIBLE);
    }

    private void showNoNetworkView(String url) {
        Log.info(TAG, "showNoNetworkView");
        showNetworkErrorView(R.string.sub_no_internet_connection, true, false);
        SubReportHelper.getInstance().reportWebViewNetworkError(mContext, 0, url);
    }

    private void showNetworkUnsteadyView(String url) {
        Log.info(TAG, "showCannotConnectServerView");
        showNetworkErrorView(R.string.sub_internet_poor_retry, true, true);
        SubReportHelper.getInstance().reportWebViewNetworkError(mContext, 1, url);
    }

    /**
     * 显示无法连接服务器界面
     *
     * @param url 被加载的网页链接
     */
    public void showCannotConnectServerView(String url) {
        Log.info(TAG, "showCannotConnectServerView");
        showNetworkErrorView(R.string.sub_unable_connect_server, false, true);
        SubReportHelper.getInstance().reportWebViewNetworkError(mContext, 2, url);
    }

    /**
     * Shared by the three error screens. No network shows the settings row without retry, an
     * unsteady network shows both, and an unreachable server shows retry only. Each caller reports
     * code 0, 1 or 2 respectively.
     */
    private void showNetworkErrorView(int errorTextId, boolean isSettingNet, boolean isRetry) {
        Utils.setViewVisiblityCommon(mWebView, View.GONE);
        Utils.setViewVisiblityCommon(mToolbarView, View.VISIBLE);
        if (mNetworkErrorTextView != null) {
            mNetworkErrorTextView.setText(errorTextId);
        }
        Utils.setViewVisiblityCommon(mNoNetworkView, View.VISIBLE);
        Utils.setViewVisiblityCommon(mSettingNetworkRl, isSettingNet ? View.VISIBLE : View.GONE);
        if (mNoNetworkView != null) {
            // Retry posts RELOAD_URL instead of reloading directly, so it follows the same
            // mIsLoading guard as other reloads. The listener is replaced each time this runs.
            if (isRetry) {
                mNoNetworkView.setOnClickListener(mView -> {
                    mHandler.sendEmptyMessage(RELOAD_URL);
                });
            } else {
                mNoNetworkView.setOnClickListener(null);
            }
        }
        // On the first error view, the connectivity service is fetched and the network callback
        // registered, so a later available network triggers RELOAD_URL. The flag is set before the
        // attempt, so the attempt is never repeated.
        if (!mIsRegisterConnectivity) {
            mIsRegisterConnectivity = true;
            if (mConnectivityManager == null && mContext != null) {
                mConnectivityManager = HnUtils.getConnectivityService(mContext);
                registerNetworkCallback();
            }
        }
    }

    /**
     * 设置标题
     *
     * @param title 标题内容
     */
    public void setHwToolbarTitle(String title) {
        if (mHwToolbar == null) {
            return;
        }
        mHwToolbar.setTitle(title);
    }

    private void setFullScreenShowType() {
        Log.info(TAG, "setFullScreenShowType");
        final Window window = getWindow();
        // Lays content under a transparent status bar and hides the toolbar, so the page draws
        // across the whole screen.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int visibility = window.getDecorView().getSystemUiVisibility();
        visibility |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(visibility);
        window.setStatusBarColor(Color.TRANSPARENT);
        Utils.setViewVisiblityCommon(mToolbarView, View.GONE);
    }

    private void setNormalShowType() {
        Log.info(TAG, "setNormalShowType");
        // Sets the status-bar icon tone for the current theme and brings the toolbar back.
        changeStatusContentColor(TrueSubscriptionUtils.isDark(mContext));
        Utils.setViewVisiblityCommon(mToolbarView, View.VISIBLE);
    }

    /**
     * 改变状态栏文字颜色
     *
     * @param isDarkMode 是否是深色模式
     */
    public void changeStatusContentColor(boolean isDarkMode) {
        final Window window = getWindow();
        int visibility = window.getDecorView().getSystemUiVisibility();
        if (isDarkMode) {
            // Dark mode clears only the light-status-bar bit, and light mode sets it. Masking
            // keeps every other system UI flag as it was.
            visibility = visibility & (~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            visibility = visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(visibility);
    }

    /**
     * Replaces the "from" extra read in onCreate; later browser hand-offs, load reports and
     * popup-window loads use the new value.
     */
    public void setFromTypeBeforeJump(String fromType) {
        mFromTypeBeforeJump = fromType;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public String getFromTypeBeforeJump() {
        return mFromTypeBeforeJump;
    }

    /**
     * Exposes mIsLoading so code outside the activity can see whether a load is still running.
     */
    public boolean getIsLoading() {
        return mIsLoading;
    }

    /**
     * 自定义进度条进度，需要获取WebView的加载进度
     */
    public class CalendarWebChromeClient extends WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Copies each page title into the toolbar as soon as the WebView reports it.
            setHwToolbarTitle(title);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            Log.info(TAG, "onCreateWindow");
            // The popup WebView is never shown. Its client intercepts the first navigation and
            // sends it to an outer handler, to the no-network view of this activity, or to
            // loadUrlWithWebView. Returning false here declines the new window.
            if (mContext == null) {
                return false;
            }
            if (!(resultMsg.obj instanceof WebView.WebViewTransport)) {
                return false;
            }
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            CalendarSafeWebView newWebView = new CalendarSafeWebView(mContext);
            newWebView.setWebChromeClient(new CalendarWebChromeClient());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
                    if (null == request) {
                        Log.info(TAG, "request == null");
                        return false;
                    }
                    Uri requestUrl = request.getUrl();
                    if (null == requestUrl) {
                        Log.info(TAG, "requestUrl == null");
                        return false;
                    }
                    String url = requestUrl.toString();
                    String fromType = "";
                    // mContext is this activity, set in onCreate, so fromType normally comes from
                    // getFromTypeBeforeJump; otherwise it stays "".
                    if (mContext instanceof SubWebViewActivity) {
                        fromType = ((SubWebViewActivity) mContext).getFromTypeBeforeJump();
                    }
                    boolean isLoadWithOuter = JumpUrlUtils.checkIfLoadWithOuter(url, mContext, fromType, mTrustList);
                    if (isLoadWithOuter) {
                        // Returning true in each handled case stops the popup WebView from loading
                        // the URL itself.
                        return true;
                    }
                    if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
                        showNoNetworkView(url);
                        return true;
                    }
                    JumpUrlUtils.loadUrlWithWebView(url, mContext, fromType, null);
                    return true;
                }
            });
            transport.setWebView(newWebView);
            // Must come after setWebView, since sending the message hands the popup WebView back
            // to the requesting page.
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.info(TAG, "newProgress: " + newProgress);
            // Only a report of exactly 100 finishes the bar and allows the next reload.
            if (mProgressBarWrapper != null && newProgress == MAX_PROGRESS) {
                mProgressBarWrapper.finishProgress();
                mIsLoading = false;
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * 监听网络状态变化
     */
    private class SubscriptNetworkCallback extends ConnectivityManager.NetworkCallback {
        @Override
        public void onLost(Network network) {
            super.onLost(network);
            Log.info(TAG, "network onLost");
        }

        /**
         * Network callbacks run off the main thread, so the reload is posted to mHandler and runs
         * on the activity's looper.
         */
        @Override
        public void onAvailable(Network network) {
            super.onAvailable(network);
            Log.info(TAG, "network onAvailable");
            mHandler.sendEmptyMessage(RELOAD_URL);
        }
    }

    /**
     * 使用弱引用持有Activity，避免内存泄漏
     */
    public static class UiHandler extends Handler {
        /**
         * Queued messages hold only this weak reference, so a destroyed activity can still be
         * collected; messages arriving after that are dropped.
         */
        private final WeakReference<SubWebViewActivity> mWeakReference;

        private UiHandler(SubWebViewActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A message with no live activity is ignored after the base handling.
            SubWebViewActivity activity = mWeakReference.get();
            super.handleMessage(msg);
            if (activity == null) {
                return;
            }
            Object obj = msg.obj;
            switch (msg.what) {
                case SHOW_NO_NETWORK_VIEW:
                    // Cases that carry a URL first store it in mUrl, so later fallbacks use the
                    // latest URL; a message whose obj is not a String is ignored.
                    if (obj instanceof String) {
                        activity.mUrl = (String) obj;
                        activity.showNoNetworkView(activity.mUrl);
                    }
                    break;
                case START_PROGRESS:
                    if (obj instanceof String) {
                        activity.mUrl = (String) obj;
                        activity.startProgress(activity.mUrl);
                    }
                    break;
                case SHOW_WEB_VIEW:
                    activity.showWebView();
                    break;
                case SHOW_NETWORK_UNSTEADY:
                    if (obj instanceof String) {
                        activity.mUrl = (String) obj;
                        activity.showNetworkUnsteadyView(activity.mUrl);
                    }
                    break;
                case SHOW_CANNOT_CONNECT_SERVER:
                    if (obj instanceof String) {
                        activity.mUrl = (String) obj;
                        activity.showCannotConnectServerView(activity.mUrl);
                    }
                    break;
                case RELOAD_URL:
                    activity.reloadUrl();
                    break;
                case SET_TITLE:
                    if (obj instanceof String) {
                        String title = (String) obj;
                        activity.setHwToolbarTitle(title);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
