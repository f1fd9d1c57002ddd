package com.android.calendar;

/**
 * The event details in a floating card: callers pick this class when a float layout is needed.
 * It adds nothing to EventInfoActivity.
 */
public class FloatEventActivity extends EventInfoActivity {}
