/*
 * Plain holder for one local calendar record. Its owner account, sync id and account sequence are
 * filled through setters, and the request presenter reads them back when a pushed event file is
 * downloaded. ownerAccount decides whether that download happens at all, and syncId names the
 * saved .ics file.
 */
package com.hihonor.calendar.wps.model.bean;

import androidx.constraintlayout.motion.widget.q_2;

public class CalendarInfo {
    private String accountSeq;
    private String calendarId;
    private String displayName;
    private String ownerAccount;
    private String syncId;

    public String getAccountSeq() {
        return this.accountSeq;
    }

    public String getCalendarId() {
        return this.calendarId;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public String getOwnerAccount() {
        return this.ownerAccount;
    }

    public String getSyncId() {
        return this.syncId;
    }

    public void setAccountSeq(String accountSeq) {
        this.accountSeq = accountSeq;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setOwnerAccount(String ownerAccount) {
        this.ownerAccount = ownerAccount;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    @Override
    public String toString() {
        // The first four fields are appended quoted in a fixed order, so a null field shows as the
        // text null.
        StringBuilder builder = new StringBuilder("CalendarInfo{calendarId='").append(this.calendarId)
                .append("', syncId='").append(this.syncId).append("', ownerAccount='").append(this.ownerAccount)
                .append("', displayName='").append(this.displayName).append("', accountSeq='");
        return q_2.c(this.accountSeq, "'}", builder);
    }
}
