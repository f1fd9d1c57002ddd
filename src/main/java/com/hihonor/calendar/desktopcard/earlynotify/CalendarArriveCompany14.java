/*
 * Generic holder for one List<T> that stays null until the setter runs; the setter stores the
 * given list reference without copying it.
 */
package com.hihonor.calendar.desktopcard.earlynotify;

import java.util.List;

public class CalendarArriveCompany14<T> {
    private List<T> CalendarArriveCompany14;

    public List<T> getCalendarArriveCompany14() {
        return CalendarArriveCompany14;
    }

    public void setCalendarArriveCompany14(List<T> List) {
        this.CalendarArriveCompany14 = List;
    }
}
