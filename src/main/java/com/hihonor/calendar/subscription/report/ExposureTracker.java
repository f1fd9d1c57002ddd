/*
 * Tracks which items of registered HwRecyclerView lists have been shown and reports their
 * exposure. bindParentView registers a list with its ExposeReporter and a fresh record of reported
 * positions. setRecyclerViewScrollListener makes each scroll that comes to rest call
 * exposeVisibleItems, which walks every registered live list and reports positions not yet
 * recorded. recordVisibleViews is a separate path: it tags item views and sends card events
 * through reportViewShown. One shared instance comes from getInstance.
 */
package com.hihonor.calendar.subscription.report;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import calendar.analytics.LaunchStatistics;
import com.android.calendar.CalendarUtils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class ExposureTracker {
    private static ExposureTracker instance;
    /**
     * Keys are WeakReferences compared by identity. Binding the same list again replaces its
     * entry, and cleared references stay until clearExposedItems.
     */
    private HashMap<WeakReference<View>, ArrayList<Integer>> exposedItems = new HashMap<>();
    /**
     * One listener is shared by every list it is attached to. Its RecyclerView argument is not
     * used to pick a list, so all registered lists are re-checked.
     */
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override // androidx.recyclerview.widget.RecyclerView.OnScrollListener
        public final void onScrollStateChanged(RecyclerView recyclerView, int i) {
            super.onScrollStateChanged(recyclerView, i);
            // State 0 is RecyclerView.SCROLL_STATE_IDLE, so exposure is checked only once a scroll
            // has stopped, not while dragging or settling.
            if (i == 0) {
                ExposureTracker.this.exposeVisibleItems();
            }
        }
    };

    /**
     * Calls the binder for each item between the first and last visible positions that is shown
     * and more than half visible along the list's orientation. A null list, a list that is not
     * visible, or one with no on-screen area is skipped.
     */
    private static void traverseVisibleItems(HwRecyclerView hwRecyclerView, VisibleItemBinder dynamicGeofenceUtil) {
        View findViewByPosition;
        if (hwRecyclerView != null) {
            if (hwRecyclerView.getVisibility() != 0 || !hwRecyclerView.getGlobalVisibleRect(new Rect())) {
                return;
            }
            // The range stays {0, 0} unless the layout manager is a LinearLayoutManager. In that
            // case orientation is -1, so neither axis test can pass and no item is bound.
            int[] visibleRange = new int[2];
            RecyclerView.LayoutManager layoutManager = hwRecyclerView.getLayoutManager();
            int orientation = layoutManager instanceof LinearLayoutManager ? ((LinearLayoutManager) layoutManager).getOrientation() : -1;
            if (layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                visibleRange[0] = linearLayoutManager.findFirstVisibleItemPosition();
                visibleRange[1] = linearLayoutManager.findLastVisibleItemPosition();
            }
            boolean isVertical = orientation == 1;
            boolean isHorizontal = orientation == 0;
            for (int i = visibleRange[0]; i <= visibleRange[1]; i++) {
                if (layoutManager != null && (findViewByPosition = layoutManager.findViewByPosition(i)) != null && findViewByPosition.getVisibility() == 0 && findViewByPosition.isShown() && findViewByPosition.getGlobalVisibleRect(new Rect())) {
                    // an item counts as shown when more than half of it is visible along the list's orientation
                    Rect rect = new Rect();
                    boolean globalVisibleRect = findViewByPosition.getGlobalVisibleRect(rect);
                    boolean isWidthVisible = true;
                    // For a vertical list, an item measured 200 px tall with 120 px on screen
                    // passes, since 120 > 100. Exactly 100 px does not pass.
                    boolean isHeightVisible = isVertical && rect.height() > findViewByPosition.getMeasuredHeight() / 2;
                    // Width counts only for horizontal lists, so an item in a vertical list never
                    // passes on width alone.
                    if (!isHorizontal || rect.width() <= findViewByPosition.getMeasuredWidth() / 2) {
                        isWidthVisible = false;
                    }
                    boolean isMostlyVisible = globalVisibleRect && (isHeightVisible || isWidthVisible);
                    if (isMostlyVisible) {
                        dynamicGeofenceUtil.bindView(i, findViewByPosition);
                    }
                }
            }
        }
    }

    /**
     * Lists whose view has been collected, or that carry no ExposeReporter tag, are skipped but
     * keep their entries. Each pass wraps the stored list in a new ExposureItemListener, so a
     * position reported once is skipped in later passes until the list is bound again.
     */
    public final void exposeVisibleItems() {
        ArrayList<Integer> value;
        View view;
        for (Map.Entry<WeakReference<View>, ArrayList<Integer>> entry : this.exposedItems.entrySet()) {
            WeakReference<View> key = entry.getKey();
            if ((view = key.get()) != null && (view instanceof HwRecyclerView)) {
                HwRecyclerView hwRecyclerView = (HwRecyclerView) view;
                if ((value = entry.getValue()) != null) {
                    Object tag = hwRecyclerView.getTag(R.id.tag_exposure_parent_view);
                    ExposeReporter exposeReporter = tag instanceof ExposeReporter ? (ExposeReporter) tag : null;
                    if (exposeReporter != null) {
                        traverseVisibleItems(hwRecyclerView, new ExposureItemListener(value, exposeReporter));
                    }
                }
            }
        }
    }

    public final void bindParentView(HwRecyclerView hwRecyclerView, ExposeReporter exposeReporter) {
        hwRecyclerView.setTag(R.id.tag_exposure_parent_view, exposeReporter);
        // A new WeakReference never equals the old one, so earlier entries for this view are found
        // by referent and removed before put. Otherwise the view would be tracked twice.
        Iterator<WeakReference<View>> iterator = this.exposedItems.keySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == hwRecyclerView) {
                iterator.remove();
            }
        }
        // The new empty list means every visible position is reported again after a rebind.
        this.exposedItems.put(new WeakReference<>(hwRecyclerView), new ArrayList<>());
    }

    public final void clearExposedItems() {
        this.exposedItems.clear();
    }

    /**
     * Unlike exposeVisibleItems, this keeps no per-list record. The expose_type tag on each item
     * view decides what happens.
     */
    public void recordVisibleViews(HwRecyclerView hwRecyclerView) {
        if (hwRecyclerView == null) {
            return;
        }
        traverseVisibleItems(hwRecyclerView, new VisibleItemBinder() {
            @Override
            public final void bindView(int i, View view) {
                Object tag = view.getTag(R.id.expose_type);
                // A view marked scrollExpose is switched to pageExpose without a report. Any other
                // value, including pageExpose from an earlier call, is reported again.
                if ((tag instanceof String) && TextUtils.equals((String) tag, "scrollExpose")) {
                    view.setTag(R.id.expose_type, "pageExpose");
                    return;
                }
                view.setTag(R.id.expose_type, "pageExpose");
                ExposureTracker.reportViewShown(view);
            }
        });
    }

    public void setRecyclerViewScrollListener(HwRecyclerView hwRecyclerView) {
        if (hwRecyclerView != null) {
            // Removing the listener first keeps repeated calls from registering it twice.
            hwRecyclerView.removeOnScrollListener(this.scrollListener);
            hwRecyclerView.addOnScrollListener(this.scrollListener);
        }
    }

    public static synchronized ExposureTracker getInstance() {
        ExposureTracker exposureTracker;
        synchronized (ExposureTracker.class) {
            if (instance == null) {
                instance = new ExposureTracker();
            }
            exposureTracker = instance;
        }
        return exposureTracker;
    }

    /**
     * Views without a ShownReportEvent under report_shown_key are ignored. A result code of "100",
     * as set by setRecommendResultCode, sends a rec-card exposure plus an event with recId, date
     * and ts in that order. Any other code, including null, sends a service-card exposure keyed by
     * resource id.
     */
    public static void reportViewShown(View view) {
        Object tag = view.getTag(R.id.report_shown_key);
        if (tag instanceof ShownReportEvent) {
            ShownReportEvent shownReportEvent = (ShownReportEvent) tag;
            Context appContext = CalendarUtils.getAppContext();
            if (TextUtils.equals(shownReportEvent.getResultCode(), "100")) {
                SubscriptionReporter.getInstance().getClass();
                SubscriptionReporter.reportRecCardExpose(appContext, shownReportEvent.getRecId(), shownReportEvent.getDate());
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("recId", shownReportEvent.getRecId());
                params.put("date", shownReportEvent.getDate());
                params.put("ts", shownReportEvent.getTimestamp());
                LaunchStatistics.reportEvent3("8811303010001", params);
                return;
            }
            SubscriptionReporter.getInstance().getClass();
            SubscriptionReporter.reportServiceCardExpose(appContext, shownReportEvent.getResourceId(), shownReportEvent.getDate());
        }
    }

    /**
     * Told of each list position found visible, with its item view.
     */
    abstract static class VisibleItemBinder {
        abstract void bindView(int position, View view);
    }
}
