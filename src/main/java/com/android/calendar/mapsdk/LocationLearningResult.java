/*
 * Holds two lists of learned location results, one of behaviour results and one of calendar
 * results, and toString reports their sizes.
 */
package com.android.calendar.mapsdk;

import java.util.ArrayList;
import java.util.List;

public class LocationLearningResult {
    private List<BehavResult> resultFromBehav;
    private List<CalendarResult> resultFromCalendar;

    public List<BehavResult> getResultFromBehav() {
        List<BehavResult> list = this.resultFromBehav;
        // A missing list gives a new empty list on every call, so items added to it are not kept.
        // Only a list passed to the setter is returned by reference.
        return list == null ? new ArrayList<>(0) : list;
    }

    public List<CalendarResult> getResultFromCalendar() {
        List<CalendarResult> list = this.resultFromCalendar;
        return list == null ? new ArrayList<>(0) : list;
    }

    public void setResultFromBehav(List<BehavResult> list) {
        this.resultFromBehav = list;
    }

    public void setResultFromCalendar(List<CalendarResult> list) {
        this.resultFromCalendar = list;
    }

    @Override
    public String toString() {
        int behavCount;
        StringBuilder builder = new StringBuilder("LocationLearningResult { resultFromBehav = ");
        List<BehavResult> list = this.resultFromBehav;
        // Null lists count as 0. With no behaviour list and three calendar results, the text is
        // LocationLearningResult { resultFromBehav = 0, resultFromCalendar = 3 }.
        int calendarCount = 0;
        if (list != null) {
            behavCount = list.size();
        } else {
            behavCount = 0;
        }
        builder.append(behavCount);
        builder.append(", resultFromCalendar = ");
        List<CalendarResult> list2 = this.resultFromCalendar;
        if (list2 != null) {
            calendarCount = list2.size();
        }
        builder.append(calendarCount);
        builder.append(" }");
        return builder.toString();
    }

    public class CalendarResult {}

    public class BehavResult {}
}
