/*
 * Callbacks through which a view receives the label animation's progress, start and end.
 */
package com.hihonor.calendar.animation;

/**
 * animator task
 */
public interface CalendarLabelWidthAnimaListener {

    void onAnimaUpdate(boolean toDay, float value);

    void onAnimaStart();

    void onAnimaEnd();
}
