/*
 * Shows the print preview as a pager of pages with a "page n of total" label. showPrintData sets
 * the view type and splits the requested range into pages: one per day, blocks of up to 7 days, or
 * one page per calendar month. It creates the adapter for each type once and refills it on later
 * calls. showPrintData may run before onCreateView, so pager and label are null-checked there, and
 * onCreateView attaches whichever adapter the last call prepared. A page change updates the label
 * and makes the shared PrintScrollView look up its child views again.
 */
package com.android.calendar.print;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.event.Event;
import com.hihonor.uikit.hwtextview.widget.HwTextView;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class PrintFragment extends Fragment {
    private static final String TAG = "PrintFragment";
    private PrintPagerAdapter mDayAdapter;
    private PrintPagerAdapter mMonthAdapter;
    // 0: day view, 1: week view, 2: month view
    private int mViewType = 0;
    private int mDayCount;
    private HwViewPager mViewPager;
    private HwTextView mPagesText;
    private CalendarTime mPagesView;
    private PrintScrollView mScrollView;
    /**
     * Keys are the CalendarTime start of each page and values are Integer day counts. Insertion
     * order is page order. The same map object is handed to the adapter, so clearing and refilling
     * it here also changes what the adapter iterates on its next update.
     */
    private LinkedHashMap mWeekMap = new LinkedHashMap();
    private LinkedHashMap mMonthMap = new LinkedHashMap();
    private Resources mResources;
    private PrintPagerAdapter mWeekAdapter;

    /**
     * initialization data
     */
    public final void showPrintData(CalendarTime searchTime, int dayCount,
            SparseArray<ArrayList<Event>> eventsByDay,
            int viewType, Context context,
            ConcurrentHashMap<Long, PrintActivity.CalendarInfo2> eventCache) {
        mViewType = viewType;
        mPagesView = searchTime;
        mDayCount = dayCount;
        switch (viewType) {
            case 0:
                // The adapter is built only on the first call, so later calls ignore the new
                // context, event map and cache arguments. On that first call the constructor has
                // already run updateDays, and the second run finds every view cached.
                if (mDayAdapter == null) {
                    mDayAdapter = new PrintPagerAdapter(context, searchTime, dayCount,
                            eventsByDay, eventCache);
                }
                mDayAdapter.updateDays(mDayCount, mPagesView);
                setupPagerAdapter(mDayAdapter, mDayCount);
                break;
            case 1:
                if (mWeekAdapter == null) {
                    mWeekAdapter = new PrintPagerAdapter(context, mWeekMap,
                            1, eventsByDay, eventCache);
                }
                mWeekMap.clear();
                // Splits the days into 7-day pages plus one shorter tail page. For 17 days: left
                // 3, num 2+1 = 3, giving pages of 7, 7 and 3 days. For 14 days there are 2 pages
                // of 7.
                int left = dayCount % 7;
                int num = dayCount / 7;
                if (left > 0) {
                    num = num + 1;
                }
                for (int i = 0; i < num; i++) {
                    CalendarTime startTime = new CalendarTime(mPagesView);
                    // Each page starts a fixed 604800000 ms (7 days) after the previous one.
                    // Across a daylight-saving change the wall-clock time of a page start shifts
                    // by the offset difference.
                    startTime.set(i * 604800000L + mPagesView.toMillis());
                    if (i == num - 1 && left > 0) {
                        mWeekMap.put(startTime, left);
                    } else {
                        mWeekMap.put(startTime, 7);
                    }
                }
                mWeekAdapter.updateWeeks(mViewType, mWeekMap);
                setupPagerAdapter(mWeekAdapter, mWeekMap.size());
                break;
            case 2:
                if (mMonthAdapter == null) {
                    mMonthAdapter = new PrintPagerAdapter(context, mMonthMap,
                            2, eventsByDay, eventCache);
                }
                mMonthMap.clear();
                CalendarTime month = new CalendarTime(mPagesView);
                int dayOfMonth = month.getActualMaximum(Calendar.DAY_OF_MONTH);
                // Counts the days from the start day through the end of its month, inclusive.
                // Starting on the 25th of a 31-day month gives 31 - 25 + 1 = 7.
                int firstWeekOfMonth = dayOfMonth - month.getMonthDay() + 1;
                int duration = dayCount;
                // Example: start on the 25th of a 31-day month, 40 days, next month with 28 days.
                // The first page has 7 days and duration drops to 33. The next page starts on day
                // 1 of the next month with 28 days, leaving 5. Then firstDay becomes 35 and the
                // last page holds those 5 days, giving pages of 7, 28 and 5.
                if (duration > firstWeekOfMonth) {
                    mMonthMap.put(mPagesView, firstWeekOfMonth);
                    duration -= firstWeekOfMonth;
                    int firstDay = firstWeekOfMonth;
                    while (duration > 0) {
                        CalendarTime startTime = new CalendarTime(month);
                        // firstDay accumulates whole month lengths after the first partial month,
                        // so the offset from the original start lands on the first day of each
                        // following month, measured in fixed 86400000 ms days.
                        startTime.set((firstDay + 0) * 86400000L
                                + month.toMillis());
                        int lastDay = startTime.getActualMaximum(Calendar.DAY_OF_MONTH);
                        if (duration <= lastDay) {
                            mMonthMap.put(startTime, duration);
                            break;
                        }
                        mMonthMap.put(startTime, lastDay);
                        duration -= lastDay;
                        firstDay += lastDay;
                    }
                } else {
                    // The whole range fits inside the start month, so a single page covers it.
                    mMonthMap.put(mPagesView, duration);
                }
                mMonthAdapter.updateWeeks(mViewType, mMonthMap);
                setupPagerAdapter(mMonthAdapter, mMonthMap.size());
                break;
        }
    }

    /**
     * The second argument is the page total for the label, not a day count. The label is reset to
     * page 1 and the pager jumps back to item 0, because the page set has just been rebuilt.
     */
    private void setupPagerAdapter(PrintPagerAdapter adapter, int dayCount) {
        if (adapter != null) {
            if (mViewPager != null) {
                mViewPager.setAdapter(adapter);
            }
            if (mPagesText != null) {
                mPagesText.setText(buildPageText(1, dayCount));
                mPagesText.setContentDescription(
                        buildAccessibilityPageText(1, dayCount));
            }
            // The adapter's notifyDataSetChanged arms its refresh counter, so the pager discards
            // and re-instantiates every page instead of keeping stale views.
            adapter.notifyDataSetChanged();
        }
        if (mViewPager != null) {
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * Clears the view caches of all adapters.
     */
    public final void resetAdapters() {
        if (null != mDayAdapter) {
            mDayAdapter.clearViewCache();
        }
        if (null != mWeekAdapter) {
            mWeekAdapter.clearViewCache();
        }
        if (null != mMonthAdapter) {
            mMonthAdapter.clearViewCache();
        }
    }

    /**
     * getAdapter by type
     */
    public final PrintPagerAdapter getAdapterForType(int viewType) {
        // Unknown types fall back to the day adapter. The result is null while that type's adapter
        // has not been built yet.
        switch (viewType) {
            case 0:
                return mDayAdapter;
            case 1:
                return mWeekAdapter;
            case 2:
                return mMonthAdapter;
            default:
                return mDayAdapter;
        }
    }

    public final void setScrollView(PrintScrollView scrollView) {
        mScrollView = scrollView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cached so the accessibility text can be built. Before attach it comes out as an empty
        // string.
        mResources = context.getResources();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_print_day_fragment, container, false);
        mPagesText = view.findViewById(R.id.print_pages);
        mViewPager = view.findViewById(R.id.view_pager);
        // Uses the view type and maps from the last showPrintData call. If none has been made, the
        // adapter set here is null.
        switch (mViewType) {
            case 0:
                mPagesText.setText(buildPageText(1, mDayCount));
                mPagesText.setContentDescription(buildAccessibilityPageText(1, mDayCount));
                mViewPager.setAdapter(mDayAdapter);
                break;
            case 1:
                int weekSize = mWeekMap.size();
                mPagesText.setText(buildPageText(1, weekSize));
                mPagesText.setContentDescription(buildAccessibilityPageText(1, weekSize));
                mViewPager.setAdapter(mWeekAdapter);
                break;
            case 2:
                int monthSize = mMonthMap.size();
                mPagesText.setText(buildPageText(1, monthSize));
                mPagesText.setContentDescription(buildAccessibilityPageText(1, monthSize));
                mViewPager.setAdapter(mMonthAdapter);
                break;
            default:
                break;
        }
        mViewPager.setOnPageChangeListener(new HwViewPager.OnPageChangeListener() {
            @Override
            public final void onPageScrollStateChanged(int state) {
                androidx.appcompat.widget.c_2.g(state, "onPageScrollStateChanged: ", TAG);
            }

            @Override
            public final void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {
                androidx.appcompat.widget.c_2.g(position, "onPageScrolled: ", TAG);
            }

            @Override
            public final void onPageSelected(int position) {
                // Pager positions are zero-based and the label is one-based, so position 0 reads
                // as page 1.
                mPagesText.setText(buildPageText(position + 1,
                        getAdapterForType(mViewType).getCount()));
                mPagesText.setContentDescription(buildAccessibilityPageText(position + 1,
                        getAdapterForType(mViewType).getCount()));
                // The new page has its own zoom layout, so the scroll view's cached references are
                // dropped and looked up again on the next touch.
                if (null != mScrollView) {
                    mScrollView.resetViews();
                }
                androidx.appcompat.widget.c_2.g(position, "onPageSelected: ", TAG);
            }
        });
        return view;
    }

    /**
     * Returns an empty string until onAttach has stored the resources.
     */
    private String buildAccessibilityPageText(int num, int total) {
        return null == mResources ? "" : mResources.getString(R.string.accessibility_print_page,
                Integer.valueOf(num), Integer.valueOf(total));
    }

    private String buildPageText(int num, int total) {
        // Returns an empty string when the fragment has no context, for example when it is not
        // attached.
        Context context = getContext();
        return null == context || null == context.getResources() ? "" : context.getResources()
                .getString(R.string.print_page, num, total);
    }
}
