package com.hihonor.calendar.myday.model;

/**
 * Birthday or anniversary reminder card, copied from the event.
 */
public class BirthdayReminderCard extends ReminderCard {
    private String title;

    private long startMillis;

    private long endMillis;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getStartMillis() {
        return startMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    @Override
    void setCardType() {
        this.mCardType = CARD_TYPE_BIRTHDAY;
    }
}
