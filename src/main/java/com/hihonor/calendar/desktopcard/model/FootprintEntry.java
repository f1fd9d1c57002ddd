package com.hihonor.calendar.desktopcard.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Footprint card data: the day ("yyyy-MM-dd") it was shown for. Stored as JSON and compared with
 * the current entry to skip showing the same card twice.
 */
public class FootprintEntry implements Serializable {
    private String date;

    public void setDate(String date) {
        this.date = date;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FootprintEntry)) {
            return false;
        }
        return Objects.equals(date, ((FootprintEntry) obj).date);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(date);
    }
}
