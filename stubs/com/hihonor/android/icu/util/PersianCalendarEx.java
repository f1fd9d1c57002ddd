// Stand-in for the vendor framework's Persian calendar factory (ROM extension API, served by no
// registry): the platform ICU Persian calendar.
package com.hihonor.android.icu.util;

import android.icu.util.Calendar;
import android.icu.util.PersianCalendar;

import java.util.Locale;

public final class PersianCalendarEx {
    private PersianCalendarEx() {
    }

    public static Calendar getPersianCalendar(Locale locale) {
        return new PersianCalendar(locale);
    }
}
