package com.hihonor.atomicService;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.hihonor.android.widget.ListView;

/**
 * ListView enabling switching scroll
 *
 */
public class ScrollableListView extends ListView {
    /**
     * Holds the position under the last ACTION_DOWN. On release it is compared with the position
     * under the finger to tell a tap from a slide onto another row.
     */
    private int pressedPosition;
    /**
     * When false, ACTION_MOVE events are consumed before the list sees them, so it cannot scroll.
     * DOWN, UP and CANCEL still reach the list.
     */
    private boolean scrollEnabled = true;

    /**
     * A constructor for ScrollableListView
     *
     * @param context context
     */
    public ScrollableListView(Context context) {
        super(context);
    }

    /**
     * A constructor for ScrollableListView
     *
     * @param context context
     * @param attrs attrs
     */
    public ScrollableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_MOVE && !scrollEnabled) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            pressedPosition = this.pointToPosition((int) event.getX(), (int) event.getY());
            return super.dispatchTouchEvent(event);
        } else if ((action == MotionEvent.ACTION_UP) || action
            == MotionEvent.ACTION_CANCEL) {
            int currentPosition = this.pointToPosition((int) event.getX(),
                (int) event.getY());

            // released on another item than the pressed one: drop the press state
            if (currentPosition != pressedPosition) {
                // Returns true without passing the release on, so the list never completes a click
                // for either row.
                setPressed(false);
                invalidate();
                return true;
            } else {
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Set whether the ListView can swipe the non-displayed items
     *
     * @param enable enable
     */
    public void setScrollEnable(boolean enable) {
        scrollEnabled = enable;
    }


}
