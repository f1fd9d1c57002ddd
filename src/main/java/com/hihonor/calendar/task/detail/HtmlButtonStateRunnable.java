/*
 * Reads the description's current HTML with getSyncHtml and posts a ButtonEnabledRunnable with it
 * to the main thread, which updates the confirm view; nothing happens if the web view is gone.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.subscription.utils.BackgroundTaskUtils;

public final class HtmlButtonStateRunnable implements Runnable{

    public final TaskDetailFragmentBase fragment;
    public HtmlButtonStateRunnable(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (fragment.descriptionWebView != null) {
            String html = fragment.descriptionWebView.getSyncHtml();
            BackgroundTaskUtils.postMain(new ButtonEnabledRunnable(fragment, html));
        }
    }
}
