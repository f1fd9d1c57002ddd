/*
 * Callback for PrivacyUtil that finishes the fragment's activity when invoked, so
 * fragment.activity must be non-null at that point.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.PrivacyUtil;

public final class FinishClickListener implements PrivacyUtil.ClickCallback {
    public final TaskDetailFragmentBase fragment;

    public FinishClickListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick() {
        fragment.activity.finish();
    }
}
