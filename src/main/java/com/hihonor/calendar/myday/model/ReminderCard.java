/*
 * Base class of the reminder cards. Each subclass's setCardType runs from this constructor, so a
 * card's type is fixed when it is built. A start day is kept as a Julian day number, which is -1
 * until setJulianDay is called.
 */
package com.hihonor.calendar.myday.model;

import androidx.annotation.IntDef;

import com.hihonor.calendar.common.utils.CustTime;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class ReminderCard {

    public static final int CARD_TYPE_DEPARTURE = 0;
    public static final int CARD_TYPE_CONFLICT = 1;
    public static final int CARD_TYPE_WEATHER = 2;
    public static final int CARD_TYPE_BIRTHDAY = 3;
    public static final int CARD_TYPE_IMPORTANT = 4;
    public static final int CARD_TYPE_OUTDATED_TASK = 5;
    public static final int CARD_TYPE_FOOT_PRINT = 6;
    public static final int CARD_TYPE_UNKNOWN = -1;
    /**
     * Allowed card type values for lint checks. With source retention the annotation does not
     * exist at run time.
     */
    @IntDef({CARD_TYPE_DEPARTURE, CARD_TYPE_CONFLICT, CARD_TYPE_WEATHER,
        CARD_TYPE_BIRTHDAY, CARD_TYPE_IMPORTANT, CARD_TYPE_OUTDATED_TASK, CARD_TYPE_FOOT_PRINT, CARD_TYPE_UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReminderCardType {
    }
    public long id;

    protected int mCardType;
    // startTime (in Julian Days)
    protected long mStartJulianDay = -1;

    /**
     * The overridable call runs before subclass field initializers, so setCardType implementations
     * should only assign mCardType.
     */
    ReminderCard() {
        setCardType();
    }

    abstract void setCardType();

    public int getCardType() {
        return mCardType;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    protected void setJulianDay(long startTime) {
        // Passes the GMT offset of a CustTime built in GMT to CustTime.getJulianDay, which turns
        // the millisecond start time into a day number.
        CustTime currentTime = new CustTime("GMT");
        long offset = currentTime.getGmtoff();
        mStartJulianDay = CustTime.getJulianDay(startTime, offset);
    }

    public long getJulianDay() {
        return mStartJulianDay;
    }
}
