/*
 * Generic holder for one List<T> that stays null until the setter runs; the setter stores the
 * given list reference without copying it.
 */
package com.hihonor.calendar.desktopcard.earlynotify;

import java.util.List;

public class CalendarArriveCompany3<T> {
    private List<T> CalendarArriveCompany3;

    public List<T> getCalendarArriveCompany3() {
        return CalendarArriveCompany3;
    }

    public void setCalendarArriveCompany3(List<T> List) {
        this.CalendarArriveCompany3 = List;
    }
}
