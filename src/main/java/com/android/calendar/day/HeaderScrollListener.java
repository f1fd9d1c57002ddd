/*
 * Accessibility virtual-view helper for a HeaderNumberView: a click at x, y on a virtual rect
 * selects the header day at that point.
 */
package com.android.calendar.day;

import ui.a11y.RectVirtualViewHelper;

final class HeaderScrollListener extends RectVirtualViewHelper {
    final HeaderNumberView headerView;

    HeaderScrollListener(HeaderNumberView headerView, HeaderNumberView headerNumberView) {
        super(headerNumberView);
        this.headerView = headerView;
    }

    @Override
    public final void clickAt(float x, float y) {
        HeaderNumberView.selectDayAt(this.headerView, x, y);
    }
}
