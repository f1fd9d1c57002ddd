/*
 * Posted to the main thread by HtmlButtonStateRunnable with freshly read HTML, it enables the
 * confirm view only when that HTML holds no image; a null confirmView makes the run do nothing.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.editevent.eventitem.DescribeEditEventItem;

public final class ButtonEnabledRunnable implements Runnable {

    public final TaskDetailFragmentBase fragment;

    public final String html;

    public ButtonEnabledRunnable(TaskDetailFragmentBase fragment, String html) {
        this.fragment = fragment;
        this.html = html;
    }

    @Override
    public final void run() {
        if (fragment.confirmView != null) {
            fragment.confirmView.setEnabled(!DescribeEditEventItem.containsImage(html));
        }
    }
}
