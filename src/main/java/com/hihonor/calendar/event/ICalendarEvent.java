/*
 * Adds getters for event details to the base event contract, plus a settable position, the only
 * value callers can change through it.
 */
package com.hihonor.calendar.event;

public interface ICalendarEvent extends IBaseEvent {
    long getId();
    long getCalendarId();
    String getAccountType();
    long getEnd();
    String getTitle();
    String getDescription();
    String getLocation();
    boolean isBirthday();
    boolean isLunarEvent();
    int getPosition();
    void setPosition(int position);
    String getRepeatRule();

    boolean isMeetingEvent();

}
