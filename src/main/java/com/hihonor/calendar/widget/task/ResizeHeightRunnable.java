/*
 * Makes the activity's space view as tall as the toolbar by copying the toolbar's measured height
 * into the given layout params and applying them.
 */
package com.hihonor.calendar.widget.task;

import android.widget.RelativeLayout;

final class ResizeHeightRunnable
        implements Runnable {
    final EditPadgeActivity activity;
    final RelativeLayout.LayoutParams params;

    ResizeHeightRunnable(EditPadgeActivity activity,
                         RelativeLayout.LayoutParams params) {
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void run() {
        // The measured height is 0 until the toolbar has gone through a measure pass, so this must
        // run after layout to give a real size.
        int toolbarHeight = EditPadgeActivity.getToolbar(activity).getMeasuredHeight();
        params.height = toolbarHeight;
        EditPadgeActivity.getSpace(activity).setLayoutParams(params);
    }
}
