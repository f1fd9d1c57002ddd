/*
 * Extends the day model with a widget state chosen from three constants for loading, no events and
 * events.
 */
package com.hihonor.calendar.desktopcard.model;

public class TodayCardModel extends DayBaseModel {

    /**
     * LOADING
     */
    public static final int WIDGET_LOADING = 0;

    /**
     * NOEVENTS
     */
    public static final int WIDGET_NOEVENTS = 1;

    /**
     * EVENTS
     */
    public static final int WIDGET_EVENTS = 2;

    /**
     * Starts in the events state until set otherwise.
     */
    private int widgetState = WIDGET_EVENTS;

    public int getWidgetState() {
        return widgetState;
    }

    public void setWidgetState(int widgetState) {
        this.widgetState = widgetState;
    }
}
