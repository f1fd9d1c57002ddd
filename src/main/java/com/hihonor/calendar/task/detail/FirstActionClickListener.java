/*
 * Callback for PrivacyUtil; when it fires, the fragment loads its task through loadTaskFromIntent,
 * and nothing else happens here.
 */
package com.hihonor.calendar.task.detail;

import com.hihonor.calendar.PrivacyUtil;

public final class FirstActionClickListener implements PrivacyUtil.ClickCallback {

    public final TaskDetailFragmentBase fragment;

    public FirstActionClickListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick() {
        fragment.loadTaskFromIntent();
    }
}
