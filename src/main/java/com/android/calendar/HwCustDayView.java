/*
 * Default day-view hook that keeps a context, reports no holiday colouring and leaves weekend
 * paint unchanged.
 */
package com.android.calendar;

import android.content.Context;
import android.graphics.Paint;

public class HwCustDayView {
    private Context mContext;

    public HwCustDayView(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isShowHolidayColor() {
        return false;
    }

    public void setCustWeekendDayColor(int index, Paint paint) {
    }
}
