/*
 * Default month-view customization hooks that draw nothing and change nothing. The drawing, height
 * and overlap methods return the baseline, padding or height they receive. The service, callback,
 * launch and paint methods are empty. A caller can therefore invoke any hook unconditionally and
 * keep its own layout values unchanged.
 */
package com.android.calendar.month;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.format.Time;
import android.view.View;

import com.hihonor.calendar.common.utils.CalendarTime;

import java.util.ArrayList;

public class HwCustMonthView {
    private Context mContext;

    /**
     * Only the context is kept, and getContext returns it.
     */
    public HwCustMonthView(Context context, View view) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Leaves the given Paint untouched, so day numbers keep their default style.
     */
    public void setCustMonthNumberPaint(ArrayList<ArrayList<String>> monthlunar,
                                        boolean[] mFutureAlternative, int monthStartDay, int day,
                                        int todayIndex, Paint p) {
    }

    /**
     * Draws nothing and returns the baseline as given, so the caller continues layout as if no
     * India calendar content were present.
     */
    public float drawIndiaCalendarCanvas(Context context, Canvas canvas,
                                         float baseline, Paint iconPaint, Paint todayPaint,
                                         Rect r, Time today, int monthStartDay,
                                         boolean hasEvent, float todayBmpBottom,
                                         int selectDayNumber, float cellWidth, float cellHeight, int day) {
        return baseline;
    }

    /**
     * Pass-through: the event area height is computed from the baseline alone.
     */
    public float updateEventAreaAllEventHeight(Context context, float baseline,
                                               float eventSpacing) {
        return baseline;
    }

    /**
     * Returns listPadding unchanged, adding no cricket height.
     */
    public float updateEventAreaCricketAllEventHeight(Context context,
                                                      float listPadding) {
        return listPadding;
    }

    /**
     * Draws nothing and returns the given baseline.
     */
    public float drawCricketCanvas(Context context, Canvas canvas,
                                   float baseline, Paint iconPaint, Paint todayPaint,
                                   Rect r, Time today, int monthStartDay,
                                   boolean hasEvent, float todayBmpBottom,
                                   int selectDayNumber, float cellWidth, float cellHeight, int day) {
        return baseline;
    }

    public void updateIndiaEventView(Context context, CalendarTime day,
                                     MonthAllView.OnEventChangeListener mMonthDataListener) {

    }

    public void launchSpecificCalendar(Context mContext, int code, float x, float y) {

    }

    public void startCricketCallbacks() {
    }

    public void stopCricketCallbacks() {
    }

    /**
     * CalendarTime overload that, like the Time version, draws nothing and returns the baseline.
     */
    public float drawIndiaCalendarCanvas(Context mContext, Canvas canvas,
                                         float baseline, Paint iconPaint, Paint todayPaint,
                                         Rect r, CalendarTime today, int monthStartDay,
                                         boolean hasEvent, float topPadding,
                                         int selectDayNumber, float cellWidth, float cellHeight, int day) {

        return baseline;
    }

    /**
     * Returns the given height, so there is no overlap adjustment for the no-agenda view.
     */
    public float drawNoAgendaViewOverlap(Context context, float recommonHeight) {
        return recommonHeight;
    }

    /**
     * Same pass-through for the cricket variant.
     */
    public float drawNoAgendaCricketViewOverlap(Context context, float result) {
        return result;
    }

    /**
     * No service is bound or released by these three methods.
     */
    public void bindService(Context context) {
    }

    public void releaseIndiaCalendarService(Context context) {
    }

    public void releaseCricketCalendarService(Context context) {
    }
}
