/*
 * Abstract RecyclerView touch listener that turns touches into item taps and long presses for
 * subclasses. Every intercepted event goes to a GestureDetectorCompat whose inner listener records
 * the raw down position and finds the item under the finger. Taps that moved more than 20 pixels,
 * or that setIsIconInterrupt has blocked, are dropped. Subclasses implement onItemClick and
 * onItemLongClick and may override handleLongClickMotion, which runs just before each long-press
 * callback.
 */
package com.hihonor.calendar.task.common.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.common.utils.Log;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/**
 * 列表点击监听
 *
 */
public abstract class OnRecyclerItemClickListener implements
        RecyclerView.OnItemTouchListener {
    private static final String TAG = "OnRecyclerItemClickListener";

    /**
     * Largest raw-pixel distance on either axis between down and up that still counts as a tap.
     */
    private static final int SAFE_CLICK_RANGE = 20;

    private HwRecyclerView mRecyclerView;

    /**
     * Raw screen position of the last down seen while an adapter was set, written by onDown and
     * read when the tap ends.
     */
    private int mDownX;

    private int mDownY;

    private GestureDetectorCompat mGestureDetector;

    private boolean mIsArrowLongpressEnabled = true;

    /**
     * While true, every tap is ignored; it stays set until setIsIconInterrupt passes false.
     */
    private boolean mIsIconInterrupt = false;

    /**
     * 构造方法
     *
     * @param recyclerView recyclerView
     */
    public OnRecyclerItemClickListener(HwRecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        // The recycler view must be non-null here, because its context builds the gesture
        // detector.
        mGestureDetector = new GestureDetectorCompat(this.mRecyclerView.getContext(),new ItemTouchHelperGestureListener());
    }

    /**
     * 列表点击事件
     *
     * @param recyclerView recyclerView
     * @param mEvent mEvent
     * @return 执行结果
     */
    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent mEvent) {
        if (mEvent == null) {
            return false;
        }
        mGestureDetector.onTouchEvent(mEvent);
        // Returning false never claims the gesture, so the list keeps scrolling and its children
        // still get the events.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent mEvent) {
        mGestureDetector.onTouchEvent(mEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {
    }

    public void handleLongClickMotion(RecyclerView.ViewHolder vh, MotionEvent mEvent) {
    }

    /**
     * 列表点击事件
     *
     * @param vh vh
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh, int mDownX, int mDownY);

    /**
     * 列表长按事件
     *
     * @param vh vh
     */
    public abstract void onItemLongClick(RecyclerView.ViewHolder vh);

    /**
     * setIsLongpressEnabled
     *
     * @param enabled 是否响应长按事件
     */
    public void setIsLongpressEnabled(boolean enabled) {
        // 调用GestureDetectorCompat的方法
        mGestureDetector.setIsLongpressEnabled(enabled);
    }

    /**
     * 设置单击是否被图标拖动打断
     *
     * @param isRemoveHint 是否打断单击
     */
    public void setIsIconInterrupt(boolean isRemoveHint) {
        mIsIconInterrupt = isRemoveHint;
    }

    private class ItemTouchHelperGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public void onShowPress(MotionEvent event) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent event) {
            // 被图标拖动打断时，此次抬手无效
            if (mIsIconInterrupt) {
                Log.i(TAG, "onSingleTapUp: mIsIconInterrupt is true.");
                return false;
            }
            // The field is declared HwRecyclerView, so this test only rejects null.
            if (mRecyclerView instanceof HwRecyclerView) {
                if (mRecyclerView.getAdapter() == null) {
                    return false;
                }
                View childView = mRecyclerView.findChildViewUnder(event.getX(), event.getY());
                // Raw coordinates are compared because onDown stored raw ones; e.g. down at (100,
                // 200) and up at (115, 225) differ by 25 in y, over 20, so no click fires.
                boolean isMove =
                        (Math.abs(mDownX - ((int) event.getRawX())) > SAFE_CLICK_RANGE || Math
                                .abs(mDownY - ((int) event.getRawY())) > SAFE_CLICK_RANGE);
                if (childView != null && !isMove) {
                    RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(childView);
                    onItemClick(vh, mDownX, mDownY);
                }
                // true is returned even when no item was clicked.
                return true;
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent event, MotionEvent event1, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            if (!mIsArrowLongpressEnabled) {
                return;
            }
            if (mRecyclerView == null) {
                return;
            }
            View view = mRecyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                // The hook sees the long-press event before the subclass long-press callback runs.
                RecyclerView.ViewHolder vh = mRecyclerView.getChildViewHolder(view);
                handleLongClickMotion(vh, e);
                onItemLongClick(vh);
            }
        }

        @Override
        public boolean onFling(MotionEvent event, MotionEvent event1, float v, float v1) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent event) {
            if (mRecyclerView instanceof HwRecyclerView) {
                if (mRecyclerView.getAdapter() == null) {
                    // With no adapter the down position is left unchanged.
                    return false;
                }
                mDownX = (int) event.getRawX();
                mDownY = (int) event.getRawY();
                return true;
            }
            return false;
        }
    }
}
