/*
 * Mutable holder for one birthday event row: BirthdayUtils.getCalendarBirthdayEvents fills its
 * package-private fields by cursor column position, and getUniqueKey joins four of them into one
 * string key.
 */
package com.hihonor.calendar.birthday;

import java.util.Objects;

public final class BirthdayEvent {
    long rawContactId;
    String lunarAndTime;
    String birthdayUuid;
    long dtStart;
    int eventType;
    String accountName;
    String syncData5;
    int eventId;
    int flags;
    long notificationTime;

    /**
     * Example: syncData5 "abc", accountName "Phone", eventType 0 and eventId 5 give
     * "abc_Phone_0_5"; a null string field appears as "null".
     */
    public final String getUniqueKey() {
        return syncData5 + "_" + accountName
                + "_" + eventType + "_" + eventId;
    }

    @Override
    public final String toString() {
        StringBuilder birthdayEvent = new StringBuilder();
        birthdayEvent.append("{ ")
                .append("uuid").append("=")
                .append(Objects.toString(null)).append(" ")
                .append("rawContactId").append("=").append(rawContactId).append(" ")
                .append("}");
        return birthdayEvent.toString();
    }
}
