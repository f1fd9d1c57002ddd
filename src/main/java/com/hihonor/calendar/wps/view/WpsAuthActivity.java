/*
 * Runs an OAuth authorization page in a WebView for the one intelligent-service row stored under a
 * fixed service key. onCreate reads that row's service id, app id, scope and redirect URL from the
 * local database and turns them into an authorize URL with query parameters. It then loads the URL
 * with a WpsWebViewClient that gets this activity. The client can read isFromEdit, getRedirectUrl
 * and getServiceId. Back key, toolbar home and, on newer SDKs, a registered back callback all step
 * back through the page history before the activity finishes. onDestroy clears every cookie and
 * tears the WebView down.
 */
package com.hihonor.calendar.wps.view;

import android.app.ActionBar;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.calendar.CalendarUtils;
import com.hihonor.android.widget.HwToolbar;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarPrefs;
import com.hihonor.calendar.common.utils.CurvedScreenUtils;
import com.hihonor.calendar.common.utils.IntentUtils;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.intelligent.dao.IntelligentDbHelper;
import com.hihonor.calendar.intelligent.model.IntServiceInfo;

/**
 * wps auth activity
 *
 */
public class WpsAuthActivity extends Activity {
    /**
     * Priority passed when registering the back callback; 0 is the value of
     * OnBackInvokedDispatcher.PRIORITY_DEFAULT.
     */
    public static final int BACK_PRIORITY_DEFAULT = 0;

    /**
     * Built once in onCreate from the service row and loaded straight into the WebView.
     */
    private String authUrl;

    private String appId;

    private String scope;

    private String redirectUrl;

    private String serviceId;

    /**
     * Read from the "isFromEdit" extra and defaults to false when the extra is absent.
     */
    private boolean fromEdit;

    public WebView webView;

    private View authView;

    /**
     * Kept so onDestroy can unregister the same instance; stays null when the SDK check fails.
     */
    private BackCallback backCallback;

    /**
     * register the back invoked callback
     */
    private void registerBackCallback() {
        // When this check fails, no callback is registered and back presses go through
        // onBackPressed.
        if (CalendarUtils.isSdkAtLeast34()) {
            backCallback = new BackCallback(this);
            getOnBackInvokedDispatcher().registerOnBackInvokedCallback(BACK_PRIORITY_DEFAULT, backCallback);
        }
    }

    /**
     * whether the activity was started from the edit page
     *
     * @return true or false
     */
    public boolean isFromEdit() {
        return fromEdit;
    }

    /**
     * get redirectUrl
     *
     * @return redirectUrl
     */
    public String getRedirectUrl() {
        return redirectUrl;
    }

    /**
     * get serviceId
     *
     * @return serviceId
     */
    public String getServiceId() {
        return serviceId;
    }

    @Override
    public void onBackPressed() {
        // Pages inside the login flow are stepped back one at a time, and the activity closes only
        // when the WebView has no history left.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CalendarPrefs.setTransparentStatusBar(this, this.getWindow());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wps_auth);

        // Must be read before the page loads, since the web client can query it through
        // isFromEdit.
        fromEdit = IntentUtils.getBooleanExtra(getIntent(), "isFromEdit", false);

        authView = findViewById(R.id.wps_auth);
        authView.setOnApplyWindowInsetsListener(new InsetsListener(this));

        CurvedScreenUtils.setCurvedWindowFlags(this, getWindow());
        CurvedScreenUtils.applySinglePadding(this, null);

        setActionBar((HwToolbar) findViewById(R.id.hntoolbar));
        final ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP);
        }

        String[] columns = {
            "serviceId",
            "appId",
            "appKey",
            "scope",
            "authorizeRedirectUrl"
        };
        // Picks the row whose serviceKey equals the key in selectionArgs, and the same key is
        // passed to the query helper.
        String selection = " serviceKey=?";
        String[] selectionArgs = {"calendar_kingsoft"};
        IntelligentDbHelper intelligentDbHelper = IntelligentDbHelper.getInstance();

        IntServiceInfo intServiceInfo = intelligentDbHelper.query(this, columns, selection,
            selectionArgs, null, "calendar_kingsoft");
        serviceId = intServiceInfo.getServiceId();
        appId = intServiceInfo.getAppId();
        scope = intServiceInfo.getScope();
        redirectUrl = intServiceInfo.getAuthorizeRedirectUrl();
        // Uri.Builder percent-encodes each value, so a redirect URL such as one with ':' and '/'
        // arrives encoded inside redirect_uri; response_type is fixed to code, and login_type is
        // fixed to 1.
        authUrl = Uri.parse(this.getResources().getString(R.string.oauth_authorize_uri))
            .buildUpon()
            .appendQueryParameter("app_id", appId)
            .appendQueryParameter("scope", scope)
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("redirect_uri", redirectUrl)
            .appendQueryParameter("login_type", "1")
            .build().toString();
        if (authUrl == null) {
            throw new NullPointerException("Authentication Url is Null");
        }

        webView = findViewById(R.id.wps_web_view);
        // the client handles the OAuth redirect
        WpsWebViewClient webViewClient = new WpsWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        WebSettings webSettings = webView.getSettings();

        // JavaScript is on for the login page, file access is off, and LOAD_NO_CACHE makes each
        // load fetch from the network.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(authUrl);
        registerBackCallback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CalendarLog.logInfo("WpsAuthActivity", "onDestroy");
        // drop the login cookies and release the WebView
        CookieSyncManager.createInstance(getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // Clients are detached and loading stopped before destroy, so no callbacks reach the
        // finishing activity.
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        webView.stopLoading();
        webView.destroy();
        // Unregisters only what registerBackCallback actually registered.
        if (CalendarUtils.isSdkAtLeast34() && backCallback != null) {
            getOnBackInvokedDispatcher().unregisterOnBackInvokedCallback(backCallback);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // A null item is reported as not handled.
        if (item == null) {
            return false;
        }
        int id = item.getItemId();
        // The toolbar home arrow behaves like the back key: web history first, then finish.
        if (android.R.id.home == id) {
            // go back inside the web page first
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
