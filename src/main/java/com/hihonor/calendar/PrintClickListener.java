/*
 * Print callback that opens the print screen from the calendar fragment's host activity when the
 * user's click is confirmed.
 */
package com.hihonor.calendar;

import android.content.Intent;

import com.android.calendar.print.PrintActivity;
import com.hihonor.calendar.common.utils.CalendarHelper2;

/**
 * Printed click event processing
 */
public final class PrintClickListener implements PrivacyUtil.ClickCallback {
    public final CalendarFragment fragment;

    public PrintClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick() {
        int initialValue = CalendarFragment.INITIAL_VALUE;
        TabFragmentBase parent = this.fragment;
        // Throws NullPointerException early if the fragment is null.
        parent.getClass();
        Intent intent = new Intent("android.intent.action.VIEW");
        // activity is set in TabFragmentBase.onAttach, so the fragment must already be attached
        // when this runs.
        intent.setClass(parent.activity, PrintActivity.class);
        intent.setFlags(537001984);
        // The launch goes through a shared helper with the fragment's tag instead of calling
        // startActivity directly.
        CalendarHelper2.startActivitySafely(parent.activity, "CalendarFragment", intent);
    }
}
