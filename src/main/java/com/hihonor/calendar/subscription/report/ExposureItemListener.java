/*
 * Reports each visible list position to an ExposeReporter at most once. Reported positions are
 * kept in a list shared with the exposure tracker.
 */
package com.hihonor.calendar.subscription.report;

import android.view.View;


import java.util.List;

final class ExposureItemListener extends ExposureTracker.VisibleItemBinder {
    final List exposedPositions;
    final ExposeReporter reporter;

    ExposureItemListener(List list, ExposeReporter exposeReporter) {
        this.exposedPositions = list;
        this.reporter = exposeReporter;
    }

    @Override
    public final void bindView(int i, View view) {
        List list = this.exposedPositions;
        // If position 3 is already in the list, the method returns. Otherwise the view is reported
        // first and 3 is added afterwards.
        if (list.contains(Integer.valueOf(i))) {
            return;
        }
        this.reporter.reportExposure(view);
        list.add(Integer.valueOf(i));
    }
}
