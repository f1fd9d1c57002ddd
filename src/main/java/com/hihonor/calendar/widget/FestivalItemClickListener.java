/*
 * Handles a tap in the festival list. It highlights the row, then records the chosen title and
 * time on the fragment. Row 0 is replaced by the earliest festival dated today or later. If the
 * host activity exists, it pushes the choice to the activity and reports the action. It then hands
 * the save and the widget refresh to WidgetCardUpdater on the thread pool.
 */
package com.hihonor.calendar.widget;

import android.view.View;
import android.widget.AdapterView;

import com.hihonor.calendar.common.utils.CalendarReporter;
import com.hihonor.calendar.common.utils.ThreadPoolManager;
import com.hihonor.calendar.widget.event.important.ImportantEventWidgetProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

class FestivalItemClickListener implements AdapterView.OnItemClickListener {

    final FestivalFragment fragment;

    FestivalItemClickListener(FestivalFragment festivalFragment) {
        this.fragment = festivalFragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        boolean isUpcomingFestival = false;
        FestivalFragment festivalFragment = this.fragment;
        // Sets the highlight and redraws before any state is saved.
        FestivalFragment.getAdapter(festivalFragment).setSelectedPosition(position);
        FestivalFragment.getAdapter(festivalFragment).notifyDataSetChanged();
        // The title first comes from the adapter row; row 0 may replace it below.
        FestivalFragment.setSelectedTitle(festivalFragment,
                FestivalFragment.getAdapter(festivalFragment).getItem(position));
        long[] timestamps = EditPadgeActivity.dateTimestamps;
        long todayZero = ImportantEventWidgetProvider.getTodayZero();
        // Only positions 0 to 30 are looked up in EditPadgeActivity.dateTimestamps; any other
        // position stores time 0.
        if (position >= 31 || position < 0) {
            FestivalFragment.setSelectedTime(festivalFragment, 0L);
        } else {
            FestivalFragment.setSelectedTime(festivalFragment, timestamps[position]);
            if (position == 0) {
                // The first entry stands for the nearest festival that has not passed yet
                ArrayList arrayList = new ArrayList(FestivalDates.festivalMap.entrySet());
                // Sorts the festival entries by ascending time, so the loop finds the earliest one
                // that qualifies first.
                Collections.sort(arrayList, new Comparator() {
                    @Override
                    public final int compare(Object first, Object second) {
                        Map.Entry entry = (Map.Entry) first;
                        Map.Entry entry2 = (Map.Entry) second;
                        return ((Long) entry.getValue()).compareTo((Long) entry2.getValue());
                    }
                });
                for (int index = 0; index < arrayList.size(); index++) {
                    // The >= keeps a festival dated today: with today at midnight T and entries
                    // T-1 day, T and T+5 days, the loop picks T. If none qualifies, timestamps[0],
                    // the row title and false remain.
                    if (((Long) ((Map.Entry) arrayList.get(index)).getValue()).longValue() >= todayZero) {
                        FestivalFragment.setSelectedTime(festivalFragment,
                                ((Long) ((Map.Entry) arrayList.get(index)).getValue()).longValue());
                        FestivalFragment.setSelectedTitle(festivalFragment,
                                (String) ((Map.Entry) arrayList.get(index)).getKey());
                        isUpcomingFestival = true;
                        break;
                    }
                }
            }
        }
        // Without a host activity the highlight still changes, but nothing is saved or broadcast.
        if (FestivalFragment.getHostActivity(festivalFragment) != null) {
            FestivalFragment.getHostActivity(festivalFragment).clearCardStatus();
            // The selected time is passed as both start and end.
            FestivalFragment.getHostActivity(festivalFragment).setEventTimeAndTitle(
                    FestivalFragment.getSelectedTime(festivalFragment),
                    FestivalFragment.getSelectedTime(festivalFragment),
                    FestivalFragment.getSelectedTitle(festivalFragment));
            FestivalFragment.getHostActivity(festivalFragment).setOnActivityResultInfo(
                    FestivalFragment.getSelectedTime(festivalFragment));
            CalendarReporter.reportImportantCardOperate(2, 0);
            // The flag becomes the event_id written by the updater; the updater reads title and
            // time from the fragment when it runs.
            ThreadPoolManager.getInstance().execute(new WidgetCardUpdater(festivalFragment, isUpcomingFestival));
        }
    }
}
