/*
 * No-op hook for releasing month-view services; HwCustMonthFragmentImpl overrides it.
 */
package com.android.calendar.month;

import android.content.Context;
import android.widget.ViewSwitcher;

public class HwCustMonthFragment {

    public void getViewAndReleaseService(Context context, ViewSwitcher switcher) {
    }

}
