// Stand-in for the UI kit swipe-to-reveal layout (vendor SDK, served by no registry). The last
// child is the surface; views given to addDrag lie under it at the left or right edge. Dragging
// the surface sideways, or open(), moves it aside to show the bottom view; close() moves it back,
// as does a tap on an open layout with click-to-close; full() moves it across the whole width.
// The animated bottom items of the original are not drawn.
package com.hihonor.uikit.hnswipelayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class HnSwipeLayout extends FrameLayout {
    /** Where the surface rests; compared by declaration order. */
    public enum Status {
        Close, Middle, Open
    }

    /** The edge a bottom view lies at. */
    public enum DragEdge {
        Left, Right
    }

    /** What happens when the finger lets go. */
    public enum SwipeMode {
        Normal, SpringBack
    }

    /** Told of the surface's moves. */
    public interface SwipeListener {
        void onStartOpen(HnSwipeLayout layout);

        void onOpen(HnSwipeLayout layout);

        void onStartClose(HnSwipeLayout layout);

        void onClose(HnSwipeLayout layout);

        void onUpdate(HnSwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(HnSwipeLayout layout, float xvel, float yvel);

        void onStartFull(HnSwipeLayout layout);

        void onFull(HnSwipeLayout layout);

        void onDelete(HnSwipeLayout layout);

        void onDragThenClose(HnSwipeLayout layout, float xvel);
    }

    /** Told how far a bottom child is revealed. */
    public interface OnRevealListener {
        void onReveal(View child, DragEdge edge, float fraction, int distance);
    }

    private final Map<DragEdge, View> dragEdges = new EnumMap<>(DragEdge.class);

    private final List<SwipeListener> swipeListeners = new ArrayList<>();

    private final Map<Integer, OnRevealListener> revealListeners = new java.util.HashMap<>();

    private final ViewDragHelper dragHelper;

    private DragEdge currentEdge = DragEdge.Right;

    private SwipeMode swipeMode = SwipeMode.Normal;

    private boolean clickToClose;

    private boolean swipeEnabled = true;

    private boolean deleteAlertEnabled;

    private int surfaceOffset;

    private Status lastReported = Status.Close;

    /** The touch began on an open layout (every down passes onInterceptTouchEvent) and has not moved the surface. */
    private boolean tapOnOpen;

    public HnSwipeLayout(Context context) {
        this(context, null);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnSwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    private final class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return swipeEnabled && child == getSurfaceView() && getCurrentBottomView() != null;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            return getDragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            if (currentEdge == DragEdge.Left) {
                return Math.max(start, Math.min(left, start + getDragDistance()));
            }
            return Math.min(start, Math.max(left, start - getDragDistance()));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            surfaceOffset = left - getPaddingLeft();
            tapOnOpen = false;
            dispatchMoved();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                listener.onHandRelease(HnSwipeLayout.this, xvel, yvel);
            }
            boolean open = Math.abs(surfaceOffset) > getDragDistance() / 2;
            if (open) {
                open(false);
            } else {
                close(false);
            }
        }
    }

    public void addDrag(DragEdge edge, View bottomView) {
        if (bottomView == null) {
            return;
        }
        dragEdges.put(edge, bottomView);
        if (bottomView.getParent() == null) {
            addView(bottomView, 0);
        }
        if (edge == DragEdge.Left || edge == DragEdge.Right) {
            currentEdge = edge;
        }
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null) {
            swipeListeners.add(listener);
        }
    }

    public boolean hasUserSetSwipeListener() {
        return !swipeListeners.isEmpty();
    }

    public void addRevealListener(int childId, OnRevealListener listener) {
        revealListeners.put(childId, listener);
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return dragEdges.get(currentEdge);
    }

    public void setSwipeMode(SwipeMode swipeMode) {
        this.swipeMode = swipeMode;
    }

    public void setClickToClose(boolean clickToClose) {
        this.clickToClose = clickToClose;
    }

    public void setDeleteAlertEnable(boolean enable) {
        deleteAlertEnabled = enable;
    }

    /** How far the surface moves to show the whole bottom view. */
    public int getDragDistance() {
        View bottom = getCurrentBottomView();
        return bottom == null ? 0 : bottom.getMeasuredWidth();
    }

    public int getDragFullDistance() {
        return getMeasuredWidth();
    }

    public Status getOpenStatus() {
        if (surfaceOffset == 0) {
            return Status.Close;
        }
        return Math.abs(surfaceOffset) >= getDragDistance() ? Status.Open : Status.Middle;
    }

    public void open(boolean smooth) {
        moveSurfaceTo(currentEdge == DragEdge.Left ? getDragDistance() : -getDragDistance());
    }

    /** The full swipe: the surface moves across the whole width, told to the listeners as full. */
    public void full(boolean smooth) {
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        for (SwipeListener listener : listeners) {
            listener.onStartFull(this);
        }
        moveSurfaceTo(currentEdge == DragEdge.Left ? getDragFullDistance() : -getDragFullDistance());
        for (SwipeListener listener : listeners) {
            listener.onFull(this);
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        close(smooth, true);
    }

    public void close(boolean smooth, boolean notify) {
        if (notify) {
            moveSurfaceTo(0);
        } else {
            surfaceOffset = 0;
            lastReported = Status.Close;
            requestLayout();
        }
    }

    private void moveSurfaceTo(int offset) {
        View surface = getSurfaceView();
        surfaceOffset = offset;
        if (surface != null) {
            surface.offsetLeftAndRight(getPaddingLeft() + offset - surface.getLeft());
        }
        dispatchMoved();
    }

    private void dispatchMoved() {
        Status status = getOpenStatus();
        List<SwipeListener> listeners = new ArrayList<>(swipeListeners);
        if (lastReported == Status.Close && status != Status.Close) {
            for (SwipeListener listener : listeners) {
                listener.onStartOpen(this);
            }
        } else if (lastReported == Status.Open && status != Status.Open) {
            for (SwipeListener listener : listeners) {
                listener.onStartClose(this);
            }
        }
        for (SwipeListener listener : listeners) {
            listener.onUpdate(this, surfaceOffset, 0);
        }
        View bottom = getCurrentBottomView();
        if (bottom != null) {
            OnRevealListener reveal = revealListeners.get(bottom.getId());
            int distance = getDragDistance();
            if (reveal != null && distance > 0) {
                reveal.onReveal(bottom, currentEdge, Math.abs(surfaceOffset) / (float) distance,
                        Math.abs(surfaceOffset));
            }
        }
        if (status != lastReported && (status == Status.Open || status == Status.Close)) {
            for (SwipeListener listener : listeners) {
                if (status == Status.Open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
        lastReported = status;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<DragEdge, View> entry : dragEdges.entrySet()) {
            View view = entry.getValue();
            int width = view.getMeasuredWidth();
            int x = entry.getKey() == DragEdge.Left ? getPaddingLeft()
                    : right - left - getPaddingRight() - width;
            view.layout(x, view.getTop(), x + width, view.getBottom());
        }
        View surface = getSurfaceView();
        if (surface != null && surfaceOffset != 0) {
            surface.offsetLeftAndRight(getPaddingLeft() + surfaceOffset - surface.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!swipeEnabled) {
            return super.onInterceptTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            tapOnOpen = getOpenStatus() == Status.Open;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        if (clickToClose && tapOnOpen && event.getActionMasked() == MotionEvent.ACTION_UP
                && getOpenStatus() == Status.Open && dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
            close();
        }
        return true;
    }
}
