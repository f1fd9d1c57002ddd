/*
 * Offers a putFirstDayOfWeekToDB hook whose body here does nothing.
 */
package com.android.calendar.hap.subscription.holidays;

import android.content.Context;

public class HwCustSimCardStateChangedReceiver {
    public void putFirstDayOfWeekToDB(Context context) {
    }
}
