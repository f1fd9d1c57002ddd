package com.android.calendar.hap.subscription;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.android.calendar.hap.subscription.holidays.ICalHolidayCalendar;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.holiday.HolidaysAndCountrysBean;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Loads the holidays of the countries the user subscribed to, day by day, on one background
 * thread, in request order; the callbacks are posted to the main thread.
 */
public class SubscriptionEventLoader {
    private static final String TAG = "SubscriptionEventLoader";

    private final ICalHolidayCalendar mHolidayCalendar;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final LinkedBlockingQueue<Runnable> mLoaderQueue = new LinkedBlockingQueue<>();

    private LoaderThread mLoaderThread;

    private LoaderThread mStoppingThread;

    public SubscriptionEventLoader(Context context) {
        mHolidayCalendar = new ICalHolidayCalendar(context);
    }

    /**
     * Rereads the chosen countries and reloads their holidays when they changed or when
     * {@code forceRefresh}.
     */
    public void onResume(boolean forceRefresh) {
        mHolidayCalendar.onResume(forceRefresh);
    }

    public void startBackgroundThread() {
        if (mStoppingThread != null && mLoaderQueue.remove(LoaderThread.SHUTDOWN)) {
            mLoaderThread = mStoppingThread;
            mStoppingThread = null;
            return;
        }
        mStoppingThread = null;
        mLoaderThread = new LoaderThread(mLoaderQueue);
        mLoaderThread.start();
    }

    /**
     * Requests already queued still run before the thread ends.
     */
    public void stopBackgroundThread() {
        if (mLoaderThread != null) {
            mLoaderThread.shutdown();
            mStoppingThread = mLoaderThread;
            mLoaderThread = null;
        }
    }

    /**
     * Fills, for each of {@code numDays} days from the Julian day {@code startDay}, the list at that
     * index of {@code titles} with the day's holiday names and of {@code countries} with their
     * country codes (one list per day, made by the caller). Ends with {@code successCallback}, or
     * with {@code cancelCallback} when no country's holidays are shown.
     */
    public void loadHolidaysInBackground(final int numDays, final ArrayList titles,
            final ArrayList countries, final int startDay, final Runnable successCallback,
            final Runnable cancelCallback) {
        Runnable request = () -> {
            boolean loaded = false;
            for (int i = 0; i < numDays && i < titles.size() && i < countries.size(); i++) {
                HolidaysAndCountrysBean bean = mHolidayCalendar.getHodildayInfo(startDay + i);
                if (bean != null) {
                    loaded = true;
                    ((ArrayList<String>) titles.get(i)).addAll(bean.getHolidays());
                    ((ArrayList<String>) countries.get(i)).addAll(bean.getCountrys());
                }
            }
            Runnable callback = loaded ? successCallback : cancelCallback;
            if (callback != null) {
                mHandler.post(callback);
            }
        };
        try {
            mLoaderQueue.put(request);
        } catch (InterruptedException e) {
            Log.e(TAG, "loadHolidaysInBackground() interrupted!");
        }
    }

    private static class LoaderThread extends Thread {
        private static final Runnable SHUTDOWN = () -> { };

        private final LinkedBlockingQueue<Runnable> mQueue;

        LoaderThread(LinkedBlockingQueue<Runnable> queue) {
            mQueue = queue;
        }

        void shutdown() {
            try {
                mQueue.put(SHUTDOWN);
            } catch (InterruptedException e) {
                Log.e(TAG, "LoaderThread.shutdown() interrupted!");
            }
        }

        @Override
        public void run() {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            while (true) {
                try {
                    Runnable request = mQueue.take();
                    if (request == SHUTDOWN) {
                        return;
                    }
                    request.run();
                } catch (InterruptedException e) {
                    Log.e(TAG, "background thread interrupted!");
                }
            }
        }
    }
}
