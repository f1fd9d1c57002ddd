/*
 * Agenda list view that turns a day into a list position through an AgendaListAdapter, used
 * directly or wrapped in a HeaderViewListAdapter, and selects that position. A shared CalendarTime
 * in the current time zone backs the day lookup, and the zone is reloaded on creation and on each
 * resume. initAgendaView creates the handler; onResume then schedules a midnight refresh and
 * applies any selection deferred while paused, and onPause cancels the refresh and saves the first
 * visible position under the "firstPosition" preference. While mSubAnimating is set, measuring and
 * layout are skipped.
 */
package com.android.calendar.agenda;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.android.calendar.ActivityLaunchChecker;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarHelper2;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.common.utils.DeviceUtils;

public class AgendaListView extends PullListView {
    private static final String TAG = "AgendaListView";

    private Context mContext;

    private Handler mHandler = null;

    private boolean mIsResumed = false;

    private CalendarTime mTime;

    private String mTimeZone;

    private boolean mDrawerOpen = false;

    /**
     * -1 means no deferred selection; goTo stores a position here while paused, and onResume
     * applies and clears it.
     */
    private int mPendingPosition;

    public AgendaListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mPendingPosition = -1;
        mContext = context.getApplicationContext();

        // mRefreshRunnable is already set here, because field initialisers run right after super()
        // and before this line.
        mTimeZone = CalendarUtils.getTimeZoneId(mContext, mRefreshRunnable);
        mTime = new CalendarTime(mTimeZone);
    }

    /**
     * Reloads the zone id, passing itself as the callback argument, then moves mTime to that zone;
     * onDetachedFromWindow removes it from ActivityLaunchChecker.CallbackQueue.
     */
    private final Runnable mRefreshRunnable = new Runnable() {
        @Override
        public final void run() {
            mTimeZone = CalendarUtils.getTimeZoneId(mContext, this);
            mTime.setTimezone(mTimeZone);
        }
    };

    /**
     * Passes itself back to scheduleMidnightRefresh with the current zone, so each run schedules
     * the next; onPause removes it from mHandler.
     */
    private final Runnable mScheduleRunnable = new Runnable() {
        @Override
        public final void run() {
            CalendarUtils.scheduleMidnightRefresh(mHandler, mScheduleRunnable, mTimeZone);
        }
    };

    public void goTo(CalendarTime day) {
        int position = getPositionForDay(day);
        Log.i(TAG, "setSelection position = " + position + " mIsResume: " + mIsResumed);
        // Both -1 and -2 from the lookup are rejected; -1 is what getPositionForDay returns when
        // no AgendaListAdapter is found.
        if (position == -1 || position == -2) {
            CalendarLog.logWarnMessage(TAG, "goTo, the position is illegal.");
            return;
        }

        // While paused, the position is stored and applied by the next onResume.
        if (this.mIsResumed) {
            setSelection(position);
        } else {
            mPendingPosition = position;
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityLaunchChecker.CallbackQueue.removeCallback(this.mRefreshRunnable);
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        if (event == null) {
            return false;
        }
        if (DeviceUtils.isExternalDisplay(mContext)
                && event.getAction() == 8 && mDrawerOpen) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Set through setSubAnimating; while true, onMeasure and onLayout skip their normal passes.
     */
    protected boolean mSubAnimating = false;

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!this.mSubAnimating) {
            super.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!this.mSubAnimating) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // Takes the spec sizes as the measured size without measuring children.
            setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                    View.MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    /**
     * Overwrites the shared mTime, including any value from setTime; returns -1 when no
     * AgendaListAdapter is found.
     */
    public final int getPositionForDay(CalendarTime calendarTime) {
        CalendarTime time = mTime;

        // A null day means now: mTime is loaded with the current time and then copied onto itself
        // below, which leaves it unchanged.
        if (calendarTime == null) {
            time.set(CalendarTime.now());
            calendarTime = time;
        }
        time.set(calendarTime);
        time.setTimezone(mTimeZone);
        time.normalize();
        ListAdapter adapter = getAdapter();
        if (adapter == null) {
            CalendarLog.logWarnMessage(TAG, "getPositionForDay, the adapter is null.");
            return -1;
        } else if (adapter instanceof AgendaListAdapter) {
            return ((AgendaListAdapter) adapter).getPositionForDay(time);
        } else if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
            if (headerViewListAdapter.getWrappedAdapter() instanceof AgendaListAdapter) {
                AgendaListAdapter agendaListAdapter =
                        (AgendaListAdapter) headerViewListAdapter.getWrappedAdapter();
                return agendaListAdapter.getPositionForDay(time);
            }
            return -1;

        } else {
            CalendarLog.logDebugPrefixed(TAG, "getPositionForDay, the adapter is unknown.");
            return -1;
        }
    }

    public final void initAgendaView() {
        setCacheColorHint(mContext.getResources().getColor(R.color.color_foreground_00,
                mContext.getTheme()));
        // onResume and onPause use this handler, so this method must run before them.
        mHandler = new Handler();
        // Resets the saved position to -1 until the next onPause stores a real one.
        CalendarHelper2.putIntPreference(mContext, -1, "firstPosition");
    }

    public final void onPause() {
        int position = getFirstVisiblePosition();
        View child = getChildAt(0);
        if (child != null) {
            child.getTop();
        }
        // A missing or empty adapter saves -1 in place of the first visible index.
        if (getAdapter() == null || getAdapter().getCount() == 0) {
            CalendarLog.logInfoDetail(TAG, "list is empty, position is default value.");
            position = -1;
        }

        CalendarHelper2.putIntPreference(mContext, position, "firstPosition");

        if (mHandler != null && mScheduleRunnable != null) {
            mHandler.removeCallbacks(mScheduleRunnable);
        }

        mIsResumed = false;
    }

    public final void onResume() {
        // The zone is reloaded before scheduling, so the midnight refresh uses the current zone.
        mRefreshRunnable.run();
        CalendarUtils.scheduleMidnightRefresh(mHandler, mScheduleRunnable, mTimeZone);

        ListAdapter adapter = getAdapter();
        if (adapter instanceof AgendaListAdapter) {
            ((AgendaListAdapter) getAdapter()).onResume();
        } else if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter =
                    (HeaderViewListAdapter) adapter;
            if (headerViewListAdapter.getWrappedAdapter() instanceof AgendaListAdapter) {
                ((AgendaListAdapter) headerViewListAdapter.getWrappedAdapter()).onResume();
            }
        } else {
            CalendarLog.logDebugPrefixed(TAG, "onResume, adapter is unknown.");
        }

        // The view is marked resumed before the pending selection is applied; clearing it
        // afterwards makes it run only once.
        mIsResumed = true;
        if (mPendingPosition >= 0) {
            setSelection(mPendingPosition);
            mPendingPosition = -1;
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (adapter != null && adapter instanceof AgendaListAdapter) {
            try {
                AgendaListAdapter agendaListAdapter = (AgendaListAdapter) adapter;
                // Gives the adapter a reference to this list before the list installs it.
                agendaListAdapter.setListView(this);
            } catch (ClassCastException e) {
                CalendarLog.logErrorDetail(TAG, "agendaListAdapter cast Class error");
            }
        } else {
            CalendarLog.logWarnMessage(TAG, "setAdapter, adapter is null or not AgendaListAdapter.");
        }

        super.setAdapter(adapter);
    }

    public void setDrawerOpenStatus(boolean state) {
        mDrawerOpen = state;
    }

    protected void setSubAnimating(boolean animating) {
        this.mSubAnimating = animating;
    }

    public void setTime(long timeMillis) {
        mTime.set(timeMillis);
    }
}
