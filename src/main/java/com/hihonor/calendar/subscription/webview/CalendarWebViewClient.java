/*
 * Hosts a SubWebViewActivity page and turns WebView callbacks into numeric messages on the
 * activity's UiHandler and load reports through SubReportHelper. Every page start is accepted and
 * clears the shared mIsShowErrorView flag. The trust list reaches only JumpUrlUtils, which can
 * take over a link before the offline check or the theme-rewritten reload. Errors set the flag,
 * and onPageFinished reports a success only while it is clear, then sets it. Reports take their
 * start time and source type from the hosting activity at the moment of each call.
 */
package com.hihonor.calendar.subscription.webview;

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
import com.hihonor.calendar.subscription.SubWebViewActivity;
import com.hihonor.calendar.subscription.report.H5LoadInfo;
import com.hihonor.calendar.subscription.report.SubReportHelper;
import com.hihonor.calendar.subscription.utils.JumpUrlUtils;
import com.hihonor.calendar.subscription.utils.SubUrlUtils;
import com.hihonor.calendar.subscription.utils.TrueSubscriptionUtils;
import com.hihonor.calendar.subscription.view.webview.TrustWebViewClient;

/**
 * WebViewClient.
 *
 */
public class CalendarWebViewClient extends TrustWebViewClient {
    private static final String TAG = "CalendarWebViewClient";
    private final Context mContext;
    /**
     * Every use is null-checked, so null silences UI messages; onReceivedError then also skips its
     * report, but the SSL and offline-link paths still report.
     */
    private final SubWebViewActivity.UiHandler mUiHandler;
    /**
     * Copied from the caller, or empty when null, so JumpUrlUtils never receives null and later
     * edits to the caller's array don't reach it.
     */
    private String[] mTrustList;
    /**
     * Marks the current load as already handled by an error or a success, so onPageFinished
     * reports success at most once per load.
     */
    private boolean mIsShowErrorView = false;
    /**
     * Constructor of CalendarWebViewClient.
     *
     * @param context context.
     * @param uiHandler ui handler.
     * @param trustList trust list.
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
        // Returns before super when the URL is empty or the context is not a live Activity.
        if (view == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (!(mContext instanceof Activity) || ((Activity) mContext).isFinishing()) {
            return;
        }
        Log.i(TAG, "onPageStarted");
        super.onPageStarted(view, url, favicon);
        boolean isLoading = false;
        if (mContext instanceof SubWebViewActivity) {
            isLoading = ((SubWebViewActivity) mContext).getIsLoading();
        }
        // Cleared on every start, so a fresh load can be reported as a success even after an
        // earlier error.
        mIsShowErrorView = false;
        // Message 11 carries the URL and is skipped while a SubWebViewActivity reports that it is
        // already loading; for any other Activity it is always sent.
        if (!isLoading && mUiHandler != null) {
            Message message = mUiHandler.obtainMessage(11, url);
            mUiHandler.sendMessage(message);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (view == null || request == null || error == null) {
            return;
        }
        Log.i(TAG, "onReceivedError");
        super.onReceivedError(view, request, error);
        // Failures outside the main frame get only super's handling, with no message and no
        // report.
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
        // Set before branching so that the finish of the failed load is not reported as a success.
        mIsShowErrorView = true;
        String resultCode = errorCode + "";
        String resultMsg = String.valueOf(error.getDescription());
        // Being offline outranks the error code, posting 10 and reporting -101. Otherwise -8 posts
        // 13 and any other code posts 14. For example, code -6 while online posts 14 and reports
        // "-6" with its description, which becomes "null" if missing.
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
        // Stays empty if error is null; the -10001 report below is sent in every case.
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
        buildH5LoadInfoToReport(url, "-10001", "ssl error");
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (request == null) {
            Log.i(TAG, "request == null");
            // A null result lets the WebView load the resource itself.
            return null;
        }
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (request == null) {
            Log.i(TAG, "request == null");
            // false leaves the navigation to the WebView.
            return false;
        }
        Uri requestUrl = request.getUrl();
        if (requestUrl == null) {
            Log.i(TAG, "requestUrl == null");
            return false;
        }
        String url = requestUrl.toString();
        // Returning true when JumpUrlUtils has taken the URL stops the WebView from loading it
        // too.
        boolean isLoadWithOuter =
                JumpUrlUtils.checkIfLoadWithOuter(url, mContext, getFromType(), mTrustList);
        if (isLoadWithOuter) {
            return true;
        }
        // With a handler, the offline case posts 10, sets the flag and cancels without reporting.
        // Without one, it reports -101 and returns false, so the load continues.
        if (!TrueSubscriptionUtils.isNetworkAvailableReal(mContext)) {
            if (mUiHandler != null) {
                Message message = mUiHandler.obtainMessage(10, url);
                mUiHandler.sendMessage(message);
                mIsShowErrorView = true;
                return true;
            }
            buildH5LoadInfoToReport(url, "-101", "no network");
        } else {
            String dealtUrlDate = JumpUrlUtils.updateThemeType(url, mContext);
            if (mUiHandler != null) {
                // Clearing the flag here lets the rewritten page's finish be reported as a
                // success.
                mUiHandler.sendEmptyMessage(12);
                mIsShowErrorView = false;
            }
            // The rewritten URL replaces a main-frame navigation, hence true. A sub-frame, or a
            // null view, keeps its original URL through the final false.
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
            // For example, after a start the first finish posts 12, reports 200 and sets the flag;
            // a later finish for the same load posts only the title.
            if (!mIsShowErrorView) {
                mUiHandler.sendEmptyMessage(12);
                mIsShowErrorView = true;
                buildH5LoadInfoToReport(url, "200", "load success");
                // Only pages that SubUrlUtils does not class as self-developed get the third-party
                // exposure report.
                if (!SubUrlUtils.isSelfDevelopedH5(mContext, url)) {
                    SubReportHelper.getInstance().reportThirdH5Expose(mContext, url, getFromType());
                }
                if (mContext instanceof SubWebViewActivity) {
                    ((SubWebViewActivity) mContext).setFromTypeBeforeJump("h5");
                }
            }
            // Sent on every finish that has a handler, even after an error; a null title becomes
            // "null".
            String title = String.valueOf(view.getTitle());
            Message message = mUiHandler.obtainMessage(16, title);
            mUiHandler.sendMessage(message);
        }
    }

    /**
     * Builds a single load event with a start time of 0 and an empty source when the context is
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
     * Not cached, because onPageFinished switches the activity's value to "h5" once a page has
     * loaded.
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
