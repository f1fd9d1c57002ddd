/*
 * Wraps the sub-header list that hosts the task RecyclerView and tracks touch state during
 * long-press drags. initRecyclerView must run once the child layout exists. It finds the inner
 * RecyclerView and gives it a linear layout manager, a transparent background and a
 * TaskRecyclerScrollListener. The fragment supplies the adapter, scrollbar, long-click flag and
 * release flag through setters. dispatchTouchEvent reads the long-click flag to record the drag's
 * start and to set touchReleased on finger up. The header is made invisible whenever the hosting
 * AllInOneActivity shows its festival background.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import android.widget.FrameLayout;

import com.android.calendar.AllInOneActivity;
import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.common.util.CalendarClipUtils;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter.TaskListAdapter;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.hihonor.uikit.hwscrollbarview.widget.HwScrollbarHelper;
import com.hihonor.uikit.phone.hwscrollbarview.widget.HwScrollbarView;
import com.hihonor.uikit.phone.hwsubheader.widget.HwSubHeader;

/**
 * Sub-header list view holding the task RecyclerView.
 */
public class TaskRecyclerView extends HwSubHeader {
    private HwRecyclerView recyclerView;
    private TaskListAdapter contentAdapter;
    private HwScrollbarView scrollbarView;
    private boolean itemLongClick = false;
    private boolean headerExpanded = false;
    /**
     * The raw screen Y recorded at the first event after a long click starts, or at each
     * ACTION_DOWN while the long click lasts.
     */
    private int touchStartY;
    /**
     * Makes the first event seen during a long click record touchStartY, even when that event is
     * not an ACTION_DOWN.
     */
    private boolean touchDownPending = true;
    /**
     * Set true on ACTION_UP during a long click, and written directly by setUp.
     */
    private boolean touchReleased = true;

    public TaskRecyclerView(Context context) {
        super(context);
    }

    public TaskRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Static access to headerExpanded, next to the instance getter isHeaderExpanded.
     */
    static boolean getHeaderExpanded(TaskRecyclerView view) {
        return view.headerExpanded;
    }

    static void setHeaderExpanded(TaskRecyclerView view, boolean expanded) {
        view.headerExpanded = expanded;
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event is given to the scrollbar helper first, so the scrollbar follows the list.
        if (scrollbarView != null) {
            HwScrollbarHelper.onScrollableViewTouchEvent(getRecyclerView(), scrollbarView, ev);
        }
        if (itemLongClick && (touchDownPending || ev.getAction() == MotionEvent.ACTION_DOWN)) {
            touchStartY = (int) ev.getRawY();
            touchDownPending = false;
        }
        try {
            // During a long click, a move more than 20 px away from the start Y goes straight to
            // the superclass when the first child is a FrameLayout. For example, a start of 500
            // and a current Y of 525 give dy 25.
            if (ev.getAction() == MotionEvent.ACTION_MOVE && itemLongClick) {
                int lastX = (int) ev.getRawX();
                int lastY = (int) ev.getRawY();
                View cardItem = getChildAt(0);
                int dy = Math.abs(lastY - touchStartY);
                if (dy > 20) {
                    if (cardItem instanceof FrameLayout) {
                        return super.dispatchTouchEvent(ev);
                    }
                }
            }
        } catch (IndexOutOfBoundsException crashError) {
            // An IndexOutOfBoundsException raised while dispatching the move is logged, and the
            // event then takes the normal path below.
            CalendarLog.logError("ToDoRecyclerView", "catch IndexOutOfBoundsException in dispatchTouchEvent");
        }
        if (ev.getAction() == MotionEvent.ACTION_UP && itemLongClick) {
            touchReleased = true;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        // Goes through the superclass's getRecyclerView() and replaces the manager that
        // initRecyclerView set.
        getRecyclerView().setLayoutManager(layoutManager);
    }

    /**
     * After the list data changed: the header shown over the list is looked up again for the
     * current first row and redrawn.
     */
    public void updateHeaderView() {
        View headerView = getCurrentHeaderView();
        if (headerView != null) {
            headerView.requestLayout();
        }
        invalidate();
    }

    public TaskListAdapter getCurrentContentAdapter() {
        return contentAdapter;
    }

    @Override
    public View getCurrentHeaderView() {
        View headerView = super.getCurrentHeaderView();
        // INVISIBLE keeps the header's space while the festival background is shown. When the
        // context is not an AllInOneActivity, the header's visibility is left unchanged.
        if (getContext() instanceof AllInOneActivity) {
            if (((AllInOneActivity) getContext()).isFestivalBgShown()) {
                if (headerView != null) {
                    headerView.setVisibility(View.INVISIBLE);
                }
                return headerView;
            }

            if (headerView != null) {
                headerView.setVisibility(View.VISIBLE);
            }
        }

        return headerView;
    }

    public final boolean isItemLongClick() {
        return itemLongClick;
    }

    public final boolean isHeaderExpanded() {
        return headerExpanded;
    }

    public final boolean isTouchReleased() {
        return touchReleased;
    }

    public final void scrollRecyclerTo(int position) {
        // Negative positions are ignored. recyclerView is used without a null check, so
        // initRecyclerView must already have run.
        if (position < 0) {
            return;
        }
        recyclerView.scrollViewToPosition(position);
    }

    public final void initRecyclerView() {
        // The RecyclerView is looked up inside the first child, so the sub-header layout must
        // already be inflated.
        recyclerView = getChildAt(0).findViewById(R.id.hwsubheader_recyclerview);
        recyclerView.setLayoutManager(CalendarClipUtils.createLinearLayoutManager(getContext()));
        recyclerView.setBackgroundColor(Color.TRANSPARENT);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new TaskRecyclerScrollListener(this));
        }
    }

    public final void stopRecyclerScroll() {
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }
    }

    public void setCurrentContentAdapter(TaskListAdapter adapter) {
        contentAdapter = adapter;
    }

    public void setHwScrollbarView(HwScrollbarView scrollbarView) {
        this.scrollbarView = scrollbarView;
    }

    public void setIsItemLongClick(boolean isItemLongClick) {
        itemLongClick = isItemLongClick;
    }

    public void setUp(boolean merge) {
        // Sets touchReleased directly. dispatchTouchEvent raises the same flag on finger up during
        // a long click.
        touchReleased = merge;
    }
}
