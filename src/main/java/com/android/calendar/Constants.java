package com.android.calendar;

/**
 * Constants read by the vCalendar export and the older vCalendar parsers. OPERATOR_SOFTBANK is
 * FeatureConfig's Softbank region flag.
 */
public final class Constants {
    public static final boolean OPERATOR_SOFTBANK = FeatureConfig.softbankRegion;

    private Constants() {
    }
}
