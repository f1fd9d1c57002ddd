/*
 * On each insets pass, pads a content view's start and end by the curved display's side widths and
 * keeps its top and bottom padding. When no content view is given, the activity's
 * android.R.id.content view is used.
 */
package com.hihonor.calendar.common.utils;

import android.view.View;
import android.view.WindowInsets;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.task.alert.screenreminder.TaskLockFullScreenActivity;

/**
 * curved screen insets listener
 */
final class TaskLockInsetsListener implements View.OnApplyWindowInsetsListener {
	final TaskLockFullScreenActivity activity;

	final View contentView;

	TaskLockInsetsListener(View contentView, TaskLockFullScreenActivity activity) {
		this.contentView = contentView;
		this.activity = activity;
	}

	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
		int leftSideWidth = 0;
		int rightSideWidth = 0;
		// Padding changes only while v has root insets and a side region is reported; otherwise it
		// is left as it was.
		if (v != null && v.getRootWindowInsets() != null) {
			if (displaySideRegionEx != null) {
				leftSideWidth = displaySideRegionEx.getSideWidth(0);
				rightSideWidth = displaySideRegionEx.getSideWidth(2);
				View layoutView = contentView == null
						? activity.getWindow().getDecorView().findViewById(android.R.id.content)
						: contentView;
				// Relative padding puts the side 0 width at the start edge, which is the right
				// edge in a right-to-left layout.
				layoutView.setPaddingRelative(leftSideWidth,
						layoutView.getPaddingTop(),
						rightSideWidth,
						layoutView.getPaddingBottom());
			}
		}
		if (v != null && insets != null) {
			return v.onApplyWindowInsets(insets);
		} else {
			return insets;
		}
	}
}
