/*
 * Generic holder for one List<T> that stays null until the setter runs; the setter stores the
 * given list reference without copying it.
 */
package com.hihonor.calendar.desktopcard.earlynotify;

import java.util.List;

public class CalendarArriveCompany9<T> {
    private List<T> CalendarArriveCompany9;

    public List<T> getCalendarArriveCompany9() {
        return CalendarArriveCompany9;
    }

    public void setCalendarArriveCompany9(List<T> List) {
        this.CalendarArriveCompany9 = List;
    }
}
