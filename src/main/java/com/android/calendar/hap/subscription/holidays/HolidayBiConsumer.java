package com.android.calendar.hap.subscription.holidays;

import android.os.Parcel;

import java.util.HashMap;
import java.util.List;
import java.util.function.BiConsumer;

/**
 * BiConsumer that either fills a holiday map (kind 0) or writes string pairs into a Parcel.
 *
 */
public final class HolidayBiConsumer implements BiConsumer {
    public final int kind;
    public final Object target;

    /**
     * constructor
     *
     * @param target Object
     * @param kind int
     */
    public HolidayBiConsumer(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 casts target to HashMap and expects an Integer key with a List value. Any other kind
     * casts target to Parcel and writes key then value, so a reader must read two strings in that
     * order.
     */
    @Override
    public final void accept(Object arg0, Object arg1) {
        switch (this.kind) {
            case 0:
                ICalHolidayCalendar.fillHolidayMap((HashMap) this.target, (Integer) arg0, (List) arg1);
                return;
            default:
                ((Parcel) this.target).writeString ((String) arg0);
                ((Parcel) this.target).writeString ((String) arg1);
                return;
        }
    }
}
