// Stand-in for the vendor framework's locale data (ROM extension API, served by no registry): the
// ICU date symbols of a locale.
package com.hihonor.android.icu.libcore;

import android.icu.text.DateFormatSymbols;

import java.util.Locale;

public class LocaleDataEx {
    private final DateFormatSymbols symbols;

    private LocaleDataEx(Locale locale) {
        symbols = new DateFormatSymbols(locale);
    }

    public static LocaleDataEx get(Locale locale) {
        return new LocaleDataEx(locale == null ? Locale.getDefault() : locale);
    }

    /** Full stand-alone weekday names; index 1 is Sunday, index 0 is empty. */
    public String[] getLongStandAloneWeekdayNames() {
        return symbols.getWeekdays(DateFormatSymbols.STANDALONE, DateFormatSymbols.WIDE);
    }
}
