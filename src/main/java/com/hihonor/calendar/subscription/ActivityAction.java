package com.hihonor.calendar.subscription;

/**
 * 在 WebView 页面上执行关闭或刷新
 *
 */
public final class ActivityAction implements Runnable {
    public final int action;

    public final SubWebViewActivity target;

    public ActivityAction(SubWebViewActivity target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        int action = this.action;
        SubWebViewActivity target = this.target;
        // Action 0 finishes the page, and every other value lays the page out again under the
        // toolbar.
        switch (action) {
            case 0:
                target.finish();
                return;
            default:
                SubWebViewActivity.resetWebViewLayout(target);
                return;
        }
    }
}
