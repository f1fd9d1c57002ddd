/*
 * Global layout listener that, on every layout pass of the observed view tree, passes the describe
 * item to its logWindowFrame helper.
 */
package com.hihonor.calendar.editevent.eventitem;

import android.view.ViewTreeObserver;

public final class DescribeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final DescribeEditEventItem describeItem;

    public DescribeLayoutListener(DescribeEditEventItem describeItem) {
        this.describeItem = describeItem;
    }

    @Override
    public final void onGlobalLayout() {
        DescribeEditEventItem.logWindowFrame(describeItem);
    }
}
