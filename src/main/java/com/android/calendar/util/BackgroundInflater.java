/*
 * Keeps one pre-inflated event detail view and one pad event dialog view in static slots, inflated
 * off the main thread by AsyncLayoutInflater with a shared themed context. A getter hands out the
 * current view, empties its slot and starts inflating a replacement, so the next request may get
 * null if that inflation has not finished. The store methods put views into the slots and ignore
 * their layoutId argument. cleanAndCache drops both slots and the theme wrapper so later
 * inflations build a new wrapper.
 */
package com.android.calendar.util;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.a_2;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;

public class BackgroundInflater {

    private static final String TAG = "BackgroundInflater";

    /**
     * Built lazily by getThemeContext and shared by every inflation until cleanAndCache resets it.
     */
    private static Context sThemeContext;

    private static View sEventInfoView;

    private static View sEventInfoPadView;

    public static void storePadEventInfoView(int layoutId, View view) {
        sEventInfoPadView = view;
    }

    public static void storePadEventInfoViewFromAll(int layoutId, View view) {
        sEventInfoPadView = view;
    }

    public static void storeEventInfoViewFromAll(int layoutId, View view) {
        sEventInfoView = view;
    }

    /**
     * init cache.
     *
     * @param context context
     */
    public static synchronized void cacheAll(Context context) {
        // Inflation finishes asynchronously, so both slots can still be empty when this method
        // returns.
        AsyncLayoutInflater calendarAsyncLayoutInflater = new AsyncLayoutInflater(getThemeContext(context));
        calendarAsyncLayoutInflater.inflate(R.layout.event_info, null,
                new a_2(5));

        calendarAsyncLayoutInflater = new AsyncLayoutInflater(getThemeContext(context));
        calendarAsyncLayoutInflater.inflate(R.layout.pad_event_info_dialog, null,
                new androidx.appcompat.widget.b_2());
    }

    private static synchronized void cacheEventInfo(Context context) {
        AsyncLayoutInflater calendarAsyncLayoutInflater = new AsyncLayoutInflater(getThemeContext(context));
        calendarAsyncLayoutInflater.inflate(R.layout.event_info, null,
                new androidx.appcompat.view.menu.a_2(6));
    }

    private static synchronized void cachePadEventInfo(Context context) {
        AsyncLayoutInflater calendarAsyncLayoutInflater = new AsyncLayoutInflater(getThemeContext(context));
        calendarAsyncLayoutInflater.inflate(R.layout.pad_event_info_dialog, null,
                new androidx.appcompat.graphics.drawable.a_2(4));
    }

    /**
     * set cache empty and init cache.
     *
     * @param context context
     */
    public static synchronized void cleanAndCache(Context context) {
        CalendarLog.logInfo(TAG, "cleanAndCache");
        // Refills only if the phone event view had been cached; a cached pad view alone does not
        // trigger a refill.
        boolean isNeedUpdate = sEventInfoView != null;
        sEventInfoView = null;
        sEventInfoPadView = null;
        sThemeContext = null;
        if (isNeedUpdate) {
            cacheAll(context);
        }
    }

    public static void storeEventInfoView(int layoutId, View view) {
        sEventInfoView = view;
    }

    /**
     * Returns null for a null context or while nothing is cached. Otherwise the slot is cleared
     * before a new inflation starts, so the next call does not get the same instance unless it is
     * stored again.
     */
    public static synchronized View getCachedEventInfoLayout(Context context) {
        if (context == null) {
            return null;
        }
        View v = sEventInfoView;
        sEventInfoView = null;
        cacheEventInfo(context);
        return v;
    }

    /**
     * Uses the same hand-off as getCachedEventInfoLayout, applied to the pad dialog slot.
     */
    public static synchronized View getCachedPadEventInfoLayout(Context context) {
        if (context == null) {
            return null;
        }
        View v = sEventInfoPadView;
        sEventInfoPadView = null;
        cachePadEventInfo(context);
        return v;
    }

    /**
     * The wrapper is built from the first context passed in and reused for every later call,
     * whatever context those calls pass, until cleanAndCache drops it.
     */
    private static synchronized Context getThemeContext(Context context) {
        if (sThemeContext != null) {
            return sThemeContext;
        }
        // getIdentifier returns 0 rather than throwing when the style is absent, so the wrapper
        // can end up built with theme id 0.
        int id = 0;
        try {
            id = context.getResources().getIdentifier("androidhnext:style/Theme.Magic",
                    null, null);
        } catch (Resources.NotFoundException e) {
            CalendarLog.logError(TAG, "inflateLayouts theme not found NotFoundException");
            // sThemeContext is still null in this branch, so the method returns null and leaves
            // the field unset, and a later call tries again.
            return sThemeContext;
        }
        sThemeContext = new ContextThemeWrapper(context, id);
        return sThemeContext;
    }
}
