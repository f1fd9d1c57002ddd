package com.hihonor.calendar.myday.model;

/**
 * Departure reminder card: when to leave for an event's place, how long the drive takes (minutes) and how far it is (meters).
 */
public class DepartureReminderCard extends ReminderCard {
    public String location;

    public double destLatitude;

    public double destLongitude;

    public long departTime;

    public int costTime;

    public int distance;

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
        this.mCardType = CARD_TYPE_DEPARTURE;
    }
}
