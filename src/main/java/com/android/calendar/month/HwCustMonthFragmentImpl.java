/*
 * Releases the India calendar and cricket services of the month view that a ViewSwitcher is
 * currently showing. Each release happens only when the matching app is reported installed and
 * enabled; the two checks run independently, so either, both or neither may fire.
 */
package com.android.calendar.month;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.android.calendar.HwCustCalendarUtils;

public class HwCustMonthFragmentImpl extends HwCustMonthFragment {

    @Override
    public void getViewAndReleaseService(Context context, ViewSwitcher switcher) {
        // A null context or application context ends the call before any check.
        if (context == null) {
            return;
        }
        Context applicationContext = context.getApplicationContext();
        if (applicationContext == null) {
            return;
        }

        if (HwCustCalendarUtils.getInstance().isIndiaCalendarInstalledAndEnabled(applicationContext) && switcher != null) {
            // The switcher's current view is cast to MonthView without a type check, so it must be
            // a MonthView.
            MonthView view = (MonthView) switcher.getCurrentView();
            if (view != null) {
                view.releaseIndiaService();
            }
        }

        if (HwCustCalendarUtils.getInstance().isIndiaSportsInstalledAndEnabled(applicationContext) && switcher != null) {
            MonthView view = (MonthView) switcher.getCurrentView();
            if (view != null) {
                view.releaseCricketService();
            }
        }
    }

}
