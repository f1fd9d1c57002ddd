package com.hihonor.calendar.subscription.view.webview;

import android.view.View;

import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;

/**
 * Shows the page's progress bar while a page loads and hides it once the page is done.
 */
public class WebViewProgressBarWrapper {
    private final HwProgressBar progressBar;

    public WebViewProgressBarWrapper(HwProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void startProgress() {
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    public void finishProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
