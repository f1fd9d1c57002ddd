/*
 * Runnable passed as the cancel callback of the background event load; it only logs how many
 * events the shared result list holds.
 */
package com.hihonor.calendar.myday.presenter;

import com.hihonor.calendar.common.utils.CalendarLog;

import java.util.ArrayList;

final class CancelLoadCallback implements Runnable {
    final ArrayList list;

    CancelLoadCallback(ArrayList list) {
        this.list = list;
    }

    @Override
    public final void run() {
        CalendarLog.logInfoDetail("MyDayPresenter", "cancel callback size:"
                + list.size());
    }
}
