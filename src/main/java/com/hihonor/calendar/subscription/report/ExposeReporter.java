/*
 * Takes the view of each newly exposed list item from the exposure tracker.
 */
package com.hihonor.calendar.subscription.report;

import android.view.View;

public class ExposeReporter {
    public void reportExposure(View view) {
    }
}
