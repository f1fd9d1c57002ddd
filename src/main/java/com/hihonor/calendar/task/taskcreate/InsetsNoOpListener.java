/*
 * Returns every window-insets dispatch exactly as received, applying none of it to the view.
 */
package com.hihonor.calendar.task.taskcreate;

import android.view.View;
import android.view.WindowInsets;

public final class InsetsNoOpListener implements View.OnApplyWindowInsetsListener {
    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        int unsetValue = TaskCreateActivity.UNSET_VALUE;
        return windowInsets;
    }
}
