/*
 * Gathers the conflict groups of a day's events into one ConflictReminderCard. getConflictCardData
 * delegates to filterConflictReminders, which scans the first inner list of the given events. For
 * each conflicting event not already inside a group found earlier, it takes that event's own
 * conflict list as a new group. The result is null when no group is found, otherwise a card
 * holding the groups and their count.
 */
package com.hihonor.calendar.myday.presenter;

import android.content.Context;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.myday.model.ConflictReminderCard;

import java.util.ArrayList;

public class ConflictDataHelper {
    private static final String TAG = "ConflictDataHelper";
    private Context mContext;

    public ConflictDataHelper(Context context) {
        mContext = context;
    }

    public ConflictReminderCard getConflictCardData(ArrayList<ArrayList<Event>> oneDayEvents) {
        return filterConflictReminders(oneDayEvents);
    }

    private ConflictReminderCard filterConflictReminders(
            ArrayList<ArrayList<Event>> oneDayEvents) {
        ArrayList<ArrayList<Event>> conflictReminders = new ArrayList<ArrayList<Event>>();

        // 创建一个副本用于遍历
        ArrayList<Event> copyEvents = new ArrayList<>(oneDayEvents.get(0));

        for (Event event : copyEvents) {
            // 跳过非冲突事件以及已归入某个冲突组的事件
            if (event == null || !event.isIsConflict()
                    || isContainedInConflictResults(conflictReminders, event)) {
                continue;
            }
            // The group is the event's own list object, not a copy, and an empty list adds
            // nothing. Example: if A's list is [A, B], then when B is reached it is already
            // contained, so only one group results.
            ArrayList<Event> conflictEvents = event.getConflictEvents();
            if (!conflictEvents.isEmpty()) {
                conflictReminders.add(conflictEvents);
            }
        }
        if (conflictReminders.size() == 0) {
            return null;
        }
        ConflictReminderCard conflictCardData = new ConflictReminderCard();
        conflictCardData.setList(conflictReminders);
        conflictCardData.setConflictCroupCount(conflictReminders.size());
        return conflictCardData;
    }

    private boolean isContainedInConflictResults(ArrayList<ArrayList<Event>> conflictResults,
            Event event) {
        for (ArrayList<Event> eventList : conflictResults) {
            // contains uses Event.equals, so membership follows whatever equality Event defines.
            if (eventList.contains(event)) {
                return true;
            }
        }
        return false;
    }
}
