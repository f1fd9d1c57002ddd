/*
 * Hides the picker tip view on click and stores a false flag under a fixed key in the given
 * preferences.
 */
package com.hihonor.calendar.editevent;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 处理点击提示框的监听器：隐藏提示并记录状态。
 */
public final class PickerTipDismissListener implements View.OnClickListener {
    public final LinearLayout tipView;
    public final SharedPreferences preferences;

    public PickerTipDismissListener(LinearLayout tipView, SharedPreferences preferences) {
        this.tipView = tipView;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        // With a null tip view nothing is hidden and the preference is not written. When the view
        // exists, preferences must be non-null, and apply writes asynchronously.
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
            preferences.edit().putBoolean("jinbiao_picker_tip_shown", false).apply();
        }
    }
}
