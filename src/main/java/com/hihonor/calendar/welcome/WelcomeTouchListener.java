/*
 * Forwards touches on one view to the activity's text pager, so a swipe on that view also moves
 * the pager.
 */
package com.hihonor.calendar.welcome;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触控
 *
 */
class WelcomeTouchListener implements View.OnTouchListener {
    /**
     * 欢迎活动属性
     */
    private final WelcomeActivity activity;

    /**
     * 构造
     *
     * @param activity 传入欢迎活动
     */
    WelcomeTouchListener(final WelcomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(final View arg0, final MotionEvent event) {
        // The pager may be absent, so it is checked first. Returning false still lets the touched
        // view handle the event itself.
        if (WelcomeActivity.getTextViewPager(activity) != null) {
            WelcomeActivity.getTextViewPager(activity).onTouchEvent(event);
        }
        return false;
    }
}
