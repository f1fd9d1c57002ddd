/*
 * Detects which items of registered HwRecyclerViews are more than half visible along their scroll
 * direction, and reports exposure in two ways. Each registered parent view keeps a listener in a
 * view tag and a list of positions already seen. When any RecyclerView carrying the shared scroll
 * listener comes to rest, every live registered view is rescanned and its listener hears each
 * newly visible position once, until the lists are cleared. recordVisibleViews instead reads a
 * ShowReportBean from each visible item's tag and sends it to SubReportHelper. One shared instance
 * holds all registrations.
 */
package com.hihonor.calendar.subscription.report;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.android.calendar.Utils;
import com.hihonor.calendar.R;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 *     主要是上报曝光
 */
public class ExposureReportHelper implements ExposureListener {

    private static ExposureReportHelper sInstance;

    private static final String TAG = ExposureReportHelper.class.getSimpleName();

    /**
     * View tag key under which an item view stores the ShowReportBean that reportShowData reads.
     */
    public static final int TAG_ID_REPORT_SHOWN_KEY = R.id.report_shown_key;
    public static final String EXPOSE_TYPE_SCROLL = "scrollExpose";
    private static final String EXPOSE_TYPE_PAGE = "pageExpose";
    /**
     * View tag key holding either EXPOSE_TYPE_SCROLL or EXPOSE_TYPE_PAGE for an item view.
     */
    public static final int TAG_ID_EXPOSE_TYPE = R.id.expose_type;
    private static final int TAG_ID_EXPOSURE_PARENT_VIEW = R.id.tag_exposure_parent_view;

    private static final int INVALID_ORIENTATION = -1;
    private static final int POSITION_NUMBER = 2;
    private static final int HEIGHT_HALF = 2;
    // 一秒
    public static final long RECORD_SHOW_LIMIT_TIME = 1000L;

    /**
     * Weak keys let registered views be collected, but a cleared reference keeps its entry until
     * release. WeakReference compares by identity, so each registration adds a new entry, and
     * registering one view twice gives it two position lists.
     */
    private HashMap<WeakReference<View>, ArrayList<Integer>> mTotalParentViewHashMap = new HashMap<>();

    public static synchronized ExposureReportHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ExposureReportHelper();
        }
        return sInstance;
    }

    @Override
    public void registerParentView(final View parentView, OnRealVisibleListener realVisibleListener) {
        // A null listener means the view is not registered at all. parentView must be non-null
        // when a listener is given.
        if (realVisibleListener != null) {
            parentView.setTag(R.id.tag_exposure_parent_view, realVisibleListener);
            mTotalParentViewHashMap.put(new WeakReference<View>(parentView), new ArrayList<Integer>());
        }
    }

    @Override
    public void calculateRealVisible() {
        for (Map.Entry<WeakReference<View>, ArrayList<Integer>> entry : mTotalParentViewHashMap.entrySet()) {
            View view = entry.getKey().get();
            // Entries whose view has been collected, or whose view is not an HwRecyclerView, are
            // skipped but kept in the map.
            if (view != null && view instanceof HwRecyclerView) {
                calculateRecyclerView((HwRecyclerView) view, entry.getValue());
            }
        }
    }

    private void calculateRecyclerView(HwRecyclerView view, List<Integer> valueContainer) {
        if (view == null || valueContainer == null) {
            return;
        }
        Object tag = view.getTag(R.id.tag_exposure_parent_view);
        if (tag instanceof OnRealVisibleListener) {
            final OnRealVisibleListener listener = (OnRealVisibleListener) tag;
            checkItemViewExposeState(view, new OnItemViewVisibleListener() {
                @Override
                public void onItemViewVisible(int adapterPosition, View visibleView) {
                    // The listener fires at most once per adapter position for each entry, even if
                    // the item scrolls away and back, until clearRealVisiblePosition empties the
                    // list.
                    if (!valueContainer.contains(adapterPosition)) {
                        listener.onRealVisible(adapterPosition, visibleView);
                        valueContainer.add(adapterPosition);
                    }
                }
            });
        }
    }

    public void setRecyclerViewScrollListener(final HwRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // Removing first keeps repeated calls from attaching the shared listener twice.
        recyclerView.removeOnScrollListener(onScrollListener);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    // 卡片可见时记录一下首次可见的位置
    private final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 滑动停止时候
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // The scan covers every registered view, not only the one that stopped scrolling.
                calculateRealVisible();
            }
        }
    };

    public void release() {
        // Only the bookkeeping is dropped; the listener tags stay on the views.
        mTotalParentViewHashMap.clear();
    }

    @Override
    public void clearRealVisiblePosition() {
        for (Map.Entry<WeakReference<View>, ArrayList<Integer>> entry : mTotalParentViewHashMap.entrySet()) {
            ArrayList<Integer> valueContainer = entry.getValue();
            // Registrations survive, so the next scan reports every visible position again.
            valueContainer.clear();
        }
    }

    /**
     * <p>
     *     上报卡片数据
     * @param promptView  展现数据的卡片
     */
    public static void reportShowData(View promptView) {
        // promptView must be non-null, and views without a ShowReportBean tag are ignored.
        Object tag = promptView.getTag(TAG_ID_REPORT_SHOWN_KEY);
        if (tag instanceof ShowReportBean) {
            ShowReportBean bean = (ShowReportBean) tag;
            Context appContext = Utils.getAppContext();
            // Items of service type "100" report the content service id as a recommendation
            // exposure, and all other items report their own service id. Both kinds pass the card
            // date.
            if (TextUtils.equals(bean.getServiceType(), "100")) {
                // 上报推荐项曝光数据
                SubReportHelper.getInstance().reportRecCardExpose(appContext, bean.getContentServiceId(), bean.getCardDate());
            } else {
                SubReportHelper.getInstance().reportServiceCardExpose(appContext, bean.getServiceId(), bean.getCardDate());
            }
        }
    }

    /**
     * <p>
     *
     * @param recyclerView  采集曝光 数据的view
     */
    public void recordVisibleViews(HwRecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        checkItemViewExposeState(recyclerView, new OnItemViewVisibleListener() {
            @Override
            public void onItemViewVisible(final int adapterPosition, final View visibleView) {
                Object tag = visibleView.getTag(TAG_ID_EXPOSE_TYPE);
                // 表示已经记录
                if (tag instanceof String && TextUtils.equals((String) tag, EXPOSE_TYPE_SCROLL)) {
                    visibleView.setTag(TAG_ID_EXPOSE_TYPE, EXPOSE_TYPE_PAGE);
                    return;
                }
                // 此时设置的是页面曝光
                visibleView.setTag(TAG_ID_EXPOSE_TYPE, EXPOSE_TYPE_PAGE);
                // 记录曝光数据
                reportShowData(visibleView);
            }
        });
    }

    private boolean isViewValidVisible(View view, int layoutManagerOrientation) {
        if (view != null && view.getVisibility() == View.VISIBLE && view.isShown()
            && view.getGlobalVisibleRect(new Rect())) {
            Rect rect = new Rect();
            boolean localVisibleRect = view.getGlobalVisibleRect(rect);
            // Example: in a vertical list, an item measured 301 pixels high needs more than 301 /
            // 2 = 150 visible pixels, so 151 passes and 150 fails.
            boolean localVisibleVirtical =
                ((layoutManagerOrientation == OrientationHelper.VERTICAL)
                    && rect.height() > (view.getMeasuredHeight() / HEIGHT_HALF));
            boolean localVisibleHorizons =
                ((layoutManagerOrientation == OrientationHelper.HORIZONTAL)
                    && rect.width() > (view.getMeasuredWidth() / HEIGHT_HALF));
            boolean localVisibleActual = (localVisibleVirtical || localVisibleHorizons);
            return localVisibleRect && localVisibleActual;
        }
        return false;
    }

    private void checkItemViewExposeState(HwRecyclerView recyclerView, OnItemViewVisibleListener visibleListener) {
        if (!isRecyclerViewVisible(recyclerView)) {
            return;
        }
        if (visibleListener == null) {
            return;
        }
        int[] scrollPositions = new int[POSITION_NUMBER];
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int orientation = INVALID_ORIENTATION;
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager2 = (LinearLayoutManager) layoutManager;
            scrollPositions[0] = layoutManager2.findFirstVisibleItemPosition();
            scrollPositions[1] = layoutManager2.findLastVisibleItemPosition();
            orientation = layoutManager2.getOrientation();
        }
        // With a LinearLayoutManager the loop walks from the first to the last visible position
        // inclusive. When nothing is laid out, both are RecyclerView.NO_POSITION,
        // findViewByPosition returns null and nothing is reported. Other layout managers leave
        // both at 0 with orientation -1, so position 0 fails the visibility test.
        for (int i = scrollPositions[0]; i <= scrollPositions[1]; i++) {
            if (layoutManager != null) {
                // i 是适配器位置，需按位置查找对应的子 view
                View child = layoutManager.findViewByPosition(i);
                boolean validVisible = isViewValidVisible(child, orientation);
                if (validVisible) {
                    visibleListener.onItemViewVisible(i, child);
                }
            }

        }
    }

    private boolean isRecyclerViewVisible(HwRecyclerView recyclerView) {
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.getVisibility() != View.VISIBLE) {
            return false;
        }
        // The list counts as visible only when its visibility is VISIBLE and some part of it lies
        // on screen.
        return recyclerView.getGlobalVisibleRect(new Rect());
    }
}
