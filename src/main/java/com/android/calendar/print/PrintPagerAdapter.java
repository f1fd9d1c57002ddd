/*
 * Serves pre-inflated print pages to a view pager. Each page is keyed by the Julian day of its
 * start. mViewCache holds the views by that key and mItemPositions lists the keys in page order.
 * updateDays makes one page per day, and updateWeeks makes one page per map entry spanning several
 * days. The event map is shared with every page: a day with no entry gets an empty list stored in
 * it and a PrintEventLoader enqueued on the shared thread pool, so a day is queued at most once as
 * long as its entry stays. notifyDataSetChanged and getItemPosition together make the pager
 * rebuild every page after an update.
 */
package com.android.calendar.print;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.hwviewpager.widget.HwPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class PrintPagerAdapter extends HwPagerAdapter {
    private final Context mContext;
    private CalendarTime mStartDate;
    // Start time of each week or month page mapped to its number of days
    private LinkedHashMap mDateMap;
    /**
     * Survives updates, so a page whose start day is already cached is reused rather than inflated
     * and loaded again. Only clearViewCache empties it.
     */
    private SparseArray<View> mViewCache;
    private int mDayCount = 1;
    /**
     * Holds Julian day keys in page order, not positions. Index i is pager position i.
     */
    private ArrayList<Integer> mItemPositions = new ArrayList<Integer>();
    private SparseArray<ArrayList<Event>> mEventsByDay;
    private int mRefreshCount;
    private ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> mEventCache;

    public PrintPagerAdapter(Context context, CalendarTime startDate, int dayCount,
                             SparseArray<ArrayList<Event>> eventsByDay,
                             ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> eventCache) {
        mContext = context;
        mEventsByDay = eventsByDay;
        mEventCache = eventCache;
        mViewCache = new SparseArray<>();
        updateDays(dayCount, startDate);
    }

    public PrintPagerAdapter(Context context, LinkedHashMap dateMap, int mViewType,
                             SparseArray<ArrayList<Event>> eventsByDay,
                             ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> eventCache) {
        mContext = context;
        mViewCache = new SparseArray<>();
        mEventsByDay = eventsByDay;
        mEventCache = eventCache;
        updateWeeks(mViewType, dateMap);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view that was added, so it is the one removed.
        container.removeView((View) object);
    }

    public final void clearViewCache() {
        if (null != mViewCache) {
            mViewCache.clear();
        }
    }

    public final View getViewAt(int position) {
        // An out-of-range position throws IndexOutOfBoundsException, which PrintScrollView catches
        // when it asks for the current page.
        int hashCode = mItemPositions.get(position);
        return mViewCache.get(hashCode);
    }

    public final void updateDays(int dayCount, CalendarTime startDate) {
        mStartDate = startDate;
        mDayCount = dayCount;
        ArrayList<Integer> itemPositions = mItemPositions;
        itemPositions.clear();
        SparseArray<View> items = mViewCache;
        Context context = mContext;
        String accessibilityInfo = context.getString(R.string.accessibility_print_view,
                context.getString(R.string.day_view));
        for (int i = 0; i < mDayCount; i++) {
            CalendarTime startTime = new CalendarTime(mStartDate);
            // Day i starts i × 86400000 ms after the start date, so day 2 is 172800000 ms later.
            startTime.set(i * 86400000L + mStartDate.toMillis());
            int key = CalendarTime.getJulianDay(startTime.toMillis(), startTime.getGmtOff());
            itemPositions.add(key);
            View child = null;
            // A cached view is returned as it is, without being given a new date range or event
            // data.
            if (items.get(key) == null) {
                child = View.inflate(context, R.layout.print_fragment_day_item, null);
                PrintView printView = child.findViewById(R.id.print_view);
                printView.setContentDescription(accessibilityInfo);
                HwProgressBar loading = child.findViewById(R.id.loading);
                printView.setDateRange(1, startTime);
                printView.setEventData(mEventsByDay, mEventCache);
                printView.setLoadView(loading);
                // An entry exists as soon as a load has been queued for that day, so only the
                // first page built for a day starts a loader.
                if (mEventsByDay.get(key) != null) {
                    // 如果已有数据，不要加到队列中处理
                    printView.finishLoad(0);
                } else {
                    ArrayList<Event> list = new ArrayList<>();
                    PrintEventLoader loadingTask = new PrintEventLoader(mContext, list, key,
                            printView, 0);
                    PrintThreadPoolManager.getInstance().enqueue(loadingTask);
                    // Stored right after the task is enqueued, so any later page or adapter
                    // sharing this map sees the entry and queues nothing.
                    mEventsByDay.put(key, list);
                }
                items.put(key, child);
            }
        }
    }

    @Override
    public final int getCount() {
        return mItemPositions.size();
    }

    @Override
    public final int getItemPosition(Object object) {
        // Returns POSITION_NONE (-2) for as many calls as there were pages when
        // notifyDataSetChanged ran, so the pager drops every page. With 3 pages, the next 3 calls
        // return -2 and later calls fall back to the default.
        if (mRefreshCount > 0) {
            mRefreshCount--;
            return -2;
        }
        return super.getItemPosition(object);
    }

    public final void updateWeeks(int viewType, LinkedHashMap dateMap) {
        mDateMap = dateMap;
        ArrayList<Integer> itemPositions = mItemPositions;
        itemPositions.clear();
        SparseArray<View> items = mViewCache;
        Context context = mContext;
        String accessibilityInfo = context.getString(R.string.accessibility_print_view,
                viewType == 1 ? context.getString(R.string.week_view)
                        : context.getString(R.string.month_view));
        Iterator iterator = mDateMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            CalendarTime startTime = (CalendarTime) entry.getKey();
            // Days inside a page are addressed as key + offset, which works because Julian days
            // are consecutive integers.
            int key = CalendarTime.getJulianDay(startTime.toMillis(), startTime.getGmtOff());
            itemPositions.add(key);
            View view = null;
            int days = (Integer) entry.getValue();
            view = items.get(key);
            // A cached page is kept only if it already spans the same number of days. Otherwise a
            // fresh view is inflated and replaces it under the same key.
            if (view != null) {
                PrintView theView = view.findViewById(R.id.print_view);
                int dayCount = theView.getDuration();
                if (dayCount == days) {
                    continue;
                }
            }
            view = View.inflate(context, R.layout.print_week_month_item, null);
            PrintView printView = view.findViewById(R.id.print_view);
            printView.setContentDescription(accessibilityInfo);
            HwProgressBar loading = view.findViewById(R.id.loading);
            printView.setDateRange(days, startTime);
            printView.setEventData(mEventsByDay, mEventCache);
            printView.setLoadView(loading);
            // Checks each day of the page separately. finishLoad runs once for every day already
            // present, so a page with several loaded days calls it several times.
            for (int dayCount = 0; dayCount < days; dayCount++) {
                // 如果已有数据，不要加到队列中处理
                int position = key + dayCount;
                if (mEventsByDay.get(position) != null) {
                    printView.finishLoad(viewType);
                } else {
                    ArrayList<Event> list = new ArrayList<>();
                    PrintEventLoader loadingTask = new PrintEventLoader(mContext, list, position,
                            printView, viewType);
                    PrintThreadPoolManager.getInstance().enqueue(loadingTask);
                    mEventsByDay.put(position, list);
                }
            }
            items.put(key, view);
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        // The cached view is added and returned as the page object, so isViewFromObject's identity
        // check and destroyItem's removal both work on that same view.
        int hashCode = mItemPositions.get(position);
        View view = mViewCache.get(hashCode);
        container.addView(view);
        return view;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void notifyDataSetChanged() {
        // Arms getItemPosition to report every current page as gone before the pager asks.
        mRefreshCount = mItemPositions.size();
        super.notifyDataSetChanged();
    }
}
