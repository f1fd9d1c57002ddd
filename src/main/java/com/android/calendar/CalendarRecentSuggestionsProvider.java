/*
 * Recent-query search suggestion provider; onCreate sets up the charset configuration, then
 * registers the search authority before the base provider starts.
 */
package com.android.calendar;

import android.content.SearchRecentSuggestionsProvider;

import com.hihonor.calendar.common.utils.CalendarLog;

public class CalendarRecentSuggestionsProvider extends SearchRecentSuggestionsProvider {
    public static final int MODE = 1;

    @Override  //SearchRecentSuggestionsProvider
    public boolean onCreate() {
        try {
            CharsetConfig.init();
        } catch (NoSuchMethodError unused) {
            CalendarLog.logWarnMessage("CalendarRecentSuggestionsProvider:", "No static method createObj");
        }
        setupSuggestions(AppContext.getSearchAuthority(getContext()), 1);
        return super.onCreate();
    }
}
