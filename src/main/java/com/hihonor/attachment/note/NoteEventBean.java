package com.hihonor.attachment.note;

/**
 * The event as the note pad receives it: NoteHelperImpl fills it from the event view and sends it
 * as JSON (Gson, field names as keys) in the editor intent's EXTRA_TEXT.
 */
public class NoteEventBean {
    private long begin;
    private long end;
    private String eventUuid;
    private String syncId;
    private String title;
    private String address;
    private String time;
    private String desc;
    private int color;
    private String attendees;

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setEventUuid(String eventUuid) {
        this.eventUuid = eventUuid;
    }

    public void setSyncId(String syncId) {
        this.syncId = syncId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setAttendees(String attendees) {
        this.attendees = attendees;
    }
}
