package com.hihonor.calendar.common.utils;

/**
 * The location page's reports: a search, and a pick from the suggested, history or known
 * addresses. Each goes out as CalendarReporter's location report of the same kind.
 */
public final class StatisticsReporter {
    private StatisticsReporter() {
    }

    public static void reportSearchLocation() {
        CalendarReporter.reportEditLocation();
    }

    public static void reportSelectSuggestAddress() {
        CalendarReporter.reportMapSuggestItemClick();
    }

    public static void reportSelectHistoryAddress() {
        CalendarReporter.reportNearbyOrHistoryItemClick();
    }

    public static void reportSelectKnownAddress() {
        CalendarReporter.reportLocationItemClick();
    }
}
