/*
 * Keeps the footprint desktop card's state in the private preferences file "current_show_work":
 * the card data as JSON, the notify time and the tomorrow start time. The tomorrow card helper
 * shares that file but uses different keys. displayFootprintCard runs on the calendar thread pool,
 * reads the two stored times and fills in defaults derived from the start of tomorrow. It then
 * either runs DisplayFootprintCardTask, when the current time lies strictly between the two times,
 * or deletes the card through DesktopCardManager. The card-data and notify-time methods cache the
 * preferences handle lazily, so a helper built with a null context still works once a later call
 * passes a non-null one.
 */
package com.hihonor.calendar.desktopcard.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.hihonor.calendar.common.utils.CalendarThreadPool;
import com.hihonor.calendar.common.utils.Log;
import com.hihonor.calendar.desktopcard.DesktopCardManager;
import com.hihonor.calendar.desktopcard.model.FootprintEntry;
import com.hihonor.calendar.desktopcard.task.DisplayFootprintCardTask;
import com.hihonor.calendar.desktopcard.task.DisplayTomorrowCardTask;
import com.hihonor.calendar.myday.presenter.FootDataHelper;

/**
 * footprint card helper
 */
public class FootprintCardHelper {
    /**
     * The prefix keeps the footprint notify time separate from the tomorrow card's notify_milltime
     * in the same preferences file.
     */
    public static final String NOTIFY_MILLTIME = "footprint_notify_milltime";
    private static final String TAG = "FootprintCardHelper";
    /**
     * Zero is both the result for a null context and the "not set" marker that
     * displayFootprintCard replaces with a default.
     */
    private static final long DEFAULT_MILLTIME = 0;
    public static final String TOMORROW_START_MILLTIME = "footprint_tomorrow_start_milltime";
    /**
     * Null only when the constructor got a null context; the card-data and notify-time methods
     * fill it on first use.
     */
    private SharedPreferences mSharedPreferences;

    /**
     * constructor
     *
     * @param context context
     */
    public FootprintCardHelper(Context context) {
        if (context != null) {
            mSharedPreferences = context.getSharedPreferences("current_show_work",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * set footprint card data
     *
     * @param context       context
     * @param footprintData footprint card entry
     */
    public void setFootprintCardData(Context context, FootprintEntry footprintData) {
        if (context == null) {
            return;
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("current_show_work",
                    Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();

        Gson gson = new Gson();
        // The whole entry is stored as one JSON string. apply commits to memory at once and writes
        // to disk asynchronously, so a read straight after sees the new value.
        String json = gson.toJson(footprintData);
        editor.putString("footprint_card_json_data", json);
        editor.apply();
    }

    /**
     * get footprint card data
     *
     * @param context context
     * @return card entry
     */
    public FootprintEntry getFootprintCardData(Context context) {
        if (context == null) {
            return new FootprintEntry();
        }
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("current_show_work",
                    Context.MODE_PRIVATE);
        }
        String json = mSharedPreferences.getString("footprint_card_json_data", "");
        // With nothing stored, a fresh empty entry is returned, the same as for a null context, so
        // neither of these paths returns null.
        if (TextUtils.isEmpty(json)) {
            return new FootprintEntry();
        }

        Gson gson = new Gson();
        return gson.fromJson(json, FootprintEntry.class);
    }

    /**
     * set notify time
     *
     * @param context  content
     * @param milltime notify time
     */
    public void setNotifyTime(Context context, long milltime) {
        if (context == null) {
            return;
        }
        Log.info(TAG, "setNotifyTime begin");
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("current_show_work",
                    Context.MODE_PRIVATE);
        }

        SharedPreferences.Editor editor = mSharedPreferences.edit();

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

        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences("current_show_work",
                    Context.MODE_PRIVATE);
        }
        return mSharedPreferences.getLong(NOTIFY_MILLTIME, DEFAULT_MILLTIME);
    }

    /**
     * set tomorrow start time
     *
     * @param context  context
     * @param milltime tomorrow start time
     */
    public void setTomorrowStartTime(Context context, long milltime) {
        if (context == null) {
            return;
        }
        Log.i(TAG, "setTomorrowStartTime = " + milltime);
        // Unlike the card-data and notify-time methods, the start-time methods fetch the
        // preferences on each call instead of using the cached field; both read the same file.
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
     * dismiss card
     *
     * @param context context
     */
    public void dismissCard(Context context) {
        if (context == null) {
            Log.error(TAG, "dismissCard context is null");
            return;
        }
        DesktopCardManager.getInstance(context).deleteCard2(4, null);
    }

    /**
     * display foot card
     *
     * @param context
     * @param isNeedCompareSp
     */
    public void displayFootprintCard(Context context, boolean isNeedCompareSp) {
        // Passing 0 as type makes DisplayFootprintCardTask receive false as its second argument.
        displayFootprintCard(context, isNeedCompareSp, 0);
    }

    /**
     * display foot card
     *
     * @param context
     * @param isNeedCompareSp
     * @param type            method use
     */
    public void displayFootprintCard(Context context, boolean isNeedCompareSp, int type) {
        // The whole decision runs on the thread pool, so this method returns before the card is
        // shown or removed.
        CalendarThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // When footprints are unsupported, the card is neither updated nor dismissed.
                if (!FootDataHelper.isSupportFoot()) {
                    Log.error(TAG, "displayFootprintCard failed, is not support outdoorMode.");
                    return;
                }
                long tomorrowBeginTime = DisplayTomorrowCardTask.getTomorrowStartMillis();
                long notifyTime = getNotifyTime(context);
                // if notifyTime is 0, set it to 3h before tomorrow begin.
                if (notifyTime == DEFAULT_MILLTIME
                        || notifyTime > tomorrowBeginTime) {
                    // A notify time later than tomorrow's start is also replaced. The offset is
                    // 1000*60*60*3 = 10800000 ms, so if tomorrowBeginTime is midnight, the notify
                    // time becomes 21:00 today.
                    notifyTime = tomorrowBeginTime - 1000 * 60 * 60 * 3;
                }

                long startTime = getTomorrowStartTime(context);
                if ((startTime == DEFAULT_MILLTIME)
                        || (startTime > tomorrowBeginTime)) {
                    // A missing or too-late start time becomes one millisecond before tomorrow
                    // begins, so by default the display window closes at the end of today.
                    startTime = tomorrowBeginTime - 1;
                }

                long currentTimeMillis = System.currentTimeMillis();
                Log.info(TAG, "startTime = " + startTime + ", currentTimeMillis = "
                        + currentTimeMillis
                        + ", notifyTime = " + notifyTime + ", isNeedCompareSp = " + isNeedCompareSp
                        + " displayMode:" + type);
                // The card is updated only while notifyTime < now < startTime. With the defaults
                // above, a check at 22:00 updates it, and one at 20:00, or at exactly startTime,
                // dismisses it.
                if ((currentTimeMillis < startTime) && (currentTimeMillis > notifyTime)) {
                    Log.info(TAG, "update footprint card");
                    new DisplayFootprintCardTask(context, type != 0,
                            isNeedCompareSp).execute();
                    return;
                } else if ((currentTimeMillis >= startTime) || (currentTimeMillis <= notifyTime)) {
                    Log.info(TAG, "dismiss footprint card");
                    dismissCard(context);
                } else {
                    return;
                }
            }
        });
    }
}
