/*
 * Handles the confirm button of the print-range date picker. Mode 0 edits the start date and any
 * other mode edits the end date. The range is then forced to be ordered and at most
 * getTwoYearDayCount days long, both date labels are redrawn, and the printed range is refreshed.
 */
package com.android.calendar.print;

import android.widget.Toast;

import com.hihonor.calendar.R;
import com.hihonor.calendar.common.utils.CalendarLog;
import com.hihonor.calendar.common.utils.CalendarTime;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePicker;
import com.hihonor.calendar.widget.event.CustomHwDateAndTimePickerDialog;

final class DatePickerListener implements CustomHwDateAndTimePickerDialog.OnPickerButtonClickListener {
    final PrintActivity activity;

    final int mode;

    DatePickerListener(PrintActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onNegativeButtonClick(CustomHwDateAndTimePicker picker) {
        // Null function
    }

    @Override
    public void onPositiveButtonClick(CustomHwDateAndTimePicker picker) {
        PrintActivity.markRangeSelected(activity);
        CalendarTime mTime = new CalendarTime(PrintActivity.getTimeZone(activity));
        mTime.setDate(picker.getDayOfMonth(),
                picker.getMonth(),
                picker.getYear());
        if (mode == 0) {
            PrintActivity.setStartTime(activity, mTime);
            CalendarLog.logErrorDetail("PrintActivity", PrintActivity.getStartTime(activity).getMillis()
                    + " " + PrintActivity.getEndTime(activity).getMillis());
        } else {
            PrintActivity.setEndTime(activity, mTime);
        }

        // An end before the start collapses the range to the start date.
        if (PrintActivity.getEndTime(activity).getMillis() - PrintActivity.getStartTime(activity).getMillis() < 0) {
            PrintActivity.setEndTime(activity, PrintActivity.getStartTime(activity));
        }

        int maxDay = PrintActivity.getTwoYearDayCount(activity);
        // The day count is multiplied as a long, since 730 days is 63,072,000,000 ms, far above
        // the int range. Past the limit, the end becomes the start's midnight plus maxDay days,
        // and a toast with format argument 2 is shown.
        if (PrintActivity.getEndTime(activity).getMillis() - PrintActivity.getStartTime(activity).getMillis()
                > maxDay * 86400000L) {
            PrintActivity.getEndTime(activity).set(PrintActivity.getStartTime(activity).getStartOfDayMillis()
                    + maxDay * 86400000L);
            Toast.makeText(activity, activity.getBaseContext().getResources().getString(R.string.print_max, 2),
                    Toast.LENGTH_LONG).show();
        }
        // The start and end labels differ only in the boolean passed to getDateLabel.
        PrintActivity.getStartTimeLayout(activity)
                .setMinorText(PrintActivity.getDateLabel(activity, PrintActivity.getStartTime(activity), false));
        PrintActivity.getEndTimeLayout(activity)
                .setMinorText(PrintActivity.getDateLabel(activity, PrintActivity.getEndTime(activity), true));
        PrintActivity.refreshPrintRange(activity);
    }
}
