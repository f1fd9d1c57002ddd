package com.hihonor.calendar.event.utils;

/**
 * gotoDayView
 *
 */
public interface GotoDayViewListener {

    /**
     * gotoView
     *
     */
    void gotoView();
}
