package com.android.calendar.print;

import android.content.Context;

import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.helper.EventDataHelper;

import java.util.ArrayList;

/**
 * Fills the given list with events for one Julian day, then notifies the view with the type.
 * finishLoadAsync runs only after loading has returned, on the same thread.
 */
public class PrintLoadRunnable implements Runnable {
    private Context mContext;
    private ArrayList<Event> mEvents;
    private int mJulianDay;
    private PrintView mPrintView;
    private int mType;

    public PrintLoadRunnable(Context context, ArrayList<Event> events, int day,
            PrintView printView, int type) {
        mContext = context;
        mJulianDay = day;
        mEvents = events;
        mPrintView = printView;
        mType = type;
    }

    @Override
    public void run() {
        EventDataHelper.loadEvent(mContext, mEvents, mJulianDay);
        mPrintView.finishLoadAsync(mType);
    }
}
