/*
 * Holds one static stack of activities for the whole process, and finishAll calls finish on every
 * non-null activity in it. The private constructor blocks outside instantiation, and
 * SingletonHolder keeps the single instance.
 */
package com.hihonor.calendar.common.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * ActivityStack 管理Activity的堆栈类
 */
public class ActivityStack {
    public static final int DEFAULT_VALUE = 0;

    private static final Stack<Activity> activityStack;

    static {
        activityStack = new Stack<>();
    }

    /**
     * finish 堆栈中的所有 Activity
     */
    public static void finishAll() {
        for (Activity activity : activityStack) {
            if (activity != null) {
                activity.finish();
            }
        }
    }

    static final class SingletonHolder {
        static final ActivityStack INSTANCE = new ActivityStack();
    }

    private ActivityStack() {

    }
}
