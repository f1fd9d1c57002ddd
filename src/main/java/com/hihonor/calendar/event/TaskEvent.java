package com.hihonor.calendar.event;

/**
 * TaskEvent
 *
 * A to-do as the cards and widgets list it beside the day's events: its due time, state and
 * colour.
 */
public class TaskEvent {
    private long id;
    private String title;
    private long time;
    private boolean complete;
    private boolean important;
    private String uuid;
    private boolean allDay;
    private int startDay;
    private int reminderType;
    private int color;

    public TaskEvent() {
    }

    /**
     * importance 2 is the level shown as important.
     */
    public TaskEvent(long id, String title, long time, boolean complete, int importance, String uuid,
            boolean allDay, int startDay, int reminderType) {
        this.id = id;
        this.title = title;
        this.time = time;
        this.complete = complete;
        this.important = importance == 2;
        this.uuid = uuid;
        this.allDay = allDay;
        this.startDay = startDay;
        this.reminderType = reminderType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /**
     * A to-do has one time, so it also ends then.
     */
    public long getEndTime() {
        return time;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
