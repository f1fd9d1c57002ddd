/*
 * Click listener for the tips text of a departure reminder card. It logs the tap, then passes the
 * event item it was built with to the holder's static showMap, together with that holder.
 */
package com.hihonor.calendar.myday.eventholder;

import android.view.View;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.myday.model.EventItem;

final class DepartureTipsClickListener implements View.OnClickListener {
    private static final String TAG = "MyDayReminderDepartureEventHolder";

    final ReminderDepartureEventHolder holder;
    final EventItem model;

    DepartureTipsClickListener(ReminderDepartureEventHolder receiver, EventItem model) {
        this.holder = receiver;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        CalendarLog.logInfoDetail(TAG, "mItemTipsView onclick");
        ReminderDepartureEventHolder.showMap(this.holder, this.model);
    }
}
