/*
 * Keeps registered activities in one static stack behind a singleton, so that finishAll can call
 * finish on all of them. Callers must add and remove activities themselves.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Activity 栈管理
 *
 */
public class ActivityStackManager {
    private static final Stack<Activity> STACKS = new Stack<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return SingleHolder.INSTANCE;
    }

    public void addActivity(Activity activity) {
        STACKS.add(activity);
    }

    public void removeActivity(Activity activity) {
        STACKS.remove(activity);
    }

    /**
     * Iterates oldest first and leaves the stack unchanged; entries leave only through
     * removeActivity.
     */
    public void finishAll() {
        for (Activity stack : STACKS) {
            if (stack != null) {
                stack.finish();
            }
        }
    }

    private static class SingleHolder {
        /**
         * 单例模式生成该类实例
         */
        private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    }
}
