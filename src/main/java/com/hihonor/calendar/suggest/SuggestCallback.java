/*
 * Single boolean callback; CalendarSuggestCard forwards its value to applySuggestion.
 */
package com.hihonor.calendar.suggest;

public interface SuggestCallback {
    void onUpdate(boolean z);
}
