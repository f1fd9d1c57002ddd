/*
 * Day list item with view type 1 that keeps a position and a list of event groups, where each
 * group is itself a list of events.
 */
package com.hihonor.calendar.myday.model;

import com.hihonor.calendar.event.Event;

import java.util.ArrayList;

public final class GroupedEventItem extends DayItem {
    @Override
    void initType() {
        viewType = 1;
    }

    private int position;
    private ArrayList<ArrayList<Event>> groups;

    public final int getPosition() {
        return position;
    }

    public final ArrayList<ArrayList<Event>> getGroups() {
        return groups;
    }

    public final void setPosition(int position) {
        this.position = position;
    }


    /**
     * Stores the given list itself, so later changes by the caller show through getGroups.
     */
    public final void setGroups(ArrayList<ArrayList<Event>> tempGroups) {
        groups = tempGroups;
    }

}
