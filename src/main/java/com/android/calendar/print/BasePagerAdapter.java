package com.android.calendar.print;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.android.calendar.R;
import com.hihonor.calendar.common.utils.CustTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is used to print the direction pageAdapter
 */
public class BasePagerAdapter extends HwPagerAdapter {
    private static final String TAG = "BasePagerAdapter";

    /**
     * print context
     */
    private final Context mContext;

    /**
     * Save the view corresponding to the key,
     * The primary key is Julian Day, and the value is view
     */
    private SparseArray<View> mViews;

    //Start time of the day views
    private CustTime mTime;

    //Start times of the week or month views with their number of days
    private Map<CustTime, Integer> mMaps;

    //Number of days in day view
    private int mDays = 1;

    //The keys corresponding to all added views
    private ArrayList<Integer> mKeys = new ArrayList<>();
    /**
     * Number of remaining getItemPosition calls that answer POSITION_NONE. It is set from getCount
     * in notifyDataSetChanged.
     */
    private int mChildCount;
    private SparseArray<ArrayList<Event>> mAllEvents;
    private ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> mAllCalendar;

    /**
     * A constructor for a day-to-view.
     * @param context Application context
     * @param custTime Time information included in the view
     * @param dayNumbers  Number of days
     * @param allEvents   All caches
     * @param allCalendar The list
     */
    public BasePagerAdapter(Context context, CustTime custTime, int dayNumbers, SparseArray<ArrayList<Event>> allEvents, ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> allCalendar) {
        mContext = context;
        mAllEvents = allEvents;
        mAllCalendar = allCalendar;
        mViews = new SparseArray<>();
        // mAllEvents, mAllCalendar and mViews must be assigned before setData, since the reload
        // reads all three.
        setData(custTime, dayNumbers);
    }

    /**
     * Another constructors
     * @param context     printActivity
     * @param timerMaps   key is printViews time
     * , value is the number of days shown by printViews
     * @param viewType    week month type
     * @param allEvents   The events
     * @param allCalendar The list
     */
    public BasePagerAdapter(Context context, Map<CustTime, Integer> timerMaps, int viewType, SparseArray<ArrayList<Event>> allEvents, ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> allCalendar) {
        mContext = context;
        mViews = new SparseArray<>();
        mAllEvents = allEvents;
        mAllCalendar = allCalendar;
        // setData runs last for the same reason as in the other constructor.
        setData(timerMaps, viewType);
    }

    @Override
    public int getCount() {
        return mKeys.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int postion) {
        // The view itself is the page object, which isViewFromObject matches by identity.
        View view = mViews.get(mKeys.get(postion));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int postion, Object object) {
        // The page object is the view itself, so it is removed directly, whatever its position.
        container.removeView((View) object);

    }

    @Override
    public void notifyDataSetChanged() {
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // After notifyDataSetChanged, the next getCount() calls each return POSITION_NONE. With 3
        // pages, the first 3 calls force recreation and later calls fall back to the default.
        int modIndex = mChildCount;
        if (modIndex > 0) {
            mChildCount = --modIndex;
            // POSITION_NONE: make the pager recreate the item
            return -2;
        }
        return super.getItemPosition(object);
    }

    public View getViewAtKey(int position) {
        return mViews.get(mKeys.get(position));
    }

    public void setData(CustTime custTime, int dayNumbers) {
        mTime = custTime;
        mDays = dayNumbers;
        reloadDayData();
    }


    public void setData(Map<CustTime, Integer> timerMaps, int viewType) {
        mMaps = timerMaps;
        reloadWeekOrMonthData(viewType);
    }

    public void clearViews() {
        // Dropping the cached views makes the next reload inflate every page again.
        if (mViews != null) {
            mViews.clear();
        }
    }

    /**
     * Build the day views, keyed by their Julian day,
     * loading events that are not cached yet
     */
    private void reloadDayData() {
        // Keys are rebuilt on each reload, but views in mViews are kept, so a day that is already
        // built is reused as is.
        mKeys.clear();
        String modeDescript;
        modeDescript = mContext.getString(R.string.day_view);
        modeDescript = mContext.getString(R.string.accessibility_print_view,
                modeDescript);
        int startJulianDay = CustTime.getJulianDay(mTime.toMillis(false), mTime.getGmtoff());
        for (int index = 0; index < mDays; index++) {
            CustTime timerTemp = new CustTime(mTime);
            // Each day's key is the start Julian day plus index. Its time is the start time plus
            // index * DAY_IN_MILLIS, moved forward by hours until it falls on that day.
            timerTemp.set(mTime.toMillis(false) + index * DateUtils.DAY_IN_MILLIS);
            int julianDay = startJulianDay + index;
            while (CustTime.getJulianDay(timerTemp.toMillis(false), timerTemp.getGmtoff()) < julianDay) {
                timerTemp.set(timerTemp.toMillis(false) + DateUtils.HOUR_IN_MILLIS);
            }

            mKeys.add(julianDay);
            if (mViews.get(julianDay) == null) {
                View view1 = View.inflate(mContext, R.layout.print_fragment_day_item, null);
                PrintView v = (PrintView) view1.findViewById(R.id.print_view);
                v.setContentDescription(modeDescript);
                HwProgressBar progressBar = (HwProgressBar) view1.findViewById(R.id.loading);
                v.setTimer(timerTemp, 1);
                v.setAllEventsAndCalendars(mAllEvents, mAllCalendar);
                v.setLoadView(progressBar);
                // Any cached entry means no new load is started, even an empty list whose load is
                // still running.
                if (mAllEvents.get(julianDay) != null) {
                    v.refresh(0);
                } else {
                    ArrayList<Event> events = new ArrayList<>();
                    PrintThreadPoolManager.getInstance().execute(new PrintLoadRunnable(mContext, events, julianDay, v, 0));
                    // The list is cached at once so a later reload of this day does not queue a
                    // second load.
                    mAllEvents.put(julianDay, events);
                }
                mViews.put(julianDay, view1);
            }
        }
    }

    /**
     * Build the week or month views, keyed by their start Julian day,
     * reusing a view whose number of days is unchanged
     * @param viewType viewType
     */
    private void reloadWeekOrMonthData(int viewType) {
        int endJulianDay;//Number of days of the view
        int startJulianDay;//Starting day
        CustTime startTimer;
        int length;
        String modeDescript;
        mKeys.clear();
        // 1 selects the week description; any other type is treated as month.
        if (viewType == 1) {
            modeDescript = mContext.getString(R.string.week_view);
        } else {
            modeDescript = mContext.getString(R.string.month_view);
        }
        modeDescript = mContext.getString(R.string.accessibility_print_view,
                modeDescript);
        // Page order follows the map's iteration order.
        for (Map.Entry<CustTime, Integer> entry : mMaps.entrySet()) {
            startTimer = entry.getKey();
            // The value is the view's number of days, not a Julian day.
            endJulianDay = entry.getValue();
            startJulianDay = CustTime.getJulianDay(startTimer.toMillis(false), startTimer.getGmtoff());
            mKeys.add(startJulianDay);
            length = endJulianDay;
            View _view2 = mViews.get(startJulianDay);
            if (_view2 != null) {
                PrintView _v = (PrintView) _view2.findViewById(R.id.print_view);
                int duration = _v.getDuration();
                // A view with the same number of days is kept. Otherwise a new one is built and
                // replaces it under the same key.
                if (duration == endJulianDay) {
                    continue;
                }
            }
            View view1 = View.inflate(mContext, R.layout.print_week_month_item, null);
            PrintView v = (PrintView) view1.findViewById(R.id.print_view);
            v.setContentDescription(modeDescript);
            HwProgressBar progressBar = (HwProgressBar) view1.findViewById(R.id.loading);
            v.setTimer(startTimer, endJulianDay);
            v.setAllEventsAndCalendars(mAllEvents, mAllCalendar);
            v.setLoadView(progressBar);
            // Each day in the range is either refreshed from the cache or queued for loading.
            // refresh can run once per cached day.
            for (int i = 0; i < length; i++) {
                int julian = i + startJulianDay;
                if (mAllEvents.get(julian) != null) {
                    v.refresh(viewType);
                } else {
                    ArrayList<Event> events = new ArrayList<>();
                    PrintThreadPoolManager.getInstance().execute(new PrintLoadRunnable(mContext, events, julian, v, viewType));
                    mAllEvents.put(julian, events);
                }
            }
            mViews.put(startJulianDay, view1);
        }
    }
}
