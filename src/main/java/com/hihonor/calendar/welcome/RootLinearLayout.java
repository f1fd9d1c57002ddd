/*
 * A linear layout that, once both view pagers are set, takes over every touch event in its area.
 * Its children then get no touches. In multi-window mode, when ActivityLaunchChecker does not
 * allow the context, or on an expanded foldable, each event goes to both pagers, and every event
 * is consumed either way. Until setViewPagers supplies two non-null pagers, it acts as a plain
 * LinearLayout.
 */
package com.hihonor.calendar.welcome;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.android.calendar.ActivityLaunchChecker;
import com.hihonor.calendar.common.utils.ValmeBexUtil;
import com.hihonor.uikit.hwviewpager.widget.HwViewPager;

public class RootLinearLayout extends LinearLayout {
    private HwViewPager firstPager;
    private HwViewPager secondPager;
    private boolean multiWindowMode;

    public RootLinearLayout(Context context) {
        super(context);
    }

    public RootLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public RootLinearLayout(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public final void setViewPagers(HwViewPager hwViewPager, HwViewPager hwViewPager2) {
        this.firstPager = hwViewPager;
        this.secondPager = hwViewPager2;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        // Intercepting sends the rest of each gesture to this view's onTouchEvent instead of to
        // the children.
        if (this.firstPager != null && this.secondPager != null) {
            return true;
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        if (this.firstPager != null && this.secondPager != null) {
            // forward the touch to both pagers so they scroll together
            if (multiWindowMode || !ActivityLaunchChecker.isAllowed(getContext())
                    || ValmeBexUtil.isFoldable() && ValmeBexUtil.isFoldExpanded()) {
                this.firstPager.onTouchEvent(motionEvent);
                this.secondPager.onTouchEvent(motionEvent);
            }
            // Returns true even when nothing was forwarded, so in the other cases the gesture is
            // consumed and dropped.
            return true;
        }
        return super.onTouchEvent(motionEvent);
    }

    /**
     * Read only by onTouchEvent.
     */
    public void setInMultiWindowMode(boolean z) {
        this.multiWindowMode = z;
    }
}
