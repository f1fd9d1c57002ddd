/*
 * Shows the editor while the watched view has focus and hides it otherwise, via
 * showEditor(hasFocus); when the title field gains focus already holding exactly 8000 characters,
 * showToast is called with the str_desc_max_toast string.
 */
package com.hihonor.calendar.task.detail;

import android.view.View;

import com.hihonor.calendar.R;

public final class DescriptionFocusListener implements View.OnFocusChangeListener {
    public final TaskDetailFragmentBase fragment;

    public DescriptionFocusListener(TaskDetailFragmentBase fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        fragment.showEditor(hasFocus);
        if (hasFocus) {
            if (v == fragment.titleText
                    && fragment.titleText.getText().length() == 8000) {
                com.google.android.material.internal.c_2.showToast(R.string.str_desc_max_toast);
            }
        }
    }
}
