/*
 * Runs the OAuth page in WpsAuthActivity. During the first page load, the WebView and toolbar are
 * hidden behind a loading view, and both are shown once that load finishes. A navigation to the
 * redirect host hands the code query parameter and the service id to a new WpsAuthPresenter
 * instead of loading the page. A load error cancels the activity and returns the error code.
 */
package com.hihonor.calendar.wps.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.hihonor.calendar.R;
import com.hihonor.calendar.wps.presenter.WpsAuthPresenter;

/**
 *  webview client for oauth
 *
 */

class WpsWebViewClient extends WebViewClient{

    private static final String TAG = "WpsWebViewClient";

    private final View mLoading;
    private final View mToolbar;

    /**
     * True until the first page finishes; after that, start and finish events leave visibility
     * alone, so later navigations show the WebView directly.
     */
    private boolean mFlag = true;

    private WpsAuthActivity mActivity;

    public WpsWebViewClient(WpsAuthActivity wpsAuthActivity) {
        Log.i(TAG, "WpsWebViewClient");
        this.mActivity = wpsAuthActivity;
        // Looked up in the activity's current layout; a view that is absent stays null, and every
        // later use checks for that.
        mLoading = mActivity.findViewById(R.id.loading);
        mToolbar = mActivity.findViewById(R.id.hntoolbar);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Log.i(TAG, "shouldOverrideUrlLoading.. mFlag " + mFlag);
        Uri urli = Uri.parse(url);
        String host = urli.getHost();
        // Only hosts are compared, so any path or query on the redirect host is caught; returning
        // true keeps the WebView from loading it. If the URL has no code parameter, null is passed
        // on.
        if (host != null && host.equals(Uri.parse(mActivity.getRedirectUrl()).getHost())){
            String code = urli.getQueryParameter("code");
            new WpsAuthPresenter(mActivity).requestAuthToken(code,
                    mActivity.getServiceId());
            return true;
        }
        // Other URLs return the superclass result, so the WebView loads them itself.
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * on load url started
     */
    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Log.i(TAG, "onPageStarted mFlag " + mFlag);
        super.onPageStarted(view, url, favicon);
        if (!mFlag) {
            return;
        }
        boolean isActive = ((mActivity != null)
                && !mActivity.isFinishing()) && !mActivity.isDestroyed();
        if (mLoading != null && isActive) {
            mLoading.setVisibility(View.VISIBLE);
        }
        view.setVisibility(View.GONE);
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * on load url finished
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i(TAG, "onPageFinished mFlag " + mFlag);
        if (!mFlag) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        if (mLoading != null && mLoading.getVisibility() != View.GONE) {
            mLoading.setVisibility(View.GONE);
        }
        if (mToolbar != null && view.getVisibility() != View.GONE) {
            mToolbar.setVisibility(View.VISIBLE);
        }
        mFlag = false;
    }

    /**
     * on load url error
     */
    @Override
    public void onReceivedError(WebView view, int errorCode,
            String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        Log.i(TAG, "errorCode = " + errorCode);
        if (mLoading != null && mLoading.getVisibility() != View.GONE) {
            mLoading.setVisibility(View.GONE);
        }
        Intent intent = new Intent();
        intent.putExtra("error_code", errorCode);
        // The caller gets RESULT_CANCELED with the WebView error code under error_code.
        mActivity.setResult(WpsAuthActivity.RESULT_CANCELED, intent);
        mActivity.finish();
    }
}
