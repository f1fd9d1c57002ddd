/*
 * Runs on a ThreadPoolManager thread, queued by TaskDetailFragment.onResult. It reads the
 * description WebView's synced HTML off the main thread and posts a DeferredTaskDetailAction with
 * the fragment, that HTML and code 0 back to the main thread.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.editevent.EditableWebView;
import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

/**
 * Reads the WebView's HTML and hands it to the main thread.
 */
public final class SyncHtmlRunnable implements Runnable {
    public final TaskDetailFragment fragment;
    
    public SyncHtmlRunnable(TaskDetailFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        TaskDetailFragment currentFragment = fragment;
        EditableWebView webView = currentFragment.descriptionWebView;
        // When the fragment has no description WebView, nothing is read and nothing is posted.
        if (webView != null) {
            String syncHtml = webView.getSyncHtml();
            BackgroundTaskUtils.postMain(new DeferredTaskDetailAction(
                currentFragment,
                syncHtml,
                0
            ));
        }
    }
}
