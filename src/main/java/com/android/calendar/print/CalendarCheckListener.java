/*
 * Click handler for one calendar row's checkbox in the print screen's account list. It reads the
 * box's state at click time and passes it, with the row's calendar, to
 * PrintActivity.onCalendarChecked through the adapter's activity.
 */
package com.android.calendar.print;

import android.view.View;

import com.hihonor.uikit.hwcheckbox.widget.HwCheckBox;

public final class CalendarCheckListener implements View.OnClickListener {
    public final PrintActivity.CalendarAccountAdapter holder;

    public final PrintActivity.CalendarInfo2 item;

    public final HwCheckBox checkBox;

    public CalendarCheckListener(PrintActivity.CalendarAccountAdapter holder, PrintActivity.CalendarInfo2 item,
            HwCheckBox checkBox) {
        this.holder = holder;
        this.item = item;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(View view) {
        PrintActivity activity = holder.activity;
        boolean isChecked = checkBox.isChecked();
        PrintActivity.onCalendarChecked(activity, item, isChecked);
    }
}
