/*
 * Default event-info hooks that do nothing or return false, so event-info behaviour stays
 * unchanged unless a subclass overrides them.
 */
package com.android.calendar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class HwCustEventInfoFragment {
    public void initCustView(Activity activity, View view, long startMillis) {
    }

    public boolean hideEditShareMenu(boolean isBusyPeriod, Context context) {
        return false;
    }

    public boolean hiddenControl() {
        return false;
    }

    public void handleCustProposeTime(View v, int month, int monthDayIndex) {
    }
}
