package com.android.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * StatusBarLayout
 *
 * The vertical root of a main-screen tab. Its content starts below the status bar, which the
 * window draws over it.
 */
public class StatusBarLayout extends LinearLayout {
    private boolean subTabShown = true;

    private ViewTreeObserver.OnScrollChangedListener scrollListener;

    public StatusBarLayout(Context context) {
        this(context, null);
    }

    public StatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Pads the top by the status bar height.
     */
    public void updateStatusBar() {
        int statusBarHeight = CalendarHelper2.getStatusBarHeight(getResources());
        if (getPaddingTop() != statusBarHeight) {
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    public void refreshLayout() {
        updateStatusBar();
    }

    /**
     * Whether the tab shows its sub tabs (year, month, week, day, agenda) below the toolbar.
     */
    public void setSubTabIsShow(boolean shown) {
        subTabShown = shown;
    }

    /**
     * The listener told when any view of this window scrolls (the toolbar follows list scrolls);
     * null removes it.
     */
    public void setGlobalScrollListener(ViewTreeObserver.OnScrollChangedListener listener) {
        ViewTreeObserver observer = getViewTreeObserver();
        if (scrollListener != null && observer.isAlive()) {
            observer.removeOnScrollChangedListener(scrollListener);
        }
        scrollListener = listener;
        if (listener != null && observer.isAlive()) {
            observer.addOnScrollChangedListener(listener);
        }
    }

    /**
     * Puts the bar back where a scroll may have moved it, below the status bar.
     */
    public void reset() {
        setTranslationY(0f);
        setAlpha(1f);
        updateStatusBar();
    }
}
