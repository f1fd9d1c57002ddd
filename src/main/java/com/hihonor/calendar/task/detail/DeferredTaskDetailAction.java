package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.editevent.eventitem.DescribeEditEventItem;

/**
 * Behaviour depends on mode: 0 updates the confirm button from content, and any other value
 * reloads the web view with content as HTML.
 */
public final class DeferredTaskDetailAction implements Runnable {

    public final int mode;

    public final TaskDetailFragmentBase fragment;
    public final String content;

    public DeferredTaskDetailAction(TaskDetailFragmentBase fragment, String content, int mode) {
        this.mode = mode;
        this.fragment = fragment;
        this.content = content;
    }
    @Override
    public final void run() {
        switch (mode) {
            // Mode 0 needs the fragment to be a TaskDetailFragment, or the cast throws. The button
            // stays disabled while content contains an image.
            case 0:
                ((TaskDetailFragment) fragment).confirmButton.setEnabled(
                        !DescribeEditEventItem.containsImage(content));
                break;
            default:
                if(fragment.webView != null) {
                    fragment.webView.stopLoading();
                    // The web view is blanked before the new HTML loads, and relative URLs in
                    // content resolve against the app's asset folder.
                    fragment.webView.loadUrl("about:blank");
                    fragment.webView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
                }
                break;
        }
    }
}
