/*
 * Hands each set of insets that reaches the view to MultiWindowUtil.applyTopInsetPadding, then
 * returns the insets unchanged so they are not consumed.
 */
package com.hihonor.calendar.common.utils;

import android.view.View;
import android.view.WindowInsets;

public final class WindowInsetsPaddingListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        MultiWindowUtil.applyTopInsetPadding(view, insets);
        return insets;
    }
}
