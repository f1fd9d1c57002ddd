/*
 * Click listener shared by two adapters. kind decides whether a click scrolls the schedule adapter
 * to the position or is dispatched to ReminderAdapter for that position.
 */
package com.hihonor.calendar.myday.adapter;

import android.view.View;

import com.hihonor.calendar.ocr.screenshot.smart.ReminderAdapter;

public final class SwitchClickListener implements View.OnClickListener {
    /** 0: click on the schedule adapter item; any other value: reminder selection. */
    public final int kind;
    /**
     * Must be a MyDayScheduleAdapter when kind is 0 and a ReminderAdapter otherwise; a mismatch
     * throws ClassCastException at click time.
     */
    public final Object target;
    public final int position;

    /**
     * The argument order is position first, then kind, then target.
     */
    public SwitchClickListener(int pos, int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.position = pos;
    }

    @Override
    public void onClick(View v) {
        if (kind == 0) {
            MyDayScheduleAdapter.scrollToItem((MyDayScheduleAdapter) target, position);
        } else {
            ReminderAdapter.dispatchItemClick(
                    (ReminderAdapter) target, position);
        }
    }
}
