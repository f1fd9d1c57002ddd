/*
 * Applies content to the fragment in one of two ways, chosen by mode. Mode 0 updates the add-photo
 * button, and any other mode reloads the description web view with content as HTML. Each branch
 * first checks its view for null, so a run after that view is gone does nothing.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.editevent.eventitem.DescribeEditEventItem;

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
            // Mode 0: the add-photo button stays disabled while the content contains an image.
            case 0:
                if (fragment.addPhotoButton != null) {
                    fragment.addPhotoButton.setEnabled(
                            !DescribeEditEventItem.containsImage(content));
                }
                break;
            default:
                if(fragment.descriptionWebView != null) {
                    fragment.descriptionWebView.stopLoading();
                    fragment.descriptionWebView.loadUrl("about:blank");
                    fragment.descriptionWebView.loadDataWithBaseURL("file:///android_asset/", content, "text/html", "utf-8", null);
                }
                break;
        }
    }
}
