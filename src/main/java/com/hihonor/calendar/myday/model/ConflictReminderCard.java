/*
 * Reminder card holding groups of events, where each inner list is one group, plus a group count.
 * The count is stored apart from the list and is not computed from it. The inherited constructor
 * calls setCardType, which fixes this card's type to the conflict value.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.event.Event;

import java.util.ArrayList;

public class ConflictReminderCard extends ReminderCard {
    private ArrayList<ArrayList<Event>> list;

    private int conflictCroupCount;

    public ArrayList<ArrayList<Event>> getList() {
        return list;
    }

    public void setList(ArrayList<ArrayList<Event>> list) {
        this.list = list;
    }

    @Override
    void setCardType() {
        this.mCardType = CARD_TYPE_CONFLICT;
    }

    public int getConflictCroupCount() {
        return conflictCroupCount;
    }

    public void setConflictCroupCount(int conflictCroupCount) {
        this.conflictCroupCount = conflictCroupCount;
    }
}
