/*
 * A StatusBarLayout subclass with no added behavior, offering the code constructor and the
 * attribute-set constructor used when inflating from XML.
 */
package com.hihonor.calendar.task.tasklist.tasklist.colum;

import android.content.Context;
import android.util.AttributeSet;

import com.android.calendar.StatusBarLayout;

/**
 * Task StatusBar layout.
 */
public class TaskStatusBarLayout extends StatusBarLayout {
    public TaskStatusBarLayout(Context context) {
        super(context);
    }

    public TaskStatusBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
