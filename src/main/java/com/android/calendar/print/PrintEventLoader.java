/*
 * Background task that passes a caller-supplied list and event type to EventDataHelper.loadEvents,
 * then calls finishLoadAsync on the PrintView with the page position, both on whichever thread
 * runs it.
 */
package com.android.calendar.print;

import android.content.Context;

import com.hihonor.calendar.event.Event;

import app.calendar.eventdata.EventDataHelper;

import java.util.ArrayList;

public final class PrintEventLoader implements Runnable {
    private ArrayList<Event> events;

    private Context context;

    private int type;

    private int position;

    private PrintView view;

    public PrintEventLoader(Context mContext, ArrayList<Event> mEvents, int mType, PrintView mView, int mPosition) {
        context = mContext;
        type = mType;
        events = mEvents;
        view = mView;
        position = mPosition;
    }

    @Override
    public void run() {
        EventDataHelper.loadEvents(context, events, type);
        view.finishLoadAsync(position);
    }
}
