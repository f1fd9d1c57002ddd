/*
 * Swipeable task row that adds a pressed highlight and long-press handling to the swipe layout. It
 * looks for the owning TaskRecyclerView three parents up. On down it shows a pressed background
 * unless the adapter reports an open swipe row. On move it clears the highlight once the row is
 * offset sideways or the finger has moved more than 10 px vertically, and on up or cancel it also
 * clears the background. While the recycler view reports a long click, every event is consumed
 * before the swipe logic sees it.
 */
package com.hihonor.calendar.task.tasklist.tasklist.tasklistadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.task.tasklist.tasklist.tasklistfragment.TaskRecyclerView;
import com.hihonor.uikit.phone.hnswipelayout.widget.HnSwipeLayout;

public class TaskSwipeItem extends HnSwipeLayout {
    /**
     * Raw screen Y of the last down event, compared against on move.
     */
    private int downY;

    private boolean isLongClick;

    private View pressedCover;

    /**
     * Set on a down that shows the highlight and cleared by the move handler; up and cancel clear
     * the background but leave this flag as it is.
     */
    private boolean pressHighlighted;

    private int position;

    /**
     * Set from outside; any nonzero value makes the next move clear the highlight.
     */
    private int leftOffset = 0;

    public TaskSwipeItem(Context context) {
        super(context);
    }

    private void dealActionDownEvent(MotionEvent motionEvent) {
        this.downY = (int) motionEvent.getRawY();
        // Expects the chain row, parent, parent, TaskRecyclerView; with any other nesting no
        // highlight is shown.
        if (!(getParent() == null || getParent().getParent() == null)) {
            ViewParent parent = getParent().getParent().getParent();
            if (parent instanceof TaskRecyclerView) {
                TaskListAdapter taskListAdapter = ((TaskRecyclerView) parent).getCurrentContentAdapter();
                if (taskListAdapter != null) {
                    boolean hasSwipeOpen = taskListAdapter.hasOpenSwipeLayouts();
                    // The cover view is looked up lazily and then cached.
                    if (this.pressedCover == null) {
                        this.pressedCover = findViewById(R.id.todo_list_view_pressed_cover);
                    }
                    if (this.pressedCover != null) {
                        // While any swipe row is open the tap gets no pressed look, and
                        // pressHighlighted stays unchanged.
                        if (hasSwipeOpen) {
                            this.pressedCover.setBackground(null);
                        } else {
                            this.pressHighlighted = true;
                            this.pressedCover.setBackgroundResource(R.drawable.task_item_border_bg_shape_pressed);
                        }
                    }
                }
            }
        }
    }

    private void dealActionMoveEvent(MotionEvent motionEvent) {
        int rawY = (int) motionEvent.getRawY();
        // Example: a finger moving from Y 300 to Y 312 (12 px) clears the highlight, while a move
        // of exactly 10 px does not unless leftOffset is nonzero.
        if ((Math.abs(this.leftOffset) > 0 || Math.abs(rawY - this.downY) > 10) && this.pressHighlighted) {
            if (!(getParent() == null || getParent().getParent() == null
                || !(getParent().getParent().getParent() instanceof TaskRecyclerView))) {
                if (this.pressedCover == null) {
                    this.pressedCover = findViewById(R.id.todo_list_view_pressed_cover);
                }
                if (this.pressedCover != null) {
                    this.pressedCover.setBackground(null);
                }
            }
            this.pressHighlighted = false;
        }
    }

    public int getPosition() {
        return this.position;
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // SpringBack mode and the delete alert are set after inflation, so every row inflated from
        // XML gets them.
        setSwipeMode(com.hihonor.uikit.hnswipelayout.widget.HnSwipeLayout.SwipeMode.SpringBack);
        setDeleteAlertEnable(true);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        // Action values: 0 is down, 1 up, 2 move, 3 cancel.
        switch (motionEvent.getAction()) {
            case 0:
                dealActionDownEvent(motionEvent);
                break;
            case 1:
            case 3:
                if (!(getParent() == null || getParent().getParent() == null)) {
                    ViewParent parent = getParent().getParent().getParent();
                    if (parent instanceof TaskRecyclerView) {
                        if (this.pressedCover == null) {
                            this.pressedCover = findViewById(R.id.todo_list_view_pressed_cover);
                        }
                        if (this.pressedCover != null) {
                            this.pressedCover.setBackground(null);
                        }
                    }
                }
                break;
            case 2:
                dealActionMoveEvent(motionEvent);
                break;
            default:
                break;
        }
        // The long-click state is re-read on every event; outside a TaskRecyclerView it counts as
        // false.
        if (getParent() == null || getParent().getParent() == null
            || !(getParent().getParent().getParent() instanceof TaskRecyclerView)) {
            this.isLongClick = false;
        } else {
            this.isLongClick = ((TaskRecyclerView) getParent().getParent().getParent()).isItemLongClick();
        }
        if (this.isLongClick) {
            // Returning true consumes the event before the swipe layout sees it, so a long press
            // does not also drag the row.
            return true;
        }
        boolean onTouchEvent = false;
        try {
            // An IllegalArgumentException from the swipe layout is logged, and the event is then
            // reported as unhandled by returning false.
            onTouchEvent = super.onTouchEvent(motionEvent);
        } catch (IllegalArgumentException e) {
            CalendarLog.logError("NoteSwipeItem", "occur IllegalArgumentException");
        }
        return onTouchEvent;
    }

    public void setLeftOffset(int i) {
        this.leftOffset = i;
    }

    public void setPosition(int i) {
        this.position = i;
    }

    public TaskSwipeItem(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public TaskSwipeItem(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
}
