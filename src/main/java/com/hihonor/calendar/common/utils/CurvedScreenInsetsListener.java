/*
 * Installed as a view's insets listener. On each insets pass it reads the curved display's side
 * widths, stores them in CurvedScreenUtils, and has it re-pad the activity's root view. It then
 * hands the insets to the view's default handling.
 */
package com.hihonor.calendar.common.utils;

import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.android.calendar.hap.textcalendar.TextCalendarActivity;
import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;

/**
 * curved screen insets listener
 */
final class CurvedScreenInsetsListener implements View.OnApplyWindowInsetsListener {
	final TextCalendarActivity textCalendarActivity;

	final View decorView;

	final WindowManager windowManager;

	CurvedScreenInsetsListener(TextCalendarActivity textCalendarActivity, View decorView, WindowManager windowManager) {
		this.textCalendarActivity = textCalendarActivity;
		this.decorView = decorView;
		this.windowManager = windowManager;
	}

	@Override
	public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
		DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
		if (displaySideRegionEx != null) {
			CurvedScreenUtils.leftSideWidth = displaySideRegionEx.getSideWidth(0);
			CurvedScreenUtils.setRightSideWidth(displaySideRegionEx.getSideWidth(2));
			// The null check only logs; the padding call below still runs with the null values.
			if (decorView == null || windowManager == null) {
				CalendarLog.logWarnMessage("CurvedScreenInternal", "setPaddingOnCurved, someone is null.");
			}
			CurvedScreenUtils.setRootViewPaddingOnCurved(textCalendarActivity, decorView, windowManager);
		}
		// Delegating keeps the platform's normal inset handling for v.
		return v.onApplyWindowInsets(insets);
	}
}
