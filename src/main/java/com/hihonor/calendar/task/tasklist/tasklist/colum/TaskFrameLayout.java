/*
 * A FrameLayout subclass that adds no behavior; its three constructors match the standard View
 * ones, so it can be created from code or inflated from XML, with or without a default style.
 */
package com.hihonor.calendar.task.tasklist.tasklist.colum;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Task FrameLayout.
 */
public class TaskFrameLayout extends FrameLayout {
    public TaskFrameLayout(Context context) {
        super(context);
    }

    public TaskFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
