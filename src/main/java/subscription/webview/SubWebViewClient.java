/*
 * Turns subscription WebView page events into numbered messages for the activity's handler and
 * into load reports. onPageStarted clears hasError and sends 11, unless a progress is already
 * running. The first onPageFinished after that sends 12, reports success and sets hasError so
 * repeats stay silent; every finish also sends 16 with the title. Main-frame and SSL errors set
 * hasError, send 10, 13 or 14 and report. shouldOverrideUrlLoading keeps only whitelisted,
 * non-browser web URLs in this WebView and hands the rest out.
 */
package subscription.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import androidx.appcompat.widget.b_2;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.subscription.report.CallReportData;
import com.hihonor.calendar.subscription.report.SubscriptionReporter;
import com.hihonor.calendar.subscription.utils.NetworkStateUtils;
import com.hihonor.calendar.subscription.view.webview.TrustWebViewClient;
import com.hihonor.secure.android.common.webview.UriUtil;

import unnamed.CalendarHelper;
import com.hihonor.calendar.subscription.view.helper.ConfigurationService;

/**
 * WebViewClient for the subscription pages
 */
@SuppressWarnings({"PMD.AvoidReassigningParameters", "PMD.AvoidStringBufferField",
        "PMD.AvoidLiteralsInIfCondition"})
public class SubWebViewClient extends TrustWebViewClient {
    // context
    private final Context context;

    // handler
    private final SubWebViewActivity.WebViewHandler handler;

    // whitelist
    private String[] whitelist;

    // whether the current load has ended
    private boolean hasError = false;

    /**
     * SubWebViewClient
     *
     * @param context context
     * @param handler handler
     * @param urlList websites
     */
    public SubWebViewClient(Context context, SubWebViewActivity.WebViewHandler handler, String[] urlList) {
        // The array is cloned so later changes to the caller's array leave the whitelist
        // unchanged; null becomes an empty array.
        this.context = context;
        this.handler = handler;
        if (urlList != null) {
            this.whitelist = urlList.clone();
        } else {
            this.whitelist = new String[] {};
        }
    }

    private void reportLoadEvent(String url, String errorCode, String errorMessage) {
        CallReportData reportData = new CallReportData();
        // When the context is not a SubWebViewActivity, the report carries start time 0 and an
        // empty endpoint.
        reportData.setStartCallTime(context instanceof SubWebViewActivity
                ? ((SubWebViewActivity) context).getLoadStartTime()
                : 0L);
        reportData.setRequestId(url);
        reportData.setEndpoint(context instanceof SubWebViewActivity
                ? ((SubWebViewActivity) context).getFrom()
                : "");
        reportData.setErrorCode(errorCode);
        reportData.setErrorMessage(errorMessage);
        SubscriptionReporter.getInstance().reportH5LoadEvent(reportData);
    }

    /**
     * handle pageFinish
     *
     * @param webview webview
     * @param url url
     */
    @Override
    public void onPageFinished(WebView webview, String url) {
        if (webview != null && !TextUtils.isEmpty(url) && context instanceof Activity) {
            // Events for a finishing activity are dropped before super is called.
            if (((Activity) context).isFinishing()) {
                return;
            }
            super.onPageFinished(webview, url);
            if (handler != null) {
                // hasError also means the load has ended. It is false only between onPageStarted,
                // or an in-app override, and the first finish or error, so success is reported at
                // most once per load and not after an error.
                if (!hasError) {
                    handler.sendEmptyMessage(12);
                    hasError = true;
                    reportLoadEvent(url, "200", "load success");
                    final String configStringUrl = "sub_service_web_url";
                    // The base subscription URL comes from the config preferences, defaulting to
                    // the sub_web_url string resource.
                    String defaultV = context.getResources().getString(R.string.sub_web_url);
                    String webUrl =
                            ConfigurationService.getStringInConfigSp(context, configStringUrl, defaultV);
                    // Exposure is reported only for pages whose URL does not start with that base
                    // URL, or when the base is empty.
                    if (context == null
                            || TextUtils.isEmpty(url)
                            || TextUtils.isEmpty(webUrl)
                            || !url.startsWith(webUrl)) {
                        SubscriptionReporter.getInstance()
                                .reportH5Expose(
                                        context,
                                        url,
                                        context instanceof SubWebViewActivity
                                                ? ((SubWebViewActivity) context).getFrom()
                                                : "");
                    }
                    if (context instanceof SubWebViewActivity) {
                        ((SubWebViewActivity) context).markFromH5();
                    }
                }
                // Sent on every qualifying finish, even after an error; a null title is sent as
                // the text "null".
                handler.sendMessage(
                        handler.obtainMessage(
                                16,
                                String.valueOf(webview.getTitle())));
            }
        } else if (webview == null || TextUtils.isEmpty(url)) {
            CalendarLog.logInfo("a", "view or url == null");
        }
    }

    /**
     * handle pageStart
     *
     * @param view view
     * @param url url
     * @param favicon icon
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (view != null && !TextUtils.isEmpty(url) && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
            CalendarLog.logInfo("a", "onPageStarted");
            super.onPageStarted(view, url, favicon);
            // A progress already started counts as a silent load, so message 11 is skipped, but
            // hasError is still reset.
            boolean isSilentLoad =
                    context instanceof SubWebViewActivity
                            ? ((SubWebViewActivity) context).isProgressStarted()
                            : false;
            hasError = false;
            if (!isSilentLoad && handler != null) {
                handler.sendMessage(handler.obtainMessage(11, url));
            }
        }
    }

    /**
     * handle webError
     *
     * @param webview webview
     * @param request request
     * @param error error
     */
    @Override
    public void onReceivedError(
            WebView webview, WebResourceRequest request, WebResourceError error) {
        if (webview != null && request != null && error != null) {
            CalendarLog.logInfo("a", "onReceivedError");
            super.onReceivedError(webview, request, error);
            // Only main-frame failures send messages or change state; sub-resource errors stop
            // after super.
            if (request.isForMainFrame()) {
                if (handler != null) {
                    int errorCode = error.getErrorCode();
                    CalendarLog.logInfo("a", "onReceivedError errorCode: " + errorCode);
                    Uri mUri = request.getUrl();
                    String errorUrl = mUri != null ? mUri.toString() : "";
                    // Makes a following onPageFinished skip message 12 and the success report.
                    hasError = true;
                    String code = b_2.g(errorCode, "");
                    String message = String.valueOf(error.getDescription());
                    boolean hasNetWork = NetworkStateUtils.isNetworkAvailable(context);
                    // No network takes priority over the error code: message 10 is sent and the
                    // report's code and message become "-101" and "no network". Otherwise
                    // ERROR_TIMEOUT gives 13 and any other code 14.
                    if (!hasNetWork) {
                        handler.sendMessage(handler.obtainMessage(10, errorUrl));
                        code = "-101";
                        message = "no network";
                    } else if (errorCode == ERROR_TIMEOUT) {
                        handler.sendMessage(handler.obtainMessage(13, errorUrl));
                    } else {
                        handler.sendMessage(handler.obtainMessage(14, errorUrl));
                    }
                    reportLoadEvent(errorUrl, code, message);
                }
            }
        }
    }

    /**
     * handle sslError
     *
     * @param view view
     * @param error sslError
     */
    @Override
    public void onReceivedSslError(WebView view, SslError error) {
        // super is not called here; the failure becomes message 14 with report code "-10001", and
        // a null error leaves the URL empty.
        CalendarLog.logInfo("a", "onReceivedSslError");
        String url = "";
        if (error != null) {
            url = error.getUrl();
            CalendarLog.logInfo("a", "onReceivedSslError error: " + error.getPrimaryError());
        }
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(14, url));
            hasError = true;
        }
        reportLoadEvent(url, "-10001", "ssl error");
    }

    /**
     * hook request
     *
     * @param view view
     * @param request request
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null return lets the WebView fetch the request itself.
        if (request == null) {
            CalendarLog.logInfo("a", "request == null");
            return null;
        } else {
            return super.shouldInterceptRequest(view, request);
        }
    }

    /**
     * choose method to open url
     *
     * @param webview webview
     * @param request request
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView webview, WebResourceRequest request) {
        if (request == null) {
            CalendarLog.logInfo("a", "request == null");
            return false;
        }
        Uri requestUrl = request.getUrl();
        if (requestUrl == null) {
            CalendarLog.logInfo("a", "requestUrl == null");
            return false;
        }
        String url = requestUrl.toString();
        String endpoint = context instanceof SubWebViewActivity
                ? ((SubWebViewActivity) context).getFrom()
                : "";
        String[] urlList = whitelist;
        boolean isLoadSuccess = true;
        // URLUtil.isNetworkUrl is true only for http and https URLs; other schemes go to an
        // outside app, and the method returns true.
        if (!URLUtil.isNetworkUrl(url)) {
            // Load by outer app
            CalendarHelper.loadUrlWithOuterApp(context, url, endpoint);
        } else {
            // Only a whitelisted URL that is not a browser URL stays in this WebView; any other is
            // opened through CalendarHelper.url and the method returns true.
            boolean isInUrlList = UriUtil.isUrlHostAndPathInWhitelist(url, urlList);
            boolean isInBrowser = CalendarHelper.isBrowserUrl(url);
            // Load by browser
            if (isInUrlList && !isInBrowser) {
                isLoadSuccess = false;
            } else {
                CalendarHelper.url(context, url, endpoint);
            }
        }
        // true tells the WebView not to load the request itself.
        if (isLoadSuccess) {
            return true;
        }
        boolean checkNetwork = NetworkStateUtils.isNetworkAvailable(context);
        // Offline with a handler, message 10 is sent and true blocks the load. Without a handler
        // the failure is reported and false lets the WebView try the load.
        if (!checkNetwork) {
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(10, url));
                hasError = true;
                isLoadSuccess = true;
            } else {
                reportLoadEvent(url, "-101", "no network");
                isLoadSuccess = false;
            }
        } else {
            // Online, the theme type is appended and the page is loaded explicitly. Message 12 is
            // sent and hasError cleared first, so the coming finish reports success.
            url = CalendarHelper.appendThemeType(context, url);
            if (handler != null) {
                handler.sendEmptyMessage(12);
                hasError = false;
            }
            if (webview != null) {
                webview.loadUrl(url);
                isLoadSuccess = true;
            } else {
                // With no WebView to load into, false returns the request to default handling.
                isLoadSuccess = false;
            }
        }
        return isLoadSuccess;
    }
}
