/*
 * Ignores the script's result value and asks the description web view to fetch its HTML again
 * through getHtmlByJs.
 */
package com.hihonor.calendar.task.detail;

import android.webkit.ValueCallback;

class HtmlValueCallback implements ValueCallback<String> {
    final TaskDetailFragmentBase fragment;

    HtmlValueCallback(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceiveValue(String value) {
        fragment.descriptionWebView.getHtmlByJs();
    }
}
