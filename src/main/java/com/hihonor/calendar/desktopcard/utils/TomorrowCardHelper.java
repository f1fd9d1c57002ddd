/*
 * Keeps the tomorrow desktop card's state in the private preferences file "current_show_work",
 * which it shares with the footprint helper. It stores the work type, the card data as JSON, and
 * the notify, tomorrow start and wake-up times. Each getter returns zero, or
 * TOMORROW_CARD_TYPE_EVENT_NOMAL for the work type, when the value is unset or the context is
 * null. Every accessor opens the preferences afresh, so the class holds no state of its own.
 * displayTomorrowCard runs on the calendar thread pool and derives a display window from the
 * stored notify and start times. Inside the window it posts the early notification and runs
 * DisplayTomorrowCardTask; outside it, it deletes the card and cancels the early notification.
 */
package com.hihonor.calendar.desktopcard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.earlynotify.BrainEarlyNotify;
import com.hihonor.calendar.desktopcard.model.TomorrowCardEntry;
import com.hihonor.calendar.desktopcard.task.DisplayTomorrowCardTask;

/**
 * tomorrow card helper
 */
public class TomorrowCardHelper {
    /**
     * Keys in the shared preferences file. The footprint helper stores its times under
     * footprint_-prefixed keys, so the two cards keep separate values.
     */
    public static final String COLUMN_WORK_TYPE = "tomorrow_work_type";
    public static final String NOTIFY_MILLTIME = "notify_milltime";
    public static final String TOMORROW_START_MILLTIME = "tomorrow_start_milltime";
    public static final String TOMORROW_WAKE_UP_MILLTIME = "tomorrow_wakeup_milltime";
    public static final String TOMORROW_CARD_JSON_DATA = "tomorrow_card_json_data";
    private static final int CARD_DISPLAY_MISS_NUM = 4;
    private static final int CARD_DISPLAY_MAX_NUM = 2;
    private static final String TAG = "TomorrowCardHelper";
    /**
     * Zero is both the null-context result and the "not set" value that displayTomorrowCard
     * replaces with a default.
     */
    private static final long DEFAULT_MILLTIME = 0;
    private static final String KEY_BUNDLE_STATE = "state";
    /**
     * Work-type values stored under COLUMN_WORK_TYPE; TOMORROW_CARD_TYPE_EVENT_NOMAL (2) is also
     * what getTomorrowWorkType returns when nothing is stored or the context is null.
     */
    public static final int TOMORROW_CARD_TYPE_NO_EVENT = -1;
    public static final int TOMORROW_CARD_TYPE_EVENT_FREE_DAY = 0;
    public static final int TOMORROW_CARD_TYPE_EVENT_EARLY = 1;
    public static final int TOMORROW_CARD_TYPE_EVENT_NOMAL = 2;

    /**
     * get tomorrow work type
     *
     * @param context context
     * @return tomorrow work type
     */
    public int getTomorrowWorkType(Context context) {
        if (context == null) {
            return TOMORROW_CARD_TYPE_EVENT_NOMAL;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);

        return sharedPreferences.getInt(COLUMN_WORK_TYPE, TOMORROW_CARD_TYPE_EVENT_NOMAL);
    }

    /**
     * set tomorrow work type
     *
     * @param context  context
     * @param workType tomorrow work type
     */
    public void setTomorrowWorkType(Context context, int workType) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor et = sharedPreferences.edit();
        et.putInt(COLUMN_WORK_TYPE, workType);
        et.apply();
    }

    /**
     * set tomorrow card data
     *
     * @param context   context
     * @param cardEntry tomorrow card entry
     */
    public void setTomorrowCardData(Context context, TomorrowCardEntry cardEntry) {
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        Gson gson = new Gson();
        // The entry is stored as one JSON string and apply writes it asynchronously;
        // getTomorrowCardData parses it back into the same type with Gson.
        String json = gson.toJson(cardEntry);
        editor.putString(TOMORROW_CARD_JSON_DATA, json);

        editor.apply();
    }

    /**
     * get tomorrow card data
     *
     * @param context context
     * @return tomorrow card entry
     */
    public TomorrowCardEntry getTomorrowCardData(Context context) {
        if (context == null) {
            return new TomorrowCardEntry();
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        String json = sharedPreferences.getString(TOMORROW_CARD_JSON_DATA, "");
        // An empty stored string, like a null context, yields a new empty TomorrowCardEntry
        // instead of null.
        if (TextUtils.isEmpty(json)) {
            return new TomorrowCardEntry();
        }

        Gson gson = new Gson();
        return gson.fromJson(json, TomorrowCardEntry.class);
    }

    /**
     * set notify time
     *
     * @param context context
     * @param milltime notify time
     */
    public void setNotifyTime(Context context, long milltime) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "setNotifyTime begin");
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putLong(NOTIFY_MILLTIME, milltime);
        editor.apply();
    }

    /**
     * get notify time
     *
     * @param context context
     * @return notify time
     */
    public long getNotifyTime(Context context) {
        if (context == null) {
            return DEFAULT_MILLTIME;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(NOTIFY_MILLTIME, DEFAULT_MILLTIME);
    }

    /**
     * set tomorrow start time
     *
     * @param context context
     * @param milltime tomorrow start time
     */
    public void setTomorrowStartTime(Context context, long milltime) {
        if (context == null) {
            return;
        }
        Log.i(TAG, "setTomorrowStartTime = " + milltime);
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();

        edit.putLong(TOMORROW_START_MILLTIME, milltime);
        edit.apply();
    }

    /**
     * get tomorrow start time
     *
     * @param context context
     * @return tomorrow start time
     */
    public long getTomorrowStartTime(Context context) {
        if (context == null) {
            return DEFAULT_MILLTIME;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);

        return sharedPreferences.getLong(TOMORROW_START_MILLTIME, DEFAULT_MILLTIME);
    }

    /**
     * set tomorrow wakup time
     *
     * @param context context
     * @param milltime milltime
     */
    public void setTomorrowWakeupTime(Context context, long milltime) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "setTomorrowWakeupTime begin");
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // displayTomorrowCard does not use the wake-up time; only getTomorrowWakeupTime reads it
        // back.
        editor.putLong(TOMORROW_WAKE_UP_MILLTIME, milltime);
        editor.apply();
    }

    /**
     * get tomorrow wakup time
     *
     * @param context context
     * @return tomorrow wakup time
     */
    public long getTomorrowWakeupTime(Context context) {
        if (context == null) {
            return DEFAULT_MILLTIME;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("current_show_work",
                Context.MODE_PRIVATE);
        return sharedPreferences.getLong(TOMORROW_WAKE_UP_MILLTIME, DEFAULT_MILLTIME);
    }

    /**
     * dismiss card
     *
     * @param context context
     */
    public void dismissCard(Context context) {
        if (context == null) {
            Log.e(TAG, "dismissCard context is null");
            return;
        }
        // displayTomorrowCard calls this on every time outside its window and then also cancels
        // the early notification.
        DesktopCardManager.getInstance(context).deleteCard(1);
    }

    /**
     * display tomorrow card
     *
     * @param context
     * @param isNeedCompareSp
     */
    public void displayTomorrowCard(Context context, boolean isNeedCompareSp) {
        // Passing 0 as type makes DisplayTomorrowCardTask receive false as its third argument.
        displayTomorrowCard(context, isNeedCompareSp, 0);
    }

    /**
     * display tomorrow card
     *
     * @param context
     * @param isNeedCompareSp
     * @param type            DisplayTomorrowCardTask's method mode
     */
    public void displayTomorrowCard(Context context, boolean isNeedCompareSp, int type) {
        // The decision runs on the thread pool, so this method returns before the card is updated
        // or removed.
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long tomorrowBeginTime = DisplayTomorrowCardTask.getTomorrowBeginTime();
                long notifyTime = getNotifyTime(context);
                // if notifyTime is 0, set it to 3h before tomorrow begin.
                if (notifyTime == TomorrowCardHelper.DEFAULT_MILLTIME
                        || notifyTime > tomorrowBeginTime) {
                    // A notify time later than tomorrow's beginning is also replaced. The offset
                    // is 1000*60*60*3 = 10800000 ms, so if tomorrowBeginTime is midnight, the
                    // notify time becomes 21:00 today.
                    notifyTime = tomorrowBeginTime - 1000 * 60 * 60 * 3;
                }

                long startTime = getTomorrowStartTime(context);
                if ((startTime == TomorrowCardHelper.DEFAULT_MILLTIME)
                        || (startTime > tomorrowBeginTime)) {
                    // A missing or too-late start time becomes one millisecond before tomorrow
                    // begins, so by default the window closes at the end of today.
                    startTime = tomorrowBeginTime - 1;
                }

                long currentTimeMillis = System.currentTimeMillis();
                Log.info(TAG, "startTime = " + startTime + ", currentTimeMillis = "
                        + currentTimeMillis
                        + ", notifyTime = " + notifyTime + ", isNeedCompareSp = " + isNeedCompareSp
                        + " displayMode:" + type);
                // The card is updated only while notifyTime < now < startTime. With the defaults,
                // a check at 22:00 updates it, while 20:00, or exactly startTime, falls through to
                // dismissal. The early notification is posted with false before the task runs.
                if ((currentTimeMillis < startTime) && (currentTimeMillis > notifyTime)) {
                    Log.i(TAG, "update tomorrow card");
                    BrainEarlyNotify.getInstance().postEarlyNotification(false);
                    new DisplayTomorrowCardTask(context,
                            2,
                            type != 0, isNeedCompareSp).execute();
                } else if ((currentTimeMillis < startTime) && (currentTimeMillis > notifyTime)) {
                    return;
                } else {
                    // Every time outside the window ends here: the card is deleted and any early
                    // notification is cancelled.
                    Log.i(TAG, "dismiss tomorrow card");
                    dismissCard(context);
                    BrainEarlyNotify.getInstance().cancelEarlyNotification();
                }
            }
        });
    }
}
