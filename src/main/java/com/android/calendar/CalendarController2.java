package com.android.calendar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.android.calendar.hap.subscription.calendars.ICalLocalCalendar;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.helper.EventDataHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads event instances on one background thread (like AOSP EventLoader). The thread runs between
 * startBackgroundThread (also named start/register/acquire/onPageStart/loadEvents by callers) and
 * stopBackgroundThread (stop/unregister/release/onPageEnd). Only the newest request ends with its
 * success callback; older ones get the cancel callback. Callbacks run on the main thread.
 */
public class CalendarController2 {
    private static final String TAG = "CalendarController2";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AtomicInteger sequenceNumber = new AtomicInteger();
    private final LinkedBlockingQueue<Request> queue = new LinkedBlockingQueue<>();
    private LoaderThread thread;
    private String tag = TAG;

    public CalendarController2(Context context) {
        this.context = context == null ? null : context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
    }

    /** Nothing to prepare before the thread starts; kept for callers. */
    public void initialize() {
    }

    public void setTag(String tag) {
        this.tag = tag == null ? TAG : tag;
    }

    public synchronized void startBackgroundThread() {
        if (thread != null && thread.isAlive() && !thread.stopping) {
            return;
        }
        thread = new LoaderThread(this);
        thread.start();
    }

    public void startBackgroundThread(String callerTag) {
        CalendarLog.logInfoDetail(TAG, "start for " + callerTag);
        startBackgroundThread();
    }

    public void start() {
        startBackgroundThread();
    }

    public void register(String callerTag) {
        startBackgroundThread(callerTag);
    }

    public void acquire(String callerTag) {
        startBackgroundThread(callerTag);
    }

    public void onPageStart(String callerTag) {
        startBackgroundThread(callerTag);
    }

    public void loadEvents(String callerTag) {
        startBackgroundThread(callerTag);
    }

    /** Requests already queued are still processed; later ones wait for the next start. */
    public synchronized void stopBackgroundThread() {
        if (thread != null) {
            thread.stopping = true;
            queue.offer(new Request(0, 0, 0, null, thread, null, false));
            thread = null;
        }
    }

    public void stopBackgroundThread(String callerTag) {
        CalendarLog.logInfoDetail(TAG, "stop for " + callerTag);
        stopBackgroundThread();
    }

    public void unregister(String callerTag) {
        stopBackgroundThread(callerTag);
    }

    public void release(String callerTag) {
        stopBackgroundThread(callerTag);
    }

    public void onPageEnd(String callerTag) {
        stopBackgroundThread(callerTag);
    }

    /** Loads numDays days of instances from startDay (Julian day) into events. */
    public void loadEventsInBackground(int numDays, ArrayList<Event> events, int startDay,
            Runnable successCallback, Runnable cancelCallback) {
        queryEvents(numDays, events, startDay, successCallback, cancelCallback, false);
    }

    /**
     * Fills each day's map, for numDays days from startDay (Julian day), with that day in the
     * calendar shown beside the Gregorian one (year, month and monthday); a day that calendar does
     * not cover keeps its map empty. Runs on the calling background thread; success then runs on
     * the main thread.
     */
    public void loadCalendarsInBackground(int numDays, ArrayList<HashMap<String, String>> calendars, int startDay,
            Runnable success, Runnable cancel) {
        ICalLocalCalendar localCalendar = new ICalLocalCalendar(context);
        localCalendar.onResume();
        for (int i = 0; i < numDays && i < calendars.size(); i++) {
            HashMap<String, String> day = localCalendar.getCalendarInfo(startDay + i);
            if (day != null) {
                calendars.get(i).putAll(day);
            }
        }
        handler.post(success);
    }

    public void loadInBackground(int numDays, ArrayList<Event> events, int startDay,
            Runnable successCallback, Runnable cancelCallback) {
        queryEvents(numDays, events, startDay, successCallback, cancelCallback, false);
    }

    /** As loadEventsInBackground; withAttendees also loads the attendees' names. */
    public void queryEvents(int numDays, ArrayList<Event> events, int startDay,
            Runnable successCallback, Runnable cancelCallback, boolean withAttendees) {
        int id = sequenceNumber.incrementAndGet();
        queue.offer(new Request(id, startDay, numDays, events, successCallback, cancelCallback, withAttendees));
        synchronized (this) {
            if (thread == null) {
                startBackgroundThread();
            }
        }
    }

    private void process(Request r) {
        try {
            if (r.withAttendees) {
                EventDataHelper.loadEventsWithAttendees(context, r.events, r.startDay, r.numDays, r.id, sequenceNumber);
            } else {
                EventDataHelper.loadEvents(context, r.events, r.startDay, r.numDays, r.id, sequenceNumber);
            }
        } catch (RuntimeException e) {
            CalendarLog.logErrorDetail(tag, "load events failed: " + e);
        }
        Runnable callback = r.id == sequenceNumber.get() ? r.success : r.cancel;
        if (callback != null) {
            handler.post(callback);
        }
    }

    private static final class Request {
        final int id;
        final int startDay;
        final int numDays;
        final ArrayList<Event> events;
        final Runnable success;
        final Runnable cancel;
        final boolean withAttendees;

        Request(int id, int startDay, int numDays, ArrayList<Event> events, Runnable success,
                Runnable cancel, boolean withAttendees) {
            this.id = id;
            this.startDay = startDay;
            this.numDays = numDays;
            this.events = events;
            this.success = success;
            this.cancel = cancel;
            this.withAttendees = withAttendees;
        }

        boolean isShutdown() {
            return events == null;
        }
    }

    private static final class LoaderThread extends Thread {
        private final CalendarController2 owner;
        volatile boolean stopping;

        LoaderThread(CalendarController2 owner) {
            super("CalendarController2-loader");
            this.owner = owner;
            setDaemon(true);
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                try {
                    Request r = owner.queue.take();
                    if (r.isShutdown()) {
                        if (r.success == this) {
                            return;
                        }
                        ((Thread) r.success).interrupt();
                        continue;
                    }
                    owner.process(r);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
