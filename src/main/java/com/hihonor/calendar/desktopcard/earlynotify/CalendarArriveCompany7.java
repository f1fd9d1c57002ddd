/*
 * Generic holder for one List<T> that stays null until the setter runs; the setter stores the
 * given list reference without copying it.
 */
package com.hihonor.calendar.desktopcard.earlynotify;

import java.util.List;

public class CalendarArriveCompany7<T> {
    private List<T> CalendarArriveCompany7;

    public List<T> getCalendarArriveCompany7() {
        return CalendarArriveCompany7;
    }

    public void setCalendarArriveCompany7(List<T> List) {
        this.CalendarArriveCompany7 = List;
    }
}
