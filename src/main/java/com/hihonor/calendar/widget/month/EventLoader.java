/*
 * Runs calendar queries on one background thread fed by a blocking queue, and posts results
 * through a Handler bound to the thread that built the loader. Event-list requests carry an id
 * from an atomic counter, and only the newest one posts its success callback; older ones post
 * their cancel callback. Event-day requests fill a boolean flag per day of a page, and a new one
 * for a widget removes and skips any still queued for that widget. startBackgroundThread must run
 * before anything queued is processed, and stopBackgroundThread queues a marker that ends the
 * worker.
 */
package com.hihonor.calendar.widget.month;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Process;
import android.provider.CalendarContract;

import com.hihonor.calendar.PrivacyUtil;
import com.hihonor.calendar.common.utils.CommonUtils;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.event.Event;
import com.hihonor.calendar.event.ImportantTypeHelper;
import com.hihonor.calendar.event.helper.EventDataHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class EventLoader {
    /**
     * Highest flag index written per instance, so a page covers day offsets 0 to 41.
     */
    private static final int DURATION_DAY_PER_ONE_PAGE = 41;

    private static final String TAG = "MonthWidgetEventLoader";

    private static final int MIN_DURATION = 0;

    private LoaderThread mEventThread;

    private Context mContext;

    /**
     * The no-argument Handler uses the constructing thread's Looper, so the loader must be built
     * on a Looper thread such as the main thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Incremented once per loadEventsInBackground call, and read after a load to tell whether a
     * newer request has arrived since.
     */
    private AtomicInteger mSequenceNumber = new AtomicInteger();

    private LinkedBlockingQueue<LoadRequest> mLoaderQueue;

    private ContentResolver mResolver;

    public EventLoader(Context context) {
        mContext = context;
        mLoaderQueue = new LinkedBlockingQueue<>();
        mResolver = context.getContentResolver();
    }

    public void stopBackgroundThread() {
        if (mEventThread != null) {
            mEventThread.shutdown();
        }
    }

    public void startBackgroundThread() {
        // The thread shares mLoaderQueue, so requests queued before this call are processed once
        // it runs.
        mEventThread = new LoaderThread(mLoaderQueue, this);
        mEventThread.start();
    }

    public void loadEventsInBackground(final int numDays, ArrayList<Event> events, int start, Runnable successRunnable, Runnable cancelRunnable) {
        final int id = mSequenceNumber.incrementAndGet();
        final LoadEventCallback callback = new LoadEventCallback(successRunnable, cancelRunnable);
        final LoadEventsRequest request = new LoadEventsRequest(id, start, numDays, events, callback);
        try {
            // If interrupted, the request is dropped and neither callback is posted.
            mLoaderQueue.put(request);
        } catch (InterruptedException e) {
            Log.e(TAG, "loadEventsInBackground() interrupted!");

        }
    }

    public void loadEventDaysInBackground(int widgetId, final int start, final boolean[] mIsEventDays, final Runnable callback, final Runnable skipCallback) {
        // A page always asks for 42 days, whatever the caller needs.
        final LoadEventDaysRequest request = new LoadEventDaysRequest(widgetId, start, 42, mIsEventDays, callback);
        request.setSkipCallback(skipCallback);
        try {
            // 同一个小部件只保留最新的请求
            Iterator<LoadRequest> iterator = mLoaderQueue.iterator();
            while(iterator.hasNext()) {
                LoadRequest loadRequest = iterator.next();
                if (loadRequest instanceof LoadEventDaysRequest && ((LoadEventDaysRequest)loadRequest).mWidgetId == widgetId) {
                    ((LoadEventDaysRequest)loadRequest).skipRequest(EventLoader.this);
                    iterator.remove();
                }
            }
            mLoaderQueue.put(request);
        } catch (InterruptedException e) {
            Log.e(TAG, "loadEventDaysInBackground() interrupted!");
        }
    }

    /**
     * processRequest runs on the worker thread, and skipRequest runs when a queued request is
     * superseded.
     */
    private interface LoadRequest {
        void processRequest(EventLoader eventLoader);

        void skipRequest(EventLoader eventLoader);
    }

    /**
     * Marker only: the worker returns when it takes one, so both methods do nothing.
     */
    private static class ShutdownRequest implements LoadRequest {
        @Override
        public void processRequest(EventLoader eventLoader) {
            // 无需apply,定义为空值
        }

        @Override
        public void skipRequest(EventLoader eventLoader) {
            // 无需apply,定义为空值
        }
    }

    private static class LoaderThread extends Thread {
        EventLoader mEventLoader;

        LinkedBlockingQueue<LoadRequest> mQueue;

        LoaderThread(LinkedBlockingQueue<LoadRequest> queue, EventLoader mEventLoader) {
            mQueue = queue;
            this.mEventLoader = mEventLoader;
        }

        public void shutdown() {
            try {
                // The marker goes behind pending requests, so those ahead of it are still
                // processed and any queued after it are not.
                mQueue.put(new ShutdownRequest());
            } catch (InterruptedException e) {
                Log.e(EventLoader.TAG, "LoaderThread.shutdown() interrupted!");
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                try {
                    LoadRequest request = mQueue.take();
                    // Each taken request is processed in FIFO order until a ShutdownRequest is
                    // taken, and the last one taken is handled after the loop. Example: with queue
                    // [A, Shutdown], A is processed, Shutdown is taken, the queue is empty, and
                    // the thread returns.
                    while (!mQueue.isEmpty()) {
                        if (request instanceof LoadEventsRequest) {
                            request.processRequest(mEventLoader);
                        } else if (request instanceof LoadEventDaysRequest) {
                            request.processRequest(mEventLoader);
                        }
                        if (request instanceof ShutdownRequest) {
                            return;
                        }
                        request = mQueue.take();
                    }
                    if (request instanceof ShutdownRequest) {
                        return;
                    }
                    request.processRequest(mEventLoader);
                } catch (InterruptedException ex) {
                    Log.error(EventLoader.TAG, "background LoaderThread interrupted!");
                } catch (IllegalStateException e) {
                    Log.error(EventLoader.TAG, "Cursor is not initialized correctly");
                }
            }
        }
    }

    /**
     * Bundles both runnables, which the LoadEventsRequest constructor copies into its own fields.
     */
    private static class LoadEventCallback {
        Runnable successCallback;
        Runnable cancelCallback;
        LoadEventCallback(Runnable successCallback, Runnable cancelCallback) {
            this.successCallback = successCallback;
            this.cancelCallback = cancelCallback;
        }
    }

    private static class LoadEventsRequest implements LoadRequest {
        private int startDay;

        private int numDays;

        private int id;

        private ArrayList<Event> events;

        private Runnable successCallback;

        private Runnable cancelCallback;

        LoadEventsRequest(int id, int startDay, int numDays, ArrayList<Event> events, LoadEventCallback loadEventsCallback) {
            this.id = id;
            this.startDay = startDay;
            this.numDays = numDays;
            this.events = events;
            this.successCallback = loadEventsCallback.successCallback;
            this.cancelCallback = loadEventsCallback.cancelCallback;
        }

        @Override
        public void processRequest(EventLoader eventLoader) {
            EventDataHelper.loadEvents(eventLoader.mContext, events, startDay, numDays, id, eventLoader.mSequenceNumber);
            // If another loadEventsInBackground call ran during the load, the counter has moved
            // past this id and the cancel callback is posted instead. Example: id 3 with the
            // counter now at 4 posts cancelCallback.
            if (id == eventLoader.mSequenceNumber.get()) {
                eventLoader.mHandler.post(successCallback);
            } else {
                eventLoader.mHandler.post(cancelCallback);
            }

        }

        @Override
        public void skipRequest(EventLoader eventLoader) {
            eventLoader.mHandler.post(cancelCallback);
        }
    }

    private static class LoadEventDaysRequest implements LoadRequest {
        private boolean[] mIsEventDays;

        private int mStartDay;

        private int mNumDays;

        private int mWidgetId;

        private Runnable mUiCallback;

        private Runnable mSkipCallback;

        public static final String[] EVENT_PROJECTION = {
                "allDay"
        };

        public static final String EVENT_SELECTION = "_id =?";

        LoadEventDaysRequest(int widgetId, int startDay, int numDays, boolean[] days, Runnable uiCallback) {
            this.mStartDay = startDay;
            this.mNumDays = numDays;
            this.mIsEventDays = days;
            this.mUiCallback = uiCallback;
            this.mWidgetId = widgetId;
        }

        /**
         * Each instance row supplies its Julian start day, end day and event id.
         */
        private static final String[] PROJECTION = new String[]{
                "startDay",
                "endDay",
                "event_id"
        };

        private void setSkipCallback(Runnable callback) {
            this.mSkipCallback = callback;
        }

        @Override
        public void processRequest(EventLoader eventLoader) {
            Handler handler = eventLoader.mHandler;
            ContentResolver cr = eventLoader.mResolver;
            // Without a context, either calendar permission or the user's privacy consent, the UI
            // callback is still posted and the flags are left as they were.
            if (eventLoader.mContext == null || !CommonUtils.hasPermission(eventLoader.mContext, CommonUtils.CALENDARPERMISSIONS[0])
                    || !CommonUtils.hasPermission(eventLoader.mContext, CommonUtils.CALENDARPERMISSIONS[1]) || !PrivacyUtil.isUserAgree(eventLoader.mContext)) {
                handler.post(mUiCallback);
                return;
            }
            Cursor cursor = null;
            try {
                // The window spans numDays + 1 days past the start, so a start of 2460000 with 42
                // days gives an end day of 2460043. Both days are converted to milliseconds as
                // query bounds.
                int endDay = mStartDay + mNumDays + 1;
                // When ignored events are hidden, rows with conflict_tag 1 are also excluded.
                String testSql = ImportantTypeHelper.isHideIgnoredEvent(eventLoader.mContext)
                        ? "visible=1 and deleted=0 AND conflict_tag!=1"
                        : "visible=1 and deleted=0";
                CustTime time = new CustTime();
                time.setJulianDay(mStartDay);
                long begin = time.toMillis(true);
                time.setJulianDay(endDay);
                long end = time.toMillis(true);

                // Appending begin and end to the Instances URI makes the provider expand recurring
                // events into the instances that fall in that window.
                Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
                ContentUris.appendId(builder, begin);
                ContentUris.appendId(builder, end);
                try {
                    cursor = cr.query(builder.build(), PROJECTION, testSql, null,
                            "startDay");
                } catch (SecurityException e) {
                    Log.e("EventLoader", "Some permission error may happened!");
                }

                if (cursor == null) {
                    handler.post(mUiCallback);
                    return;
                }
                final int startDayIndex = cursor.getColumnIndexOrThrow("startDay");
                final int endDayIndex = cursor.getColumnIndexOrThrow("endDay");
                final int eventIdIndex = cursor.getColumnIndexOrThrow("event_id");
                while (cursor.moveToNext()) {
                    final int eventId = cursor.getInt(eventIdIndex);
                    int startDay = cursor.getInt(startDayIndex);
                    final int endDayEvent = cursor.getInt(endDayIndex);

                    // 将事件跨越的天数限制在当前页面范围内
                    int firstIndex = startDay - mStartDay > 0 ? startDay - mStartDay : 0;
                    int lastIndex = (endDayEvent - mStartDay < DURATION_DAY_PER_ONE_PAGE) ? (endDayEvent - mStartDay) : DURATION_DAY_PER_ONE_PAGE;
                    for (int i = firstIndex;  i <= lastIndex ; i++) {
                        mIsEventDays[i] = true;
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Posted only after the cursor is closed in the finally block.
            handler.post(mUiCallback);
        }

        @Override
        public void skipRequest(EventLoader eventLoader) {
            // The skip callback is optional, because setSkipCallback may be given null.
            if (mSkipCallback != null) {
                eventLoader.mHandler.post(mSkipCallback);
            }
        }
    }

}
