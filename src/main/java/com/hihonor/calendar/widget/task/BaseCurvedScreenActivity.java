/*
 * Lets subclasses react to curved display edges by reporting the edge widths whenever window
 * insets reach the decor view. The listener is installed in onCreate and removed in onDestroy.
 */
package com.hihonor.calendar.widget.task;

import android.os.Bundle;

import com.hihonor.android.view.DisplaySideRegionEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.baseactivity.BaseActionbarActivity;

/**
 * BaseCurvedScreenActivity
 */
public abstract class BaseCurvedScreenActivity extends BaseActionbarActivity {
    private void dealWithCurvedScreen(DisplaySideRegionEx displaySideRegionEx) {
        if (displaySideRegionEx == null) {
            CalendarLog.logInfo("BaseCurvedScreenActivity", "is not Curved Screen ");
        } else {
            CalendarLog.logInfo("BaseCurvedScreenActivity", "is Curved Screen ");
            // Widths of side regions 0 and 2 are passed as leftWidth and rightWidth. A null region
            // means no curved edges, and no callback is made.
            onCurvedSideWidths(displaySideRegionEx.getSideWidth(0),
                displaySideRegionEx.getSideWidth(2));
        }
    }

    protected abstract void onCurvedSideWidths(int leftWidth, int rightWidth);
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The listener replaces the decor view's default inset handling, so it calls
        // onApplyWindowInsets itself to keep that behavior.
        getWindow().getDecorView().setOnApplyWindowInsetsListener((view, insets) -> {
            if (view != null && view.getRootWindowInsets() != null) {
                DisplaySideRegionEx displaySideRegionEx = WindowManagerEx.LayoutParamsEx.getDisplaySideRegion(insets);
                dealWithCurvedScreen(displaySideRegionEx);
            }
            if (view != null && insets != null) {
                return view.onApplyWindowInsets(insets);
            }
            return insets;
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared before super so the decor view no longer holds the lambda, which references this
        // activity.
        getWindow().getDecorView().setOnApplyWindowInsetsListener(null);
        super.onDestroy();
    }
}
