package com.android.calendar;

/**
 * Device feature flags read by the vCalendar import. softbankRegion marks a device sold for the
 * Softbank carrier, whose phones write all-day events in their own form; other devices leave it
 * false.
 */
public final class FeatureConfig {
    public static boolean softbankRegion = false;

    private FeatureConfig() {
    }
}
