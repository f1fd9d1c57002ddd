/*
 * On click, pages the MonthAllView's month view based on its current view mode: mode 3 animates to
 * page 4, mode 6 animates to page 2, and any other mode does nothing.
 */
package com.android.calendar.month;

import android.view.View;

class SheetToggleClickListener implements View.OnClickListener {
    final MonthAllView monthAllView;

    SheetToggleClickListener(MonthAllView view) {
        this.monthAllView = view;
    }

    @Override
    public void onClick(View view) {
        if (MonthAllView.viewModeOf(this.monthAllView) == 3) {
            MonthAllView.monthViewOf(this.monthAllView).animateToPage(4);
        } else if (MonthAllView.viewModeOf(this.monthAllView) == 6) {
            MonthAllView.monthViewOf(this.monthAllView).animateToPage(2);
        }
    }
}
