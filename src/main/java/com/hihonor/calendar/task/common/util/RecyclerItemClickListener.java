/*
 * Turns raw touches on an HwRecyclerView into item click and long-press callbacks that subclasses
 * implement. Every event the RecyclerView offers for interception is fed to a GestureDetector, and
 * interception is declined, so scrolling and child views still receive the touches.
 * ItemGestureListener records the raw down position in onDown. In onSingleTapUp it reports a click
 * on the child under the finger only if iconInterrupt is off and the finger moved no more than 20
 * pixels on either axis. A long press reports the child under the finger directly.
 */
package com.hihonor.calendar.task.common.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.uikit.hwrecyclerview.widget.HwRecyclerView;

/*滑动和点击或者长按操作的响应*/
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {
    private HwRecyclerView recyclerView;
    private GestureDetector gestureDetector;
    /**
     * Raw screen coordinates of the last down that passed onDown's checks, used as the origin of
     * the swipe test.
     */
    private int downX;
    private int downY;
    /**
     * When true, taps are logged and dropped, while long presses still fire.
     */
    private boolean iconInterrupt = false;

    public RecyclerItemClickListener(HwRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new ItemGestureListener());
    }

    /**
     * 设置iconInterrupt标志位
     *
     * @param isIntercept true 时不响应Item单击
     */
    public final void setIconInterrupt(boolean isIntercept) {
        iconInterrupt = isIntercept;
    }

    /**
     * 重置Gesture手势检测
     */
    public final void resetGesture() {
        // A cancel event drops any press or long-press the detector is tracking.
        MotionEvent cancel = MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_CANCEL, 0f, 0f, 0);
        gestureDetector.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        if (motionEvent == null) {
            return false;
        }
        gestureDetector.onTouchEvent(motionEvent);
        // The detector only observes, and returning false keeps the gesture with the RecyclerView
        // and its children.
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
    }

    /**
     * Item单击响应
     *
     * @param vh Item对应的ViewHolder
     */
    public abstract void onItemClick(RecyclerView.ViewHolder vh);

    /**
     * Item长按响应
     *
     * @param vh Item对应的ViewHolder
     */
    public abstract void onItemLongPress(RecyclerView.ViewHolder vh);

    private class ItemGestureListener implements GestureDetector.OnGestureListener {
        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        /**
         * 判断点击状态
         * @param motionEvent 触发View对应的点击事件
         * @return boolean 设置手势监听结果
         */
        @Override
        public final boolean onSingleTapUp(MotionEvent motionEvent) {
            if (iconInterrupt) {
                CalendarLog.logInfo("OnRecyclerItemClickListener", "onSingleTapUp: mIsIconInterrupt is true.");
                return false;
            }
            if (recyclerView == null) {
                return false;
            }
            if (recyclerView.getAdapter() == null) {
                return false;
            }
            View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            boolean swipe = false;
            // Raw coordinates are compared, so a down at rawX 100 and an up at rawX 125 (25 > 20)
            // counts as a swipe and produces no click. An up at rawX 115 with dy at most 20
            // produces a click.
            if (Math.abs(downX - (int) motionEvent.getRawX()) > 20 || Math.abs(downY - (int) motionEvent.getRawY()) > 20) {
                swipe = true;
            }
            if (childView != null && !swipe) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                onItemClick(vh);
            }
            // True is returned even when no child is under the finger or the movement was a swipe.
            return true;
        }

        @Override
        public final boolean onDown(MotionEvent motionEvent) {
            if (recyclerView == null) {
                return false;
            }
            if (recyclerView.getAdapter() == null) {
                return false;
            }
            // When onDown returns false because the view or adapter is missing, downX and downY
            // keep their previous values.
            downX = (int) motionEvent.getRawX();
            downY = (int) motionEvent.getRawY();
            return true;
        }

        @Override
        public final boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            // The value returned here is unused, because both touch hooks ignore the detector's
            // result.
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            if (recyclerView == null) {
                return;
            }
            // Unlike onSingleTapUp, this does not check iconInterrupt or the adapter before
            // reporting the item.
            View childView = recyclerView.findChildViewUnder(motionEvent.getX(), motionEvent.getY());
            if (childView != null) {
                RecyclerView.ViewHolder vh = recyclerView.getChildViewHolder(childView);
                onItemLongPress(vh);
            }
        }

        @Override
        public final boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return false;
        }
    }
}
