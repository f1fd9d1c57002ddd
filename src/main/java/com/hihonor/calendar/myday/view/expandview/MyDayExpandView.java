/*
 * Expandable list with an elastic drag over its footer. When a gesture does not start on a child,
 * moves within the footer's horizontal span shift the whole view with scrollTo, clamped to ±800
 * px. On release or cancel, an OverScroller animates the offset back to zero through
 * computeScroll. The PTR layout set via setScrollOverInter gets every scroll change. While it
 * animates, it blocks new gestures and makes the spring-back instant.
 */
package com.hihonor.calendar.myday.view.expandview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import com.hihonor.android.widget.ExpandableListView;
import com.hihonor.calendar.R;

public class MyDayExpandView extends ExpandableListView implements MyDayListView {
    private View footView;
    private float lastTouchY;
    private PTRLayoutView ptrLayout;
    private OverScroller scroller;
    /**
     * -1 means the slop has not been read yet; initScroller fills it once from ViewConfiguration.
     */
    private int touchSlop = -1;
    private float touchDownX;
    private float touchDownY;
    /**
     * Set on each ACTION_DOWN. When true, the custom drag is skipped and computeScroll defers to
     * the default handling.
     */
    private boolean touchOnChildView = false;

    public MyDayExpandView(Context context) {
        super(context);
        initScroller();
    }

    private void initScroller() {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        this.scroller = new OverScroller(getContext());
    }

    /**
     * Looks up the footer by id only when the adapter has at least one item; otherwise footView
     * keeps its previous value, which may be null.
     */
    private void getFootView() {
        if (getAdapter() == null) {
            return;
        }
        if (getAdapter().getCount() <= 0) {
            return;
        }
        this.footView = findViewById(R.id.myday_footView);
    }

    @Override // android.view.View
    public final void computeScroll() {
        // While the gesture began on a child, default scrolling runs. Otherwise each frame
        // advances the spring-back scroller and scrolls to its current Y until it finishes.
        if (this.touchOnChildView) {
            super.computeScroll();
        } else if (!this.scroller.isFinished() && this.scroller.computeScrollOffset()) {
            scrollTo(0, this.scroller.getCurrY());
            invalidate();
        }
    }

    @Override // android.view.View
    public final boolean dispatchTouchEvent(MotionEvent motionEvent) {
        boolean touchOnChild;
        getFootView();
        int action = motionEvent.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            this.touchDownX = motionEvent.getX();
            this.touchDownY = motionEvent.getY();
            this.lastTouchY = motionEvent.getY();
            PTRLayoutView pTRLayoutView = this.ptrLayout;
            // Returning false declines the whole gesture while the PTR layout animates, so later
            // events of it are not delivered here.
            if (pTRLayoutView != null && pTRLayoutView.isAnimating()) {
                return false;
            }
            float downX = this.touchDownX;
            float downY = this.touchDownY;
            // Content remaining below counts as a child touch, so normal list scrolling applies
            // and the elastic drag stays off.
            if (canScrollVertically(1)) {
                touchOnChild = true;
            } else {
                View childAt = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
                Matrix matrix = childAt == null ? null : childAt.getMatrix();
                // A missing or transformed last child counts as not touched. With the identity
                // matrix, inversion leaves the point unchanged, so the raw coordinates are tested
                // against left..left+width and 0..bottom.
                if (matrix == null || !matrix.isIdentity()) {
                    touchOnChild = false;
                } else {
                    float[] point = {downX, downY};
                    matrix.invert(matrix);
                    matrix.mapPoints(point);
                    int left = childAt.getLeft();
                    int bottom = childAt.getBottom();
                    touchOnChild = point[0] < ((float) left) || point[0] >= ((float) (childAt.getWidth() + left)) || point[1] < 0.0f || point[1] >= ((float) bottom) ? false : true;
                }
            }
            this.touchOnChildView = touchOnChild;
        } else {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE) {
                    if (this.footView != null && this.touchDownX >= this.footView.getLeft() && this.touchDownX <= this.footView.getRight() && !this.touchOnChildView) {
                        PTRLayoutView movingPtrLayout = this.ptrLayout;
                        if (movingPtrLayout == null || !movingPtrLayout.isAnimating()) {
                            // The drag moves the view against the finger. For example, a finger
                            // moving down 30 px from scrollY 0 gives scrollY -30, which shifts the
                            // content down; the result is then clamped to -800..800.
                            int y = (int) (motionEvent.getY() - this.lastTouchY);
                            int scrollY = getScrollY() - y;
                            if (scrollY < 0) {
                                scrollY = Math.max(scrollY, -800);
                            } else {
                                scrollY = Math.min(scrollY, 800);
                            }
                            scrollTo(0, scrollY);
                        }
                    }
                    // Updated on every move, even ignored ones, so a drag that later qualifies
                    // starts from the current point instead of jumping.
                    this.lastTouchY = motionEvent.getY();
                    return super.dispatchTouchEvent(motionEvent);
                }
                if (action != MotionEvent.ACTION_CANCEL) {
                    return super.dispatchTouchEvent(motionEvent);
                }
            }
            // ACTION_UP and ACTION_CANCEL both land here to return scrollY to 0. The duration is
            // |offset·300|/200 + 100 ms. For example, scrollY 400 gives offset -400 and 700 ms.
            int offset = 0 - getScrollY();
            if (offset != 0) {
                int duration = (Math.abs(offset * 300) / 200) + 100;
                PTRLayoutView releasePtrLayout = this.ptrLayout;
                if (releasePtrLayout == null || releasePtrLayout == null || !releasePtrLayout.isAnimating()) {
                    this.scroller.startScroll(0, getScrollY(), 0, offset, duration);
                } else {
                    // While the PTR layout animates, a zero duration snaps back on the next
                    // computeScroll.
                    this.scroller.startScroll(0, getScrollY(), 0, offset, 0);
                }
                invalidate();
            }
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    @Override // com.hihonor.calendar.myday.view.expandview.MyDayListView
    public float getLoadNextAlpha() {
        // Returns 1 only when the last item is on screen and its bottom does not extend past
        // getBottom(); otherwise it returns 0.
        if (getLastVisiblePosition() != getCount() - 1 || getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()) == null || getChildAt(getLastVisiblePosition() - getFirstVisiblePosition()).getBottom() > getBottom()) {
            return 0.0f;
        }
        return 1.0f;
    }

    @Override
    protected final void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        PTRLayoutView pTRLayoutView = this.ptrLayout;
        if (pTRLayoutView != null) {
            // Every scroll change, including the elastic offset set by scrollTo, is forwarded to
            // the PTR layout.
            pTRLayoutView.onListScroll(top, oldTop);
        }
    }

    @Override // com.hihonor.calendar.myday.view.expandview.MyDayListView
    public void setScrollOverInter(PTRLayoutView pTRLayoutView) {
        this.ptrLayout = pTRLayoutView;
    }

    public MyDayExpandView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initScroller();
    }

    public MyDayExpandView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        initScroller();
    }
}
