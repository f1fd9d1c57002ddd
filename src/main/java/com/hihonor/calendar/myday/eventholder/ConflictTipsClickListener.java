/*
 * Handles taps on the tips text of a conflict card. It records a report event and logs the tap.
 * Once the holder has a fragment listener, it asks the MydayFragment behind that listener to show
 * the conflict groups of the item captured at bind time.
 */
package com.hihonor.calendar.myday.eventholder;

import android.view.View;

import com.android.calendar.month.MonthActionAdapter;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.myday.model.GroupedEventItem;
import com.hihonor.calendar.myday.view.MyDayReminderCardView;
import com.hihonor.calendar.myday.view.MydayFragment;

final class ConflictTipsClickListener implements View.OnClickListener {
    private static final String TAG = "MyDayReminderConflictCardHolder";

    final MyDayConflictEventHolder holder;
    final GroupedEventItem model;

    ConflictTipsClickListener(MyDayConflictEventHolder receiver, GroupedEventItem model) {
        this.holder = receiver;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        CalendarReporter.reportTypeQuotedAlt(2);
        CalendarLog.logInfoDetail(TAG, "mItemTipsView onclick");
        // The fragment listener is read through the holder's static accessor. It stays null until
        // setListeners has been called on the holder, so a tap before that only reports and logs.
        boolean hasFragmentListener = MyDayConflictEventHolder.getFragmentListener(this.holder) != null;
        if (hasFragmentListener) {
            MonthActionAdapter fragmentListener = MyDayConflictEventHolder.getFragmentListener(this.holder);
            // The listener's target is cast to MydayFragment, so setListeners must receive an
            // adapter whose target is that fragment, or the cast throws ClassCastException.
            MydayFragment.showConflicts((MydayFragment) fragmentListener.target, this.model.getGroups());
            MyDayConflictEventHolder.getCardListener(this.holder).getClass();
            int viewType = MyDayReminderCardView.DEFAULT_VIEW_TYPE;
        }
    }
}
