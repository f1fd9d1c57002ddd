package com.android.calendar.month;

import tasklist.anim.TaskListAnimator;

/**
 * The callback handed to the to-do list's page switch animation, which calls nothing on it.
 */
public final class PageSwitchCallback implements TaskListAnimator.AnimationCallback {
    public PageSwitchCallback(Object target, int kind) {
    }
}
