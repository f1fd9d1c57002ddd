/*
 * Passes each window-insets dispatch to TaskCreateActivity so it can apply the navigation insets
 * itself.
 */
package com.hihonor.calendar.task.taskcreate;

import android.view.View;
import android.view.WindowInsets;

public final class ActivityInsetsListener implements View.OnApplyWindowInsetsListener {
    public final TaskCreateActivity activity;

    public ActivityInsetsListener(TaskCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
        TaskCreateActivity.applyNavigationInsets(this.activity, windowInsets);
        // The insets go back unconsumed, so the rest of the dispatch still receives them in full.
        return windowInsets;
    }
}
