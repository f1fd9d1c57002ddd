package com.android.calendar.month;

/**
 * Supplies the current view mode and whether the provider is enabled.
 */
public interface ViewModeProvider {

    int getCurrentViewMode();

    boolean isEnabled();
}
