/*
 * Hosts a SubWebViewActivity page and turns WebView callbacks into status messages on the
 * activity's UiHandler and load reports through SubReportHelper. A page whose host and path fail
 * the trust list is stopped and handed to an external browser. A link is offered first to
 * JumpUrlUtils, then gets either an offline message or a reload with a theme-rewritten URL. Every
 * callback shares the mIsShowErrorView flag: a trusted page start and an online navigation clear
 * it, errors set it, and onPageFinished reports success only while it is clear. Each report
 * carries the start time and source type read from the hosting activity.
 */
package com.hihonor.calendar.subscription.view.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.subscription.report.H5LoadInfo;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.activity.SubWebViewActivity;
import com.hihonor.secure.android.common.webview.UriUtil;

/**
 * WebViewClient.
 *
 */
public class CalendarWebViewClient extends TrustWebViewClient {
    private static final String TAG = "CalendarWebViewClient";

    private Context mContext;

    /**
     * Every use is null-checked, so a null handler suppresses all UI messages; onReceivedError
     * then also skips its report, while the SSL and offline-link paths still report.
     */
    private SubWebViewActivity.UiHandler mUiHandler;

    /**
     * The constructor copies the caller's array and turns null into an empty array, so the trust
     * checks below never receive null and later edits to the caller's array have no effect here.
     */
    private String[] mTrustList;

    /**
     * True once an error or a success has been handled for the current load. onPageFinished
     * reports success only while it is false and then sets it, so a repeated finish for the same
     * load is not reported twice.
     */
    private boolean mIsShowErrorView = false;

    /**
     * Constructor of CalendarWebViewClient.
     */
    public CalendarWebViewClient(
            Context context, SubWebViewActivity.UiHandler uiHandler, String[] trustList) {
        mContext = context;
        mUiHandler = uiHandler;
        if (trustList != null) {
            mTrustList = trustList.clone();
        } else {
            mTrustList = new String[0];
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Returns before calling super when the URL is empty or the context is not a live
        // Activity, so nothing is posted to a closing screen.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        Log.i(TAG, "onPageStarted");
        super.onPageStarted(view, url, favicon);
        // UriUtil judges the URL by its host and path against the copied trust list.
        boolean isUrlSafe = UriUtil.isUrlHostAndPathInWhitelist(url, mTrustList);
        // Stays false for any context other than SubWebViewActivity, so message 11 is then posted
        // on every trusted start.
        boolean isLoading = false;
        if (mContext instanceof SubWebViewActivity) {
            isLoading = ((SubWebViewActivity) mContext).getIsLoading();
        }
        if (isUrlSafe) {
            mIsShowErrorView = false;
            // Message 11 carries the URL and is skipped while the activity reports it is already
            // loading.
            if (!isLoading && mUiHandler != null) {
                Message message = mUiHandler.obtainMessage(11, url);
                mUiHandler.sendMessage(message);
            }
        } else {
            // The untrusted page is stopped before it renders and reopened outside with the
            // current source type; the error flag keeps its old value.
            view.stopLoading();
            JumpUrlUtils.loadUrlWithBrowser(url, mContext, getFromType());
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (view == null || request == null || error == null) {
            return;
        }
        Log.i(TAG, "onReceivedError");
        super.onReceivedError(view, request, error);
        // Sub-resource failures get only super's handling. Only a main-frame failure reaches the
        // UI and the report.
        if (!request.isForMainFrame() || mUiHandler == null) {
            return;
        }
        int errorCode = error.getErrorCode();
        Log.i(TAG, "onReceivedError errorCode: " + errorCode);
        Uri requestUrl = request.getUrl();
        String url = "";
        if (requestUrl != null) {
            url = requestUrl.toString();
        }
        // Set before branching so that the onPageFinished that follows does not report this load
        // as a success.
        mIsShowErrorView = true;
        String resultCode = errorCode + "";
        // String.valueOf turns a null description into the text "null".
        String resultMsg = String.valueOf(error.getDescription());
        // Being offline outranks the error code: it posts message 10 and overrides the report with
        // -101. Otherwise code -8 posts 13 and any other code posts 14. For example, code -2 while
        // online posts 14 and reports "-2" with its description.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            Message message = mUiHandler.obtainMessage(10, url);
            mUiHandler.sendMessage(message);
            resultCode = "-101";
            resultMsg = "no network";
        } else if (errorCode == -8) {
            Message message = mUiHandler.obtainMessage(13, url);
            mUiHandler.sendMessage(message);
        } else {
            Message message = mUiHandler.obtainMessage(14, url);
            mUiHandler.sendMessage(message);
        }
        buildH5LoadInfoToReport(url, resultCode, resultMsg);
    }

    @Override
    public void onReceivedSslError(WebView view, SslError error) {
        Log.i(TAG, "onReceivedSslError");
        // Stays empty when error is null, so the report then has no URL.
        String url = "";
        if (error != null) {
            url = error.getUrl();
            Log.i(TAG, "onReceivedSslError error: " + error.getPrimaryError());
        }
        if (mUiHandler != null) {
            Message message = mUiHandler.obtainMessage(14, url);
            mUiHandler.sendMessage(message);
            mIsShowErrorView = true;
        }
        // Reported as -10001 on every call, whether or not a handler or error exists.
        buildH5LoadInfoToReport(url, "-10001", "ssl error");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request == null) {
            Log.i(TAG, "request == null");
            // Returning null lets the WebView fetch the resource itself; a non-null request is
            // passed to the parent class.
            return null;
        }
        return super.shouldInterceptRequest(view, request);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null) {
            Log.i(TAG, "request == null");
            // Returning false lets the WebView continue the navigation on its own.
            return false;
        }
        Uri requestUrl = request.getUrl();
        if (requestUrl == null) {
            Log.i(TAG, "requestUrl == null");
            return false;
        }
        String url = requestUrl.toString();
        // JumpUrlUtils decides first, using the trust list and source type. When it takes the URL,
        // returning true cancels the WebView's own load.
        boolean isLoadWithOuter =
                JumpUrlUtils.checkIfLoadWithOuter(url, mContext, getFromType(), mTrustList);
        if (isLoadWithOuter) {
            return true;
        }
        // Offline with a handler, the method posts message 10, sets the flag and cancels the load
        // without reporting. Without a handler it reports -101 and falls through to false, so the
        // load proceeds.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            if (mUiHandler != null) {
                Message message = mUiHandler.obtainMessage(10, url);
                mUiHandler.sendMessage(message);
                mIsShowErrorView = true;
                return true;
            }
            buildH5LoadInfoToReport(url, "-101", "no network");
        } else {
            // For a main-frame navigation the rewritten URL is loaded in place of the original,
            // which is why true is returned below; a sub-frame keeps its original URL.
            String dealtUrlDate = JumpUrlUtils.updateThemeType(url, mContext);
            if (mUiHandler != null) {
                // Message 12 is posted and the flag cleared before the rewritten load starts, so
                // that load's finish can be reported as a success.
                mUiHandler.sendEmptyMessage(12);
                mIsShowErrorView = false;
            }
            if (view != null && request.isForMainFrame()) {
                view.loadUrl(dealtUrlDate);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (view == null || TextUtils.isEmpty(url)) {
            Log.i(TAG, "view or url == null");
            return;
        }
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        super.onPageFinished(view, url);
        if (mUiHandler != null) {
            // For example, a start clears the flag; the first finish then posts 12, reports 200
            // and sets the flag; a second finish for the same load posts only the title.
            if (!mIsShowErrorView) {
                mUiHandler.sendEmptyMessage(12);
                mIsShowErrorView = true;
                buildH5LoadInfoToReport(url, "200", "load success");
                // Only pages that SubUrlUtils does not class as self-developed get the third-party
                // exposure report.
                if (!SubUrlUtils.isSelfDevelopedH5(mContext, url)) {
                    SubReportHelper.getInstance().reportThirdH5Expose(mContext, url, getFromType());
                }
                // From here on, reports and JumpUrlUtils calls read "h5" as the source type.
                if (mContext instanceof SubWebViewActivity) {
                    ((SubWebViewActivity) mContext).setFromTypeBeforeJump("h5");
                }
            }
            // Posted on every finish that has a handler, even after an error; a null title becomes
            // the text "null".
            String title = String.valueOf(view.getTitle());
            Message message = mUiHandler.obtainMessage(16, title);
            mUiHandler.sendMessage(message);
        }
    }

    /**
     * Builds a single load event. The start time is 0 and the source is empty when the context is
     * not a SubWebViewActivity.
     */
    private void buildH5LoadInfoToReport(String url, String resultCode, String resultMsg) {
        H5LoadInfo h5LoadInfo = new H5LoadInfo();
        h5LoadInfo.setStartCallTime(getStartTime());
        h5LoadInfo.setUrl(url);
        h5LoadInfo.setFrom(getFromType());
        h5LoadInfo.setResultCode(resultCode);
        h5LoadInfo.setResultMsg(resultMsg);
        SubReportHelper.getInstance().reportH5LoadEvent(h5LoadInfo);
    }

    /**
     * Read on each call rather than cached, because onPageFinished changes the activity's value to
     * "h5".
     */
    private String getFromType() {
        String fromType = "";
        if (mContext instanceof SubWebViewActivity) {
            fromType = ((SubWebViewActivity) mContext).getFromTypeBeforeJump();
        }
        return fromType;
    }

    private long getStartTime() {
        long startTime = 0;
        if (mContext instanceof SubWebViewActivity) {
            startTime = ((SubWebViewActivity) mContext).getStartTime();
        }
        return startTime;
    }
}
