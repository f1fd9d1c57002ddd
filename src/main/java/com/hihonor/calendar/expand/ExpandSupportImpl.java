/*
 * Supplies every event or task field that ExpandFoldAnimHelper reads when it fills the expanded
 * card: location, title, account details, colors, meeting and attendee data, conflict and priority
 * state, template and time range.
 */
package com.hihonor.calendar.expand;

/**
 * 折叠展开扩展性接口
 *
 */

public interface ExpandSupportImpl {
    CharSequence getLocation();

    boolean isIsConflict();

    String getServiceKey();

    boolean isImportantEvent();

    String getAccountType();

    String getAccountName();

    int getConflictTag();

    long getId();

    long getBegin();

    String getTitle();

    int getDisplayColor();

    String getDisplayName();

    CharSequence getDescription();

    String getMeetingLink();

    String getOrganizer();

    String getAttendees();

    String getCalCloudDataName();

    String getCalendarUuid();

    long getEnd();

    String getMessage();

    int getEventTemplate();

    boolean isBirthday();

    int getEventSelfAttendeeStatus();

    String getCloudDataJson();
}
