package com.android.calendar;

import com.hihonor.calendar.R;

/**
 * The attribute sets the app's own views read in their constructors; each view reads the
 * attributes by their index in its set (res/values/view_attrs.xml keeps that order).
 */
public final class CalendarStyleables {
    public static final int[] PrintView = R.styleable.CalendarPrintView;

    public static final int[] ColorChipStyle = R.styleable.CalendarColorChipStyle;

    public static final int[] HwDatePicker = R.styleable.CalendarHwDatePicker;

    public static final int[] BackgroundImageCellView = R.styleable.CalendarBackgroundImageCellView;

    public static final int[] BackgroundColorCellView = R.styleable.CalendarBackgroundColorCellView;

    public static final int[] StarBarView = R.styleable.CalendarStarBarView;

    public static final int[] RemoteViewTimeLine = R.styleable.CalendarRemoteViewTimeLine;

    public static final int[] subheader = R.styleable.CalendarSubheader;

    private CalendarStyleables() {
    }
}
